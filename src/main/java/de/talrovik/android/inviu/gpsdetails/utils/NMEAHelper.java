/*
 * Parses NMEA sentences from the GPS receiver and keeps the latest values in public static fields
 * shared by all callers. parse splits a sentence on commas and dispatches on its first field to
 * the GSA, RMC or GGA handler, ignoring other sentence types and null input. Numeric fields that
 * do not parse fall back to 0, except the geoid height, which falls back to -1. Positions are kept
 * as the raw strings.
 */
package de.talrovik.android.inviu.gpsdetails.utils;

import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class NMEAHelper {
	private static final String TAG = "My";
	
	private static final String GPGSA_SENTENCE = "$GPGSA";
	private static final String GPGGA_SENTENCE = "$GPGGA";
	private static final String GPRMC_SENTENCE = "$GPRMC";	
	
	/**
	 * Field indexes into the comma-split sentence, where index 0 is the sentence identifier.
	 */
	private static final int GGA_LATITUDE = 2;
	private static final int GGA_LONGITUDE = 4;
	private static final int GGA_ALTITUDE_ABOVE_SEA_LEVEL = 9;	
	private static final int GGA_HEIGHT_OF_GEOID = 11;
	
	private static final int RMC_FIX_TIME = 1;
	private static final int RMC_LATITUDE = 3;
	private static final int RMC_LONGITUDE = 5;
	private static final int RMC_FIX_DATE = 9;
	
	/**
	 * GSA fields 3 to 14 hold satellite IDs, so the dilution values start at 15.
	 */
	private static final int GSA_3D_FIX = 2;
	private static final int GSA_PDOP = 15;
	private static final int GSA_HDOP = 16;
	private static final int GSA_VDOP = 17;
	
	
	/**
	 * Single instance created eagerly; parse keeps no instance state, and all results go to the
	 * static fields below.
	 */
	private static NMEAHelper instance = new NMEAHelper();
	
	public static int fix3D = 0;
	public static double PDOP = 0;
	public static double HDOP = 0;
	public static double VDOP = 0;
	
	public static String ggaLatitude = null;
	public static String ggaLongitude = null;
	public static double ggaAltitudeAboveSeaLevel = 0;	
	public static double ggaHeightOfGeoid = 0;
	
	public static Long rmcFixTime = 0L;
	public static String rmcLatitude = null;
	public static String rmcLongitude = null;
	public static String rmcFixDate = null;

	private NMEAHelper(){
		
	}
	
	public static NMEAHelper getInstance() {
		return instance;
	}
	
	public void parse(String sentence){
		
		if (sentence != null) {
			// Empty fields survive as empty strings, so the indexes stay aligned, though split
			// drops trailing empty fields.
			String [] sentenceArray = sentence.split(",");
					
			if(sentenceArray[0].equals(GPGSA_SENTENCE)){
				parseGSA(sentenceArray);
			}
			else if( sentenceArray[0].equals(GPRMC_SENTENCE) ) {
				parseRMC(sentenceArray);
			}
			else if( sentenceArray[0].equals(GPGGA_SENTENCE) ) {
				parseGGA(sentenceArray);
			}
		}
		
		
	}
	
	private void parseGGA( String[] stringNMEAArray ){
		ggaLatitude = stringNMEAArray[GGA_LATITUDE];
		ggaLongitude = stringNMEAArray[GGA_LONGITUDE];
		ggaAltitudeAboveSeaLevel = getDouble(stringNMEAArray[GGA_ALTITUDE_ABOVE_SEA_LEVEL]);
		try {
			// Parsed directly so that an empty or invalid field gives -1 instead of the 0
			// getDouble would return.
			ggaHeightOfGeoid = Double.parseDouble(stringNMEAArray[GGA_HEIGHT_OF_GEOID]);
		} catch (NumberFormatException e) {
			// geoid height not available
			ggaHeightOfGeoid = -1;			
		}
	}
	
	private void parseGSA(String[] sentenceNMEA){
		fix3D = getInteger(sentenceNMEA[GSA_3D_FIX]);
		PDOP = getDouble(sentenceNMEA[GSA_PDOP]);
		HDOP = getDouble(sentenceNMEA[GSA_HDOP]);		
		
		try {
			// The last GSA field carries the checksum, so "1.8*3A" is cut to "1.8"; without a '*'
			// the substring throws and VDOP becomes 0.
			VDOP = getDouble(sentenceNMEA[GSA_VDOP].substring(0,sentenceNMEA[GSA_VDOP].indexOf("*")));
		} catch (Exception e) {
			VDOP = 0;
		}		
	}
	
	private void parseRMC( String[] sentenceNMEA ) {
		
		try{
			// check this sentence is not flawed
			if( sentenceNMEA.length > RMC_FIX_DATE ){
				// calculate UTC
				int Year, Month, Day, Hr, Mins,Secs;
				Year = Month = Day = 0;
				// The date field is ddmmyy; the month is reduced by one because Calendar months
				// start at 0, and the year is 2000 plus the two digits.
				if( !sentenceNMEA[RMC_FIX_DATE].equals("") ){
					Day = getInteger(sentenceNMEA[RMC_FIX_DATE].substring(0,2));
					Month = getInteger(sentenceNMEA[RMC_FIX_DATE].substring(2,4));
					if( Month > 0 )
						Month--;
					Year = getInteger(sentenceNMEA[RMC_FIX_DATE].substring(4)) + 2000;
				}
				// The time is hhmmss with optional fractional seconds, so "123519.00" uses "19" as
				// seconds and drops the fraction; an empty time field leaves rmcFixTime unchanged.
				if( !sentenceNMEA[RMC_FIX_TIME].equals("") ){
					Hr = getInteger(sentenceNMEA[RMC_FIX_TIME].substring(0,2));
					Mins = getInteger(sentenceNMEA[RMC_FIX_TIME].substring(2,4));
					if( sentenceNMEA[RMC_FIX_TIME].length() > 6 ){		// time may carry fractional seconds
						Secs = getInteger(sentenceNMEA[RMC_FIX_TIME].substring(4,6));
					}
					else{
						Secs = getInteger(sentenceNMEA[RMC_FIX_TIME].substring(4));
					}
					
					// A UTC calendar makes the stored millis match the receiver's UTC time
					// whatever the device time zone.
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					cal.set(Year, Month, Day, Hr, Mins, Secs);
					// getInstance starts from the current time, whose milliseconds set leaves.
					cal.set(Calendar.MILLISECOND, 0);
					rmcFixTime = cal.getTimeInMillis();		
				}
			}
		}
		catch(Exception e){
			Log.e(TAG,NMEAHelper.class.getSimpleName()+": "+e.getMessage(), e);
		}
		
		// The position and date strings are stored even when the date and time parsing above
		// failed.
		rmcLatitude = sentenceNMEA[RMC_LATITUDE];
		rmcLongitude = sentenceNMEA[RMC_LONGITUDE];
		rmcFixDate = sentenceNMEA[RMC_FIX_DATE];
	}
	
	/**
	 * Returns 0 for empty or non-numeric text, so a missing value cannot be told apart from a real
	 * 0.
	 */
	private static double getDouble(String value) {
		double d = 0;
		try {
			d = Double.parseDouble(value);
		} catch (NumberFormatException e) {
		}	
		return d;
	}
	
	private static int getInteger(String value) {
		int i = 0;
		try {
			i = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return i;
	}

}
