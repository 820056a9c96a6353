package de.talrovik.android.inviu.gpsdetails.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;
import de.talrovik.android.inviu.gpsdetails.utils.LatLonConverter;
import de.talrovik.android.inviu.gpsdetails.views.DetectorView;

import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Info tab, and the settings (degrees format, time format, units) it follows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoTest {

	private MainActivity main;

	@Before
	public void showInfoTab() {
		main = AppHost.startConfirmed().get();
		// Tab 4 is Info.
		Screen.tab(main, 4);
	}

	/** A second of the receiver; the tab counts satellites on a thread of its own, let it end. */
	private void fix() {
		AppHost.sendFix();
		AppHost.settleThreads();
	}

	private String value(int id) {
		return ((DetectorView) Screen.page(main).findViewById(id)).getDetectorValue();
	}

	@Test
	public void showsTheFix() throws Exception {
		// Before any fix the fields show "--".
		assertEquals("--", value(R.id.latitude));
		fix();
		fix();
		AppHost.render(main, "info");
		assertEquals("52.52000000", value(R.id.latitude));
		assertEquals("13.40000000", value(R.id.longitude));
		assertEquals("40", value(R.id.gpsHeight));
		assertEquals("74", value(R.id.heightAboveSea));
		assertEquals("12:00:00", value(R.id.gpsTime));
		assertTrue(value(R.id.utcDate).matches("\\d\\d/\\d\\d/\\d{4}"));
		assertTrue(value(R.id.phoneTime).matches("\\d\\d:\\d\\d:\\d\\d"));
		// The zero-padded HH:mm:ss strings compare in time order.
		assertTrue(value(R.id.sunrise).compareTo(value(R.id.sunset)) < 0);
		assertEquals("0", value(R.id.angleToMagneticNorth));
		// Berlin's declination is about 5 degrees east: facing magnetic north, the heading from
		// true north is a few degrees.
		int north = Integer.parseInt(value(R.id.angleToNorth));
		assertTrue(north > 0 && north < 10);
		assertEquals("8", value(R.id.almanac));
		assertEquals("8", value(R.id.ephemeris));
		assertEquals("1.2 1.7 2.1", value(R.id.hdop) + " " + value(R.id.vdop) + " " + value(R.id.pdop));
		// The receiver's 4200 ms to the fix shows in whole seconds.
		assertEquals("00:00:04", value(R.id.timeNeededForFix));
		assertEquals("50.0 50.0 50.0 50.0", value(R.id.currentSpeed) + " " + value(R.id.minSpeed) + " "
				+ value(R.id.maxSpeed) + " " + value(R.id.avgSpeed));

		DetectorView sunrise = (DetectorView) Screen.page(main).findViewById(R.id.sunrise);
		// A tap switches the field to tomorrow's sunrise, which falls in the early morning hours.
		sunrise.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("Sunrise tomorrow", sunrise.getTopCaption());
		assertTrue(sunrise.getDetectorValue().matches("0\\d:\\d\\d:\\d\\d"));
	}

	/**
	 * Where the phone's date is a day ahead of UTC's (just after midnight east of Greenwich) or
	 * behind it (just before midnight west of it), the difference is the zone's offset, not 24
	 * hours less it.
	 */
	@Test
	public void utcDifferenceAcrossMidnightIsTheZoneOffset() {
		// The current UTC hour, from epoch milliseconds.
		int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
		// Each offset puts the phone across midnight from UTC: at UTC 15:xx, +9 gives 00:xx the
		// next day; at UTC 03:xx, -4 gives 23:xx the day before.
		int offset = utcHour >= 12 ? 24 - utcHour : -(utcHour + 1);
		// +13 still crosses midnight at UTC 11:xx and 12:xx.
		if (Math.abs(offset) == 12) {
			// 12 hours either way would not tell the two apart.
			offset = 13;
		}
		TimeZone zone = TimeZone.getDefault();
		DateTimeZone jodaZone = DateTimeZone.getDefault();
		try {
			// The zone reads as, say, "GMT+09:00"; the Java and Joda defaults are set alike, and
			// both are restored in finally for later tests.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
			DateTimeZone.setDefault(DateTimeZone.forOffsetHours(offset));
			fix();
			DetectorView phoneTime = (DetectorView) Screen.page(main).findViewById(R.id.phoneTime);
			phoneTime.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			assertEquals(main.localizer.getString("info_difference_utc_phone"), phoneTime.getTopCaption());
			String[] shown = phoneTime.getDetectorValue().split(":");
			int seconds = Integer.parseInt(shown[0]) * 3600 + Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]);
			// The fix is a moment old when the difference is taken.
			assertEquals(phoneTime.getDetectorValue(), Math.abs(offset) * 3600, seconds, 5);
		} finally {
			TimeZone.setDefault(zone);
			DateTimeZone.setDefault(jodaZone);
		}
	}

	/** Fewer than three satellites in the fix show the bad-reception panel and hold the position. */
	@Test
	public void badReceptionPanel() throws Exception {
		fix();
		fix();
		View panel = Screen.page(main).findViewById(R.id.rlBadSignal);
		assertEquals(View.GONE, panel.getVisibility());
		// Two of four satellites in the fix: the panel shows, the new latitude 48.0 is held back,
		// and almanac counts all four.
		satellitesAndLocation(2, 48.0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("52.52000000", value(R.id.latitude));
		assertEquals("4", value(R.id.almanac));
		AppHost.render(main, "info_bad_reception");
		// Three in the fix is enough: the panel hides and the next location is taken.
		satellitesAndLocation(3, 48.0);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("48.00000000", value(R.id.latitude));
	}

	/** Four satellites, used of them in the fix, then a location at latitude. */
	private void satellitesAndLocation(int used, double latitude) {
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		for (int i = 0; i < 4; i++) {
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, 5 + i, 20, 10, 0, true, true, i < used, false, 0, false, 0);
		}
		AppHost.gps().setSatellites(satellites.build(), 4200);
		AppHost.gps().sendGpsStatusEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		AppHost.settleThreads();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(11);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The degrees format, time format and units chosen in the settings, as the Info tab shows them. */
	@Test
	public void followsTheSettings() throws Exception {
		LatLonConverter converter = new LatLonConverter();
		// The order follows the items of the degrees format row, 0 to 4.
		String[] expected = {
				converter.latLon2DMS(LatLonConverter.Coord.LATITUDE, 52.52, main) + " "
						+ converter.latLon2DMS(LatLonConverter.Coord.LONGITUDE, 13.4, main),
				converter.latLon2DM(LatLonConverter.Coord.LATITUDE, 52.52, main) + " "
						+ converter.latLon2DM(LatLonConverter.Coord.LONGITUDE, 13.4, main),
				"52.52000000 13.40000000", converter.latLon2UTM(52.52, 13.4), converter.latLon2MGRUTM(52.52, 13.4) };
		for (int format = 0; format < expected.length; format++) {
			setting(7, format);
			fix();
			assertEquals(expected[format], value(R.id.latitude) + " " + value(R.id.longitude));
		}
		assertTrue(value(R.id.longitude).matches("\\d+"));

		// Row 6 item 1 is 12 hours; row 5 item 1 is Imperial.
		setting(6, 1);
		setting(5, 1);
		fix();
		AppHost.render(main, "info_12h_imperial");
		// In 12-hour format the zero hour shows as 12: four seconds read 12:00:04.
		assertEquals("12:00:04", value(R.id.timeNeededForFix));
		// 40 m is 131.2 ft, shown as 131.
		assertEquals("131", value(R.id.gpsHeight));
		assertEquals("244", value(R.id.heightAboveSea));
		// 50 km/h is 31.07 mph, shown as 31.1.
		assertEquals("31.1", value(R.id.currentSpeed));
		DetectorView speed = (DetectorView) Screen.page(main).findViewById(R.id.currentSpeed);
		assertEquals("mph", speed.getBottomCaption());
	}

	/** Settings row, item of its dialog, then back to the Info tab. */
	private void setting(int row, int item) {
		Screen.tab(main, 5);
		Screen.tapRow(main, row);
		Screen.choose(item);
		Screen.tab(main, 4);
	}
}
