package de.talrovik.android.inviu.gpsdetails.host;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the phone's GPS receiver: Robolectric's LocationManager refuses the GpsStatus
 * listener above SDK 30 and ignores GpsStatus.NmeaListener, which a phone accepts at the app's
 * target SDK. This one keeps both listeners, answers getGpsStatus with the satellites a run sets,
 * and lets a run send status events and NMEA sentences. Locations go through simulateLocation.
 */
@Implements(LocationManager.class)
public class GpsReceiverShadow extends ShadowLocationManager {

	private final List<GpsStatus.Listener> statusListeners = new ArrayList<GpsStatus.Listener>();
	private final List<GpsStatus.NmeaListener> nmeaListeners = new ArrayList<GpsStatus.NmeaListener>();
	/**
	 * Until a run calls setSatellites, getGpsStatus reports no satellites and a time to first fix
	 * of 0.
	 */
	private GnssStatus satellites = new GnssStatus.Builder().build();
	private int timeToFirstFix;

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// A listener added twice is kept twice; one remove takes away only one of the copies.
		statusListeners.add(listener);
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		statusListeners.remove(listener);
	}

	@Implementation
	protected boolean addNmeaListener(GpsStatus.NmeaListener listener) {
		nmeaListeners.add(listener);
		return true;
	}

	@Implementation
	protected void removeNmeaListener(GpsStatus.NmeaListener listener) {
		nmeaListeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		// The status passed in is never filled; a new one is returned on every call.
		return GpsStatus.create(satellites, timeToFirstFix);
	}

	/** Sets the satellites and the time to first fix that getGpsStatus reports from now on. */
	public void setSatellites(GnssStatus satellites, int timeToFirstFix) {
		this.satellites = satellites;
		this.timeToFirstFix = timeToFirstFix;
	}

	/** Sends a GpsStatus event (GPS_EVENT_*) to every status listener. */
	public void sendGpsStatusEvent(int event) {
		// Iterating over a copy lets a listener remove itself during the callback without a
		// ConcurrentModificationException.
		for (GpsStatus.Listener listener : new ArrayList<GpsStatus.Listener>(statusListeners)) {
			listener.onGpsStatusChanged(event);
		}
	}

	/** Sends one NMEA sentence to every NMEA listener. */
	public void sendNmea(String sentence) {
		for (GpsStatus.NmeaListener listener : new ArrayList<GpsStatus.NmeaListener>(nmeaListeners)) {
			// The timestamp is wall-clock time in milliseconds.
			listener.onNmeaReceived(System.currentTimeMillis(), sentence);
		}
	}
}
