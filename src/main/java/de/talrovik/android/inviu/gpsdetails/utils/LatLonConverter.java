package de.talrovik.android.inviu.gpsdetails.utils;

import android.content.Context;

import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;
import mil.nga.mgrs.utm.UTM;

import java.util.Locale;

/**
 * Writes a position in the geographic systems the info screen offers. The UTM and MGRS texts end
 * with their last part after a space, because the info screen shows that part in the longitude
 * view and the rest in the latitude view.
 */
public class LatLonConverter {

	/** Which coordinate a DMS or DM text is for; it chooses the hemisphere letters. */
	public enum Coord {
		LATITUDE, LONGITUDE
	}

	/** Degrees, minutes and seconds with the hemisphere, e.g. 52°31'12.00" N. */
	public String latLon2DMS(Coord coord, double value, Context context) {
		// Rounded once, in hundredths of a second, so that 59.999" carries over into the minutes.
		long hundredths = Math.round(Math.abs(value) * 360000);
		// The sign is dropped and only the hemisphere letter carries it. For 52.52: 18907200
		// hundredths give 52°, 3151 % 60 = 31', 1200 / 100 = 12.00".
		return String.format(Locale.ENGLISH, "%d°%02d'%05.2f\" %s", hundredths / 360000, hundredths / 6000 % 60,
				hundredths % 6000 / 100.0, getHemisphere(coord, value, context));
	}

	/** Degrees and decimal minutes with the hemisphere, e.g. 52°31.2000' N. */
	public String latLon2DM(Coord coord, double value, Context context) {
		// For 52.52: 31512000 ten-thousandths give 52° and 312000 / 10000 = 31.2000'; %07.4f pads
		// 5.2 to 05.2000.
		long tenThousandths = Math.round(Math.abs(value) * 600000);
		return String.format(Locale.ENGLISH, "%d°%07.4f' %s", tenThousandths / 600000, tenThousandths % 600000 / 10000.0,
				getHemisphere(coord, value, context));
	}

	/** Zone with latitude band and easting, then the northing, e.g. 33U 391440E 5820079N. */
	public String latLon2UTM(double latitude, double longitude) {
		// Point takes longitude first, the reverse of this method's parameters.
		Point point = Point.point(longitude, latitude);
		UTM utm = UTM.from(point);
		// The band letter comes from MGRS of the same point. Easting and northing are floored, so
		// 391440.9 shows as 391440.
		return String.format(Locale.ENGLISH, "%d%c %dE %dN", utm.getZone(), MGRS.from(point).getBand(),
				Math.round(Math.floor(utm.getEasting())), Math.round(Math.floor(utm.getNorthing())));
	}

	/** Grid zone, 100 km square and easting, then the northing, to the metre, e.g. 33UUU 91440 20079. */
	public String latLon2MGRUTM(double latitude, double longitude) {
		MGRS mgrs = MGRS.from(Point.point(longitude, latitude));
		// %05d keeps leading zeros inside the 100 km square, e.g. an easting of 1440 prints as
		// 01440.
		return String.format(Locale.ENGLISH, "%d%c%c%c %05d %05d", mgrs.getZone(), mgrs.getBand(), mgrs.getColumn(),
				mgrs.getRow(), mgrs.getEasting(), mgrs.getNorthing());
	}

	/** The localized letter of the hemisphere: the compass texts north, south, east and west. */
	private String getHemisphere(Coord coord, double value, Context context) {
		// A new Localizer on every call; the language is asked at lookup, so a changed setting
		// shows on the next text.
		Localizer localizer = new Localizer(context, "resources");
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return Preferences.getInstance().getLanguage();
			}
		});
		if (coord == Coord.LATITUDE) {
			// Zero counts as north here, and as east below.
			return localizer.getString(value < 0 ? "south" : "north");
		}
		return localizer.getString(value < 0 ? "west" : "east");
	}
}
