package de.talrovik.android.inviu.gpsdetails.demo;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Mutable snapshot of location, satellites, sensor heading, phone dates and DOP values that is
 * recorded and replayed.
 */
public class GPSUnit {
	// ---------------------------------------------------------------------
	// Constructors

	public GPSUnit() {
		super();
		// Starts with an empty GPS-provider Location so getLocation never returns null until
		// setLocation(null) is called.
		location = new Location(LocationManager.GPS_PROVIDER);
		satellites = new ArrayList<Satellite>();
		inView = 0;
		inUse = 0;
		almanac = 0;
		ephemeris = 0;
		timeNeededForFix = 0l;
		sensorAzimuth = 0f;
	}

	private Location location;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public static class Satellite {
		/**
		 * The PRN (pseudo-random number) for the satellite.
		 */
		public int prn;
		/**
		 * The signal to noise ratio for the satellite.
		 */
		public float snr;
		/**
		 * The elevation of the satellite in degrees. The elevation can vary
		 * between 0 and 90.
		 */
		public float elevation;
		/**
		 * The azimuth the satellite in degrees. The azimuth can vary between 0
		 * and 360.
		 */
		public float azimuth;
		/**
		 * Used in the fix.
		 */
		public boolean usedInFix;
		/**
		 * Has almanach data.
		 */
		public boolean hasAlmanac;
		/**
		 * Has ephemeris data.
		 */
		public boolean hasEphemeris;
	}

	// Time to Fix (in milliseconds)
	private long timeNeededForFix;

	// Sattellites
	private List<Satellite> satellites;
	/** Number of satellites in view */
	private int inView;
	/** Number of satellites in use */
	private int inUse;
	/** Number of satellites with almanac */
	private int almanac;
	/** Number of satellites with ephemeris */
	private int ephemeris;

	public void setSatellites(List<Satellite> sats) {
		// Clears the old list before replacing it, which empties any list a caller still holds
		// from getSatellites; the list handed back itself is kept as it is.
		if (satellites != sats) {
			satellites.clear();
		}
		// Keeps the caller's list itself, so later changes to it alter this unit's satellites but
		// not the counts.
		satellites = sats;
		inView = 0;
		inUse = 0;
		almanac = 0;
		ephemeris = 0;
		// Counts are recomputed from scratch; for 8 satellites with 5 used in the fix, inView is 8
		// and inUse is 5.
		for (Satellite sat : sats) {
			inView++;
			if (sat.usedInFix) {
				inUse++;
			}
			if (sat.hasAlmanac) {
				almanac++;
			}
			if (sat.hasEphemeris) {
				ephemeris++;
			}
		}
	}

	public List<Satellite> getSatellites() {
		return satellites;
	}

	public int getInView() {
		return inView;
	}

	public int getInUse() {
		return inUse;
	}

	public int getAlmanac() {
		return almanac;
	}

	public int getEphemeris() {
		return ephemeris;
	}

	public long getTimeNeededForFix() {
		return timeNeededForFix;
	}

	public void setTimeNeededForFix(long timeInMillis) {
		timeNeededForFix = timeInMillis;
	}

	// sensor fields

	private float sensorAzimuth;

	public void setSensorAzimuth(float azimuth) {
		this.sensorAzimuth = azimuth;
	}

	public float getSensorAzimuth() {
		return sensorAzimuth;
	}

	// phone data

	private Date phoneDate;

	public void setPhoneDate(Date date) {
		this.phoneDate = date;
	}

	public Date getPhoneDate() {
		return phoneDate;
	}

	private Date sunriseToday;

	private Date sunriseTomorrow;

	private Date sunsetToday;

	private Date sunsetTomorrow;

	public Date getSunriseToday() {
		return sunriseToday;
	}

	public Date getSunriseTomorrow() {
		return sunriseTomorrow;
	}

	public Date getSunsetToday() {
		return sunsetToday;
	}

	public Date getSunsetTomorrow() {
		return sunsetTomorrow;
	}

	public void setSunriseToday(Date sunriseToday) {
		this.sunriseToday = sunriseToday;
	}

	public void setSunriseTomorrow(Date sunriseTomorrow) {
		this.sunriseTomorrow = sunriseTomorrow;
	}

	public void setSunsetToday(Date sunsetToday) {
		this.sunsetToday = sunsetToday;
	}

	public void setSunsetTomorrow(Date sunsetTomorrow) {
		this.sunsetTomorrow = sunsetTomorrow;
	}

	public double hdop = 0.0;

	public double vdop = 0.0;

	public double pdop = 0.0;

	// gps updates
	public long gpsFixTime;

	public int gpsHeight;

}
