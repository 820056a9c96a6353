/*
 * Persistence for GPSUnit snapshots: write stores one unit and read returns the stored units, and
 * either may throw IOException.
 */
package de.talrovik.android.inviu.gpsdetails.demo;

import java.io.IOException;
import java.util.List;

public interface Storable {

	// ---------------------------------------------------------------------
	// Public methods

	void write(GPSUnit unit) throws IOException;
	
	List<GPSUnit> read() throws IOException;

}
