package de.talrovik.android.inviu.gpsdetails.sun_calc;

import com.luckycatlabs.sunrisesunset.dto.Location;

/**
 * A place for the sunrise and sunset calculation, given in decimal degrees.
 */
public class LocationEx extends Location {

	public LocationEx(double latitude, double longitude) {
		// Latitude first, then longitude, both in decimal degrees.
		super(latitude, longitude);
	}
}
