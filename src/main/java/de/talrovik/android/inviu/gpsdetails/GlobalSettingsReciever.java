/*
 * Copies settings from a broadcast's extras into Preferences. Each string setting is stored only
 * when its extra is present, while keep-screen is always written.
 */
package de.talrovik.android.inviu.gpsdetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;

/**
 * Receives broadcasts of global preferences and stores them.
 */
public class GlobalSettingsReciever extends BroadcastReceiver
{
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{	
		String stringFromIntent = intent.getExtras().getString("language");
		if (stringFromIntent != null)
			Preferences.getInstance().setLanguage(stringFromIntent);			
		
		stringFromIntent = intent.getExtras().getString("measurement_units");
		if (stringFromIntent != null)
			Preferences.getInstance().setMeasurementUnits(stringFromIntent);			
		stringFromIntent = intent.getExtras().getString("error_reporting");
		if (stringFromIntent != null)
			Preferences.getInstance().setErrorReportingMethod(stringFromIntent);			
		
		stringFromIntent = intent.getExtras().getString("max_log_size");		
		if (stringFromIntent != null)
		{
			// A value that is not an integer, for example "abc", falls back to 10.
			int logSize = 10;
			try 
			{
				logSize = Integer.parseInt(stringFromIntent);
			} catch (NumberFormatException e)
			{
				//ignore
			}
			Preferences.getInstance().setMaxLogSize(logSize);
			
		}		
		
		// getBoolean returns false when the extra is absent, so a broadcast without keep_screen_on
		// turns the setting off.
		Preferences.getInstance().setKeepScreenEnabled(intent.getExtras().getBoolean("keep_screen_on"));		
	}
}
