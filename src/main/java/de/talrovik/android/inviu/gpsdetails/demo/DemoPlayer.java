/*
 * Callback that receives each GPSUnit replayed by a DemoObservable.
 */
package de.talrovik.android.inviu.gpsdetails.demo;

public interface DemoPlayer {

	// ---------------------------------------------------------------------
	// Public methods

	void onDemoDataReceive(GPSUnit unit);

}
