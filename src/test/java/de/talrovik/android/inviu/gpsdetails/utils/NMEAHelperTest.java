/*
 * Feeds NMEAHelper hand-written GGA, GSA and RMC sentences and reads back the static fields each
 * one sets, including from sentences whose fields are empty.
 */
package de.talrovik.android.inviu.gpsdetails.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NMEA parsing that demo mode records (DOPs, GPS height, fix time) and the live pages read. */
@RunWith(RobolectricTestRunner.class)
public class NMEAHelperTest {

	/**
	 * One shared instance whose results are static fields, so each test asserts only values that
	 * its own sentences set.
	 */
	private final NMEAHelper helper = NMEAHelper.getInstance();

	@Test
	public void readsTheFieldsOfGgaGsaAndRmc() {
		helper.parse("$GPGGA,120000.00,5231.2000,N,01324.0000,E,1,06,1.2,34.5,M,39.8,M,,*6A");
		helper.parse("$GPGSA,A,3,03,07,11,15,19,23,,,,,,,2.1,1.2,1.7*35");
		helper.parse("$GPRMC,120000.00,A,5231.2000,N,01324.0000,E,27.0,90.0,121226,,,A*6B");
		assertEquals("5231.2000 01324.0000 34.5 39.8", NMEAHelper.ggaLatitude + " " + NMEAHelper.ggaLongitude + " "
				+ NMEAHelper.ggaAltitudeAboveSeaLevel + " " + NMEAHelper.ggaHeightOfGeoid);
		assertEquals("3 2.1 1.2 1.7", NMEAHelper.fix3D + " " + NMEAHelper.PDOP + " " + NMEAHelper.HDOP + " " + NMEAHelper.VDOP);
		assertEquals("5231.2000 01324.0000 121226", NMEAHelper.rmcLatitude + " " + NMEAHelper.rmcLongitude + " "
				+ NMEAHelper.rmcFixDate);
		// rmcFixTime is built from the RMC time and ddmmyy date fields in milliseconds, so
		// dividing by 1000 compares whole seconds.
		assertEquals(1797076800L, NMEAHelper.rmcFixTime / 1000);

		// A time with no fractional part and a different date parse as well.
		helper.parse("$GPRMC,235959,A,5231.2000,N,01324.0000,E,0.0,0.0,250312,,,A*6B");
		assertEquals(1332719999L, NMEAHelper.rmcFixTime / 1000);
	}

	@Test
	public void emptyFieldsGiveZeroOrNoGeoidAndOtherSentencesChangeNothing() {
		helper.parse("$GPGGA,120000.00,,,,,0,00,,,M,,M,,*48");
		helper.parse("$GPGSA,A,1,,,,,,,,,,,,,,,*1E");
		assertEquals(-1, NMEAHelper.ggaHeightOfGeoid, 0);
		assertEquals("0.0 0.0 0.0 0.0", NMEAHelper.ggaAltitudeAboveSeaLevel + " " + NMEAHelper.PDOP + " " + NMEAHelper.HDOP
				+ " " + NMEAHelper.VDOP);
		// Neither a GSV sentence nor null changes the fix of 1 taken from the empty GSA.
		helper.parse("$GPGSV,3,1,11,03,15,000,18*70");
		helper.parse(null);
		assertEquals(1, NMEAHelper.fix3D);
	}
}
