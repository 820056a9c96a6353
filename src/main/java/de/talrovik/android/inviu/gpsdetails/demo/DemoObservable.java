/*
 * Contract for a source that keeps DemoPlayer listeners and pushes replayed data to them.
 */
package de.talrovik.android.inviu.gpsdetails.demo;

public interface DemoObservable {

	// ---------------------------------------------------------------------
	// Public methods

	void registerPlayer(DemoPlayer player);

	void removePlayer(DemoPlayer player);

	void notifyPlayers();

}
