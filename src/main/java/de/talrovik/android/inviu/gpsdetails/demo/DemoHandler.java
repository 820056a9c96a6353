/*
 * Records and replays GPS snapshots on an Android Handler. The update methods copy location, NMEA,
 * satellite, sensor and phone data into one shared GPSUnit. startRecord then begins a
 * self-rescheduling MESSAGE_WRITE loop that stores that unit every dellayInMillis and raises the
 * five availability flags again. For replay, readUnits loads units from a Storable, and
 * startPlaying begins a MESSAGE_PLAY loop that hands the current unit to each non-null registered
 * DemoPlayer and advances a wrapping index. stopUpdates removes all pending messages, which ends
 * both loops, and lowers the flags.
 */
package de.talrovik.android.inviu.gpsdetails.demo;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.talrovik.android.inviu.gpsdetails.utils.NMEAHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DemoHandler extends Handler implements DemoObservable {
	// ---------------------------------------------------------------------
	// Final static and private fields
	private final static String CLASS_NAME = DemoHandler.class.getSimpleName();

	protected final static String DEBUG_TAG = "My";

	// ---------------------------------------------------------------------
	// Public static constants

	public final static int MESSAGE_WRITE = 10;

	/**
	 * The two message codes tell the write loop and the play loop apart in handleMessage.
	 */
	public final static int MESSAGE_PLAY = 11;

	// ---------------------------------------------------------------------
	// Private members

	private long dellayInMillis;

	/**
	 * Each flag is raised on every write tick and lowered by its matching update method, so it
	 * reads true from a write until that kind of data has been pushed again.
	 */
	private boolean isLocationUpdateAvailable;

	private boolean isNMEAUpdateAvailable;

	private boolean isGPSStatusUpdateAvailable;

	private boolean isSensorUpdateAvailable;

	private boolean isPhoneDataUpdateAvailable;

	/**
	 * This one mutable unit receives every update and is handed to storage on each write tick.
	 */
	private GPSUnit writableGPSUnit;

	private List<GPSUnit> playingUnits;

	/**
	 * This is the position of the next unit to replay; notifyPlayers advances it and wraps it back
	 * to 0.
	 */
	private int playingIndex;

	private Storable storage;

	private List<DemoPlayer> players;

	// ---------------------------------------------------------------------
	// Constructor

	public DemoHandler(final long dellayInMillis) {
		// The same delay paces both the write loop and the play loop.
		this.dellayInMillis = dellayInMillis;
		writableGPSUnit = new GPSUnit();
		playingUnits = new ArrayList<GPSUnit>();
		playingIndex = 0;
		players = new ArrayList<DemoPlayer>();
		// set updates status
		setUpdatesStatus(false);
	}

	// ---------------------------------------------------------------------
	// Public methods

	public void stopUpdates() {
		// Passing null removes every pending message and callback of this handler, so neither loop
		// reschedules itself.
		removeCallbacksAndMessages(null);
		setUpdatesStatus(false);
	}

	public void startRecord(Storable storage) {
		// A null storage is only logged: no write message is queued and the flags keep their
		// values.
		if (storage != null) {
			this.storage = storage;
			sendMessageDelayed(obtainMessage(MESSAGE_WRITE), dellayInMillis);
			setUpdatesStatus(true);
		} else {
			Log.e(DEBUG_TAG, CLASS_NAME + ": cannot start recording - Storable is null");
			return;
		}
		Log.d(DEBUG_TAG, CLASS_NAME + ": Recording mode enabled");
	}

	public boolean isLocationUpdateAvailable() {
		return isLocationUpdateAvailable;
	}

	public boolean isNMEAUpdateAvailable() {
		return isNMEAUpdateAvailable;
	}

	public boolean isGPSStatusUpdateAvailable() {
		return isGPSStatusUpdateAvailable;
	}

	public boolean isSensorUpdateAvailable() {
		return isSensorUpdateAvailable;
	}

	public boolean isPhoneDataUpdateAvailable() {
		return isPhoneDataUpdateAvailable;
	}

	/**
	 * Update GPSUnit location
	 * 
	 * @param location
	 */
	public void updateLocation(final Location location) {
		if (location != null) {
			writableGPSUnit.setLocation(location);
		}
		isLocationUpdateAvailable = false;
	}

	/**
	 * Update GPSUnit NMEA data
	 */
	public void updateNMEAData() {
		// HDOP, VDOP, PDOP
		writableGPSUnit.hdop = NMEAHelper.HDOP;
		writableGPSUnit.vdop = NMEAHelper.VDOP;
		writableGPSUnit.pdop = NMEAHelper.PDOP;
		writableGPSUnit.gpsFixTime = NMEAHelper.rmcFixTime;
		// The (int) cast drops any fractional part of the geoid height.
		writableGPSUnit.gpsHeight = (int)NMEAHelper.ggaHeightOfGeoid;
		isNMEAUpdateAvailable = false;
	}

	/**
	 * Update GPSUnit Status data
	 * 
	 * @param status
	 * @param timeNeededForFix
	 */
	public void updateGPSStatus(final GpsStatus status, final long timeNeededForFix) {
		List<GpsSatellite> satellites = new ArrayList<GpsSatellite>();
		try {
			// With a null status this call throws; the catch leaves the list empty, so
			// setSatellites later resets all satellite counts to zero.
			Iterable<GpsSatellite> sats = status.getSatellites();
			Iterator<GpsSatellite> itor = sats.iterator();
			while (itor.hasNext()) {
				satellites.add(itor.next());
			}
		} catch (Exception e) {
			// satellites unavailable, continue with what was collected
		}

		List<GPSUnit.Satellite> convertedSatellites = new ArrayList<GPSUnit.Satellite>();
		for (GpsSatellite sat : satellites) {
			GPSUnit.Satellite satellite = new GPSUnit.Satellite();
			satellite.azimuth = sat.getAzimuth();
			satellite.elevation = sat.getElevation();
			satellite.prn = sat.getPrn();
			satellite.snr = sat.getSnr();
			satellite.usedInFix = sat.usedInFix();
			satellite.hasAlmanac = sat.hasAlmanac();
			satellite.hasEphemeris = sat.hasEphemeris();
			convertedSatellites.add(satellite);
		}

		writableGPSUnit.setSatellites(convertedSatellites);
		// The fix time is stored as passed in; GPSUnit notes it is in milliseconds.
		writableGPSUnit.setTimeNeededForFix(timeNeededForFix);
		isGPSStatusUpdateAvailable = false;
	}

	/**
	 * Set certain angle of sensor
	 * 
	 * @param angle
	 */
	public void updateSensor(int angle) {
		writableGPSUnit.setSensorAzimuth(angle);
		isSensorUpdateAvailable = false;
	}

	/**
	 * Set phone data (phone date, sunrise, sunset date)
	 * 
	 * @param phoneDate
	 * @param sunriseToday
	 * @param sunriseTomorrow
	 * @param sunsetToday
	 * @param sunsetTomorrow
	 */
	public void updatePhoneData(Date phoneDate, Date sunriseToday, Date sunriseTomorrow, Date sunsetToday,
			Date sunsetTomorrow) {
		writableGPSUnit.setPhoneDate(phoneDate);
		writableGPSUnit.setSunriseToday(sunriseToday);
		writableGPSUnit.setSunriseTomorrow(sunriseTomorrow);
		writableGPSUnit.setSunsetToday(sunsetToday);
		writableGPSUnit.setSunsetTomorrow(sunsetTomorrow);
		isPhoneDataUpdateAvailable = false;
	}

	public void readUnits(Storable storage) {
		try {
			// If read fails, the previous list and index are kept unchanged.
			playingUnits = storage.read();
			playingIndex = 0;
		} catch (IOException e) {
			Log.e(DEBUG_TAG, CLASS_NAME + ": " + e.getMessage());
		}
	}

	public void startPlaying() {
		// The first unit is sent at once, and each later unit follows dellayInMillis after the one
		// before.
		sendMessage(obtainMessage(DemoHandler.MESSAGE_PLAY));
	}

	public void setPlayingIndex(int index) {
		playingIndex = index;
	}

	public int getPlayingIndex() {
		return playingIndex;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_WRITE:
			if (storage != null) {
				try {
					// Only the write itself is guarded; a failed write is logged, and the loop
					// still raises the flags and reschedules.
					storage.write(writableGPSUnit);
				} catch (IOException e) {
					Log.e(DEBUG_TAG, CLASS_NAME + ": write() - " + e.getMessage());
				}
			}
			setUpdatesStatus(true);
			sendMessageDelayed(obtainMessage(DemoHandler.MESSAGE_WRITE), dellayInMillis);
			break;
		case MESSAGE_PLAY:
			// Playback continues only while the index lies in 0..size-1. An empty list, or an
			// index set out of range through setPlayingIndex, ends the loop without queuing
			// another message.
			if (playingIndex >= 0 && playingIndex < playingUnits.size() && playingIndex != playingUnits.size()) {
				notifyPlayers();
				sendMessageDelayed(obtainMessage(DemoHandler.MESSAGE_PLAY), dellayInMillis);
			}
			break;
		}
	}

	// ---------------------------------------------------------------------
	// Private methods

	private void setUpdatesStatus(boolean isActive) {
		if (isActive) {
			isLocationUpdateAvailable = true;
			isNMEAUpdateAvailable = true;
			isGPSStatusUpdateAvailable = true;
			isSensorUpdateAvailable = true;
			isPhoneDataUpdateAvailable = true;
		} else {
			isLocationUpdateAvailable = false;
			isNMEAUpdateAvailable = false;
			isGPSStatusUpdateAvailable = false;
			isSensorUpdateAvailable = false;
			isPhoneDataUpdateAvailable = false;
		}
	}

	public void clearDemoPlayers() {
		if (players.size() != 0) {
			players.clear();
		}
	}

	@Override
	public void registerPlayer(DemoPlayer player) {
		// Duplicates are not checked, so a player added twice is notified twice per unit.
		players.add(player);
	}

	@Override
	public void removePlayer(DemoPlayer player) {
		// Only the first matching entry is removed.
		int i = players.indexOf(player);
		if (i >= 0) {
			players.remove(i);
		}
	}

	@Override
	public void notifyPlayers() {
		for (DemoPlayer player : players) {
			if (player != null) {
				// Every player receives the same GPSUnit object for a given tick.
				player.onDemoDataReceive(playingUnits.get(playingIndex));
			}
		}
		// For example, with 3 units and index 2, unit 2 is sent, the index becomes 3 and then
		// wraps to 0.
		playingIndex++;
		// Wraps after the last unit, so with 3 units the order is 0, 1, 2, 0, 1, 2.
		if (playingIndex == playingUnits.size()) {
			playingIndex = 0;
		}
	}
}
