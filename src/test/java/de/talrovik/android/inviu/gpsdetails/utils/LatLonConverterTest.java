/*
 * Checks LatLonConverter's text forms of a position against hand-worked values for one point
 * north-east and one south-west of zero, so both signs are covered. Degree forms take their
 * hemisphere letter from the "resources" preferences, keyed by language and direction, which the
 * setup fills before each test. UTM and MGRS forms need no context.
 */
package de.talrovik.android.inviu.gpsdetails.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.LatLonConverter.Coord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Info tab's position texts on known points: Berlin (north-east) and Rio de Janeiro
 * (south-west), the hemisphere letters read from the current language's pack.
 */
@RunWith(RobolectricTestRunner.class)
public class LatLonConverterTest {

	private static final double BERLIN_LAT = 52.52, BERLIN_LON = 13.4;
	private static final double RIO_LAT = -22.9068, RIO_LON = -43.1729;

	private final LatLonConverter converter = new LatLonConverter();
	private Context context;

	@Before
	public void hemisphereTexts() {
		AppHost.install();
		context = RuntimeEnvironment.getApplication();
		// commit, not apply, so the letters are stored before the first conversion reads them.
		// German gets only an east letter, the one the test checks.
		context.getSharedPreferences("resources", Context.MODE_PRIVATE).edit().putString("en.north", "N")
				.putString("en.south", "S").putString("en.east", "E").putString("en.west", "W")
				.putString("de.east", "O").commit();
	}

	@Test
	public void degreesMinutesSecondsAndDecimalMinutes() {
		// 52.52 splits into 52°, then 0.52 × 60 = 31.2 gives 31', and 0.2 × 60 = 12.00". The Rio
		// latitude's minus sign only picks the south letter: 0.9068 × 60 = 54.408 gives 54' and
		// 24.48".
		assertEquals("52°31'12.00\" N", converter.latLon2DMS(Coord.LATITUDE, BERLIN_LAT, context));
		assertEquals("13°24'00.00\" E", converter.latLon2DMS(Coord.LONGITUDE, BERLIN_LON, context));
		assertEquals("22°54'24.48\" S", converter.latLon2DMS(Coord.LATITUDE, RIO_LAT, context));
		assertEquals("43°10'22.44\" W", converter.latLon2DMS(Coord.LONGITUDE, RIO_LON, context));
		assertEquals("52°31.2000' N", converter.latLon2DM(Coord.LATITUDE, BERLIN_LAT, context));
		assertEquals("43°10.3740' W", converter.latLon2DM(Coord.LONGITUDE, RIO_LON, context));
		// 59.9999" rounds up into the next minute, never to 60.00".
		assertEquals("1°01'00.00\" N", converter.latLon2DMS(Coord.LATITUDE, 1 + 59.99999 / 3600, context));

		// After the switch, the east letter comes from "de.east".
		Preferences.getInstance().setLanguage("de");
		assertEquals("13°24'00.00\" O", converter.latLon2DMS(Coord.LONGITUDE, BERLIN_LON, context));
	}

	@Test
	public void utmAndMgrsEndWithTheNorthingAfterTheLastSpace() {
		assertEquals("33U 391440E 5820079N", converter.latLon2UTM(BERLIN_LAT, BERLIN_LON));
		assertEquals("23K 687394E 7465634N", converter.latLon2UTM(RIO_LAT, RIO_LON));
		// The MGRS form keeps the last five digits of the UTM easting 391440 and northing 5820079,
		// after the zone and its two 100 km square letters.
		assertEquals("33UUU 91440 20079", converter.latLon2MGRUTM(BERLIN_LAT, BERLIN_LON));
		assertEquals("23KPQ 87394 65634", converter.latLon2MGRUTM(RIO_LAT, RIO_LON));
	}
}
