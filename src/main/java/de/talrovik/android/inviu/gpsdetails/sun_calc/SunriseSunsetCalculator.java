package de.talrovik.android.inviu.gpsdetails.sun_calc;

import java.util.TimeZone;

/**
 * Sunrise and sunset times of a place in a time zone; the calculation is the served
 * SunriseSunsetCalculator's.
 */
public class SunriseSunsetCalculator extends com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator {

	public SunriseSunsetCalculator(LocationEx location, TimeZone timeZone) {
		// The results are given in timeZone, not in the device's default zone.
		super(location, timeZone);
	}
}
