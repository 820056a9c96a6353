/*
 * Formats numbers with one shared NumberFormat, created lazily from the language preference or
 * replaced through updateLocale.
 */
package de.talrovik.android.inviu.gpsdetails.utils;

import android.util.Log;

import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {
	private static final String TAG = "My";
	private static NumberFormat format;
	
	/**
	 * The fraction limits are set on the shared instance on every call, so they never carry over;
	 * for example, 3.14159 with max 2 and min 1 gives "3.14" in an English locale.
	 */
	public static String format(double value, int maxFractionDigits, int minFractionDigits){
		checkFormat();
		
		format.setMaximumFractionDigits(maxFractionDigits);
		format.setMinimumFractionDigits(minFractionDigits);
		return format.format(value);
	}
	
	public static void updateLocale(Locale locale){
		format = NumberFormat.getInstance(locale);
	}
	
	private static void checkFormat(){
		if(format == null ){
			Log.d(TAG, NumberFormatter.class.getSimpleName()+": format created");
			format = NumberFormat.getInstance(new Locale(Preferences.getInstance().getLanguage()));
		}
	}
}
