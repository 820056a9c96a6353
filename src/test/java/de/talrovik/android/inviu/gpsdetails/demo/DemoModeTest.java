/*
 * Exercises demo mode end to end. It records live fixes by choosing the mode in the settings
 * dialog, then plays the demo file back into the digital speedometer tab. It checks that the mode
 * is refused when storage is removed or the file is missing, ticks a DemoHandler directly, and
 * round-trips a GPSUnit through XMLStorage. All tests share the one demo file at
 * XMLStorage.DEMO_PATH + DEMO_FILENAME and the Preferences singleton. A test deletes the file
 * where it needs it absent, and setup mounts storage and makes AsyncTasks synchronous before every
 * test.
 */
package de.talrovik.android.inviu.gpsdetails.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences.DemoMode;
import de.talrovik.android.inviu.gpsdetails.views.DigitSpeedometerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Demo mode recorded from live data and played back into the tabs; DemoHandler's record and play order, XMLStorage's write and read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoModeTest {

	/**
	 * Runs before each test, so the removed state set in the storage test does not carry over.
	 */
	@Before
	public void mountStorage() {
		// Storage must read as mounted, or choosing record gives the storage warning toast and the
		// mode stays off.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app reads the demo file in an AsyncTask: run it at once, its result on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Three fixes recorded give three units, one per sendFix; the checks are on the last one.
	 */
	@Test
	public void recordsLiveDataAndPlaysItBackIntoTheTabs() throws Exception {
		MainActivity main = AppHost.startConfirmed().get();
		// Item 1 of the dialog is record.
		chooseDemoMode(main, 1);
		assertEquals(DemoMode.WRITING_MODE, Preferences.getInstance().getDemoMode());
		for (int second = 0; second < 3; second++) {
			AppHost.sendFix();
		}
		// The XMLStorage flag is true where these tests write and false where they read the file
		// back.
		List<GPSUnit> units = new XMLStorage(false).read();
		assertEquals(3, units.size());
		GPSUnit last = units.get(2);
		assertEquals(52.52, last.getLocation().getLatitude(), 1e-9);
		// Speed is stored in metres per second: 50 km/h / 3.6 ≈ 13.889 m/s, compared to within
		// 1e-4.
		assertEquals(50 / 3.6f, last.getLocation().getSpeed(), 1e-4);
		assertEquals(6, last.getInUse());
		assertEquals(1.7, last.vdop, 1e-9);
		assertEquals(4200, last.getTimeNeededForFix());

		// Item 2 is play back.
		chooseDemoMode(main, 2);
		assertEquals(DemoMode.PLAYING_MODE, Preferences.getInstance().getDemoMode());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// One second of main looper time lets playback deliver a unit to the page selected just
		// before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		DigitSpeedometerView digits = (DigitSpeedometerView) main.findViewById(R.id.tvSpeedValue);
		// The recorded 13.889 m/s shows as 50.0 km/h.
		assertEquals("50.0", digits.getText());
		// A live fix at rest does not reach the page while the demo plays.
		Location still = new Location(LocationManager.GPS_PROVIDER);
		// This location has speed 0, so any live data reaching the page would change the shown
		// value.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(still);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50.0", digits.getText());
		AppHost.render(main, "demo_playing_digital");
	}

	/**
	 * Both refusals are checked in one app run, and the mode must end DISABLED.
	 */
	@Test
	public void withoutStorageOrDemoFileTheModeStaysOff() {
		MainActivity main = AppHost.startConfirmed().get();
		// Storage is removed only after start, so the refusal comes from the record choice itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		chooseDemoMode(main, 1);
		assertEquals("Warning: External storage is not available now. Recording mode disabled.", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleting returns false if no file exists; either way, playback then has no data.
		new File(XMLStorage.DEMO_PATH + XMLStorage.DEMO_FILENAME).delete();
		chooseDemoMode(main, 2);
		assertEquals("Warning: Demo data not exist.", ShadowToast.getTextOfLatestToast());
		assertEquals(DemoMode.DISABLED, Preferences.getInstance().getDemoMode());
	}

	/**
	 * The handler is built with a tick of 1000 ms, matching the one-second idles below.
	 */
	@Test
	public void handlerRecordsOneSnapshotPerTickAndPlaysEveryUnitInOrder() {
		DemoHandler recorder = new DemoHandler(1000);
		recorder.startRecord(new XMLStorage(true));
		for (int i = 1; i <= 3; i++) {
			// One update is taken per tick: it is available before updateLocation, not after, and
			// available again once a second passes.
			assertTrue(recorder.isLocationUpdateAvailable());
			recorder.updateLocation(location(i));
			assertFalse(recorder.isLocationUpdateAvailable());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// After stopUpdates nothing more is accepted; the later idle runs any messages still
		// queued before the file is read back.
		recorder.stopUpdates();
		assertFalse(recorder.isLocationUpdateAvailable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		DemoHandler player = new DemoHandler(1000);
		// Reads the three units recorded above, with latitudes 1, 2 and 3.
		player.readUnits(new XMLStorage(false));
		final List<Double> played = new ArrayList<Double>();
		// MainActivity registers pages that are not created yet as null.
		player.registerPlayer(null);
		player.registerPlayer(unit -> played.add(unit.getLocation().getLatitude()));
		player.startPlaying();
		// Five seconds at one unit per second gives six plays here, and after the third unit the
		// order wraps back to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList(1.0, 2.0, 3.0, 1.0, 2.0, 3.0), played);
	}

	/**
	 * The unit is filled with known values, written, read back field by field, and then storage
	 * without a file is checked.
	 */
	@Test
	public void storageReadsBackWhatItWroteAndNothingWithoutAFile() throws IOException {
		GPSUnit unit = new GPSUnit();
		Location location = location(52.52);
		location.setAltitude(74.5);
		location.setAccuracy(6);
		location.setBearing(90);
		location.setSpeed(13.5f);
		location.setTime(1797076800000L);
		unit.setLocation(location);
		unit.hdop = 1.2;
		unit.pdop = 2.1;
		unit.gpsHeight = 39;
		unit.gpsFixTime = 1797076801000L;
		GPSUnit.Satellite satellite = new GPSUnit.Satellite();
		satellite.prn = 7;
		satellite.snr = 22.5f;
		satellite.azimuth = 45;
		satellite.elevation = 24;
		satellite.usedInFix = true;
		satellite.hasEphemeris = true;
		unit.setSatellites(new ArrayList<GPSUnit.Satellite>(Collections.singletonList(satellite)));
		// The list the unit hands out, given back after a change in place, keeps its satellites.
		unit.getSatellites().get(0).hasAlmanac = true;
		unit.setSatellites(unit.getSatellites());
		unit.setTimeNeededForFix(4200);
		unit.setSensorAzimuth(270.5f);
		unit.setPhoneDate(new Date(1797076802000L));
		new XMLStorage(true).write(unit);

		GPSUnit read = new XMLStorage(false).read().get(0);
		Location readLocation = read.getLocation();
		// Comparing all location values as one list of doubles shows every mismatch at once; the
		// time is below 2^53, so it converts to double exactly.
		assertEquals(Arrays.asList(52.52, 74.5, 6.0, 90.0, 13.5, 1797076800000.0), Arrays.asList(readLocation.getLatitude(),
				readLocation.getAltitude(), (double) readLocation.getAccuracy(), (double) readLocation.getBearing(),
				(double) readLocation.getSpeed(), (double) readLocation.getTime()));
		// vdop is never set, so it reads back as 0.
		assertEquals(Arrays.asList(1.2, 0.0, 2.1), Arrays.asList(read.hdop, read.vdop, read.pdop));
		assertEquals(39, read.gpsHeight);
		assertEquals(1797076801000L, read.gpsFixTime);
		GPSUnit.Satellite readSatellite = read.getSatellites().get(0);
		assertEquals(Arrays.asList(7f, 22.5f, 45f, 24f), Arrays.asList((float) readSatellite.prn, readSatellite.snr,
				readSatellite.azimuth, readSatellite.elevation));
		// The one satellite is used in the fix and has almanac and ephemeris, so each count is 1.
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(read.getInUse(), read.getAlmanac(), read.getEphemeris()));
		assertEquals(4200, read.getTimeNeededForFix());
		assertEquals(270.5f, read.getSensorAzimuth(), 0);
		assertEquals(new Date(1797076802000L), read.getPhoneDate());
		// Nothing set for sunrise reads back as null.
		assertNull(read.getSunriseToday());

		// Without the file, read gives an empty list and write throws IOException.
		new File(XMLStorage.DEMO_PATH + XMLStorage.DEMO_FILENAME).delete();
		XMLStorage missing = new XMLStorage(false);
		assertTrue(missing.read().isEmpty());
		try {
			missing.write(unit);
			fail("a storage without its file took a unit");
		} catch (IOException expected) {
		}
	}

	/** Opens the demo mode row of the settings tab and picks item (0 off, 1 record, 2 play back). */
	private static void chooseDemoMode(MainActivity main, int item) {
		// The row is found by its key, not by position.
		Screen.tapRow(main, "demo_mode_title");
		// Picks from whichever dialog opened last, the demo mode choice opened by the tap.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Idling runs the click handler and whatever it posts to the main looper before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the latitude is set; every other value keeps the Location defaults.
	 */
	private static Location location(double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		return location;
	}
}
