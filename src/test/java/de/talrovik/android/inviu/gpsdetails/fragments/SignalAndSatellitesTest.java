/*
 * Robolectric tests of the signal-quality tab and the sky plot. Each test starts the app through
 * AppHost, with the EULA confirmed. It feeds satellite status, NMEA, locations or sensor readings
 * through the GpsReceiverShadow and the shadow sensor and location managers. It then reads the
 * views' values, often private fields read through ReflectionHelpers. The main looper is idled or
 * advanced so that posted work and timeouts run before each check.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.NMEAHelper;
import de.talrovik.android.inviu.gpsdetails.views.SNRDetectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The signal quality tab, and the satellites sky plot turned by the compass. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignalAndSatellitesTest {

	/**
	 * The activity that start() launched, used by page() and locate().
	 */
	private MainActivity main;

	@Test
	public void signalTabCountsSatellitesWithSignalAndShowsAccuracy() throws Exception {
		start(0);
		View page = page();
		Object counts = page.findViewById(R.id.satelliteDetector);
		SNRDetectorView accuracy = (SNRDetectorView) page.findViewById(R.id.accuracyDetector);
		// One of the four satellites from start() is not counted in view, and two of those counted
		// are in use; the detector keeps these counts as strings.
		assertEquals("3", ReflectionHelpers.getField(counts, "inViewValue"));
		assertEquals("2", ReflectionHelpers.getField(counts, "inUseValue"));
		locate();
		// locate() reports an accuracy of 10 m, shown as "10" in metric units.
		assertEquals("10", accuracy.getDetectorValue());
		AppHost.render(main, "signal_quality");
		// With three seconds and no new location, the accuracy falls back to the localized
		// not_available text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(main.localizer.getString("not_available"), accuracy.getDetectorValue());
		Preferences.getInstance().setMeasurementUnits(Preferences.IMPERIAL_UNITS);
		locate();
		// The same 10 m accuracy in feet is 32.8, shown rounded as "33".
		assertEquals("33", accuracy.getDetectorValue());
	}

	@Test
	public void skyPlotTurnsWithTheCompass() throws Exception {
		start(1);
		View sky = page().findViewById(R.id.gpdView);
		// A single reading with the field along y only puts the compass at north, kept as 360
		// within half a degree.
		compass(1, 0f, 25f);
		assertEquals(360f, (Float) ReflectionHelpers.getField(sky, "compassAzimuth"), 0.5f);
		// A field along negative x yields 270; sixty readings are sent before the check.
		compass(60, -25f, 0f);
		assertEquals(270f, (Float) ReflectionHelpers.getField(sky, "compassAzimuth"), 0.5f);
		// The drawn heading is a static field that follows compassAzimuth frame by frame, so
		// thirty settled frames let it reach 270.
		for (int frame = 0; frame < 30; frame++) {
			Screen.settle(main);
		}
		AppHost.render(main, "sky_plot_heading_east");
		assertEquals(270f, (Float) ReflectionHelpers.getStaticField(sky.getClass(), "animatedCompasAzimuth"), 0.5f);
	}

	/** A paused app leaves the receiver's status and NMEA alone, and hears them again when resumed. */
	@Test
	public void pausedAppStopsListeningToTheReceiverUntilResumed() {
		ActivityController<MainActivity> controller = AppHost.startConfirmed();
		controller.pause();
		// Reset first, so that 0 after the sentence shows the paused app did not parse it.
		NMEAHelper.fix3D = 0;
		AppHost.gps().sendNmea("$GPGSA,A,3,03,07,11,15,19,23,,,,,,,2.1,1.2,1.7*35");
		assertEquals(0, NMEAHelper.fix3D);
		controller.resume();
		AppHost.gps().sendNmea("$GPGSA,A,3,03,07,11,15,19,23,,,,,,,2.1,1.2,1.7*35");
		// After resume the same GSA sentence is parsed again, and fix3D becomes 3.
		assertEquals(3, NMEAHelper.fix3D);
	}

	/** Starts the app and shows the tab after four satellites reported: SNR 40/12 used, 25 not, 1 used. */
	private void start(int tab) {
		main = AppHost.startConfirmed().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		Screen.settle(main);
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40, 30, 0, true, true, true, false, 0, false, 0);
		satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, 9, 12, 60, 90, true, true, true, false, 0, false, 0);
		satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, 13, 25, 10, 180, true, true, false, false, 0, false, 0);
		satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, 17, 1, 10, 270, true, true, true, false, 0, false, 0);
		// The second argument is the time to first fix that getGpsStatus reports.
		AppHost.gps().setSatellites(satellites.build(), 3000);
		AppHost.gps().sendGpsStatusEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}

	private View page() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The fragment the pager shows now, not the one for the tab index, because pages are
		// looked up by pager position.
		return main.getActiveFragment(pager, pager.getCurrentItem()).getView();
	}

	private void locate() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		// The current time keeps the fix from looking old; idling runs what the listener posted.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone lying flat while the magnetic field has the given x and y parts (y only: north). */
	private void compass(int readings, float x, float y) {
		for (int i = 0; i < readings; i++) {
			// Gravity along z only is the phone lying flat, so only the x and y of the magnetic
			// field set the heading.
			AppHost.sendSensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			AppHost.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, x, y, -40f);
		}
	}
}
