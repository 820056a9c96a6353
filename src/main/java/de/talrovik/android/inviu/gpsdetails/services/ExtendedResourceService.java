/*
 * Starts and runs a locale-resource loading service. The static starter packs the resource names,
 * a zip file name, a language and a PendingIntent into an Intent, and onHandleIntent keeps that
 * PendingIntent, lets the inherited handling run, then reports LOADING_COMPLETE through it. The
 * overridden download step works through the language code, name and URL string arrays read from
 * the inherited localizer. It downloads each listed language, then any URLs that appeared after
 * those downloads, then retries languages not yet loaded.
 */
package de.talrovik.android.inviu.gpsdetails.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.talrovik.android.library.resources.locale.ResourcesInitializerService;

import java.util.ArrayList;

public class ExtendedResourceService extends ResourcesInitializerService {
	
	/**
	 * Extra key under which the caller's PendingIntent travels to onHandleIntent.
	 */
	public static final String INTENT_PARAM_RESULT = "pending_intent_result";

	private PendingIntent pendingIntent;
	
	private static final String DEBUG_TAG = "res_edit";
	
	/**
	 * Result codes for the PendingIntent; onHandleIntent sends LOADING_COMPLETE when the inherited
	 * handling returns.
	 */
	public static final int FIRST_LOADING_COMPLETE = 1000;
	public static final int LOADING_COMPLETE = 1001;
	
	public static void startResourceLoading(Context context, PendingIntent result,final String languagesCodeResourceName,
			final String languagesNameResourceName, final String languagesUrlResourceName, final String zipFileName,
			String lang) {
		Log.d("My", "SERVICE: start loading");
		// Only the three resource names are required; zipFileName and lang may be null and are
		// passed on as they are.
		if (languagesCodeResourceName == null
				|| languagesNameResourceName == null
				|| languagesUrlResourceName == null) {
			throw new IllegalArgumentException(
					"Input arguments could not be null");
		}
		Intent localeInitializerIntent = new Intent(context,
				ExtendedResourceService.class);
		localeInitializerIntent.putExtra("lang_codes", languagesCodeResourceName);
		localeInitializerIntent.putExtra("lang_names", languagesNameResourceName);
		localeInitializerIntent.putExtra("lang_urls", languagesUrlResourceName);
		localeInitializerIntent.putExtra("zip_file", zipFileName);
		localeInitializerIntent.putExtra(INTENT_PARAM_RESULT, result);
		localeInitializerIntent.putExtra("lang", lang);
		context.startService(localeInitializerIntent);
		
	}	
		
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Read before super runs so the completion callback is available once the inherited
		// handling returns.
		pendingIntent = (PendingIntent) intent.getParcelableExtra(INTENT_PARAM_RESULT);
		
		super.onHandleIntent(intent);
		
		Log.i("My", "LOADING COMPLETED");
		
		// The completion is sent with result code LOADING_COMPLETE and an empty Intent; if the
		// caller has cancelled the PendingIntent, the exception is swallowed and nothing is
		// reported.
		try {
		     pendingIntent.send(ExtendedResourceService.this, LOADING_COMPLETE, new Intent());
		} catch (PendingIntent.CanceledException e) {}
		
	}
	
	@Override
	protected void downloadResourcesWithLangDetection(
			String languagesCodeResourceName, String languagesNameResourceName,
			String languagesUrlResourceName, String zipFileName) {
		
		localizer.setLanguagesCodeResourceName(languagesCodeResourceName);

		String[] langCodesArray = localizer
				.getStringArray(languagesCodeResourceName);
		String[] langNamesArray = localizer
				.getStringArray(languagesNameResourceName);
		String[] langUrlsArray = localizer
				.getStringArray(languagesUrlResourceName);
		
		String[] updatedLangCodesArray;
		String[] updatedLangNamesArray;
		String[] updatedLangUrlsArray;
		
		Log.e(DEBUG_TAG, "urls count before: "+langUrlsArray.length);
		
		// Update resources download info here.
		for (int i = 0; i < langCodesArray.length && i < langNamesArray.length && i < langUrlsArray.length; ++i) {
			// The loop stops at the shortest of the three arrays, so a code without a matching URL
			// is skipped.
			downloadResources(langCodesArray[i], langUrlsArray[i],
					zipFileName);
			
			Log.d("My", "Download: " + i);
		}
		
		// The arrays are read again after the downloads so that the comparison below sees any URLs
		// added meanwhile.
		updatedLangCodesArray = localizer
				.getStringArray(languagesCodeResourceName);
		updatedLangNamesArray = localizer
				.getStringArray(languagesNameResourceName);
		updatedLangUrlsArray = localizer
				.getStringArray(languagesUrlResourceName);
		
		// New URLs are looked for only when the URL list grew; each updated URL not equal to a
		// known one is collected by a linear scan of the old list.
		if (langUrlsArray.length < updatedLangUrlsArray.length) {
			String lang = "";
			ArrayList<String> newLangUrls = new ArrayList<String>();
			for (String langUrl: updatedLangUrlsArray) {
				boolean isLangDetected = false;
				
				for (String knownLangUrl: langUrlsArray) {
					if (knownLangUrl.equals(langUrl)) {
						isLangDetected = true;
					}
				}
				
				if (!isLangDetected) {
					newLangUrls.add(langUrl);
				}
			}
			
			// The language code comes from the last two characters, lowercased; for example, a URL
			// ending in "DE" yields "de".
			for (String langUrl: newLangUrls) {
				// the language code is taken from the last two characters of the URL
				lang = langUrl.substring(langUrl.length()-2, langUrl.length()).toLowerCase();
				
				Log.e(DEBUG_TAG, "  new language is: "+lang);
				downloadResources(lang, langUrl,
						zipFileName);
			}
		}
		
		// Check, if language gets loaded.
		for (int i = 0; i < updatedLangCodesArray.length && i < updatedLangNamesArray.length && i < updatedLangUrlsArray.length; ++i) {
			// The last pass retries any listed language the localizer still does not report as
			// loaded, again bounded by the shortest updated array.
			if (!localizer.isLocaleLoaded(updatedLangCodesArray[i])) {
				downloadResources(updatedLangCodesArray[i], updatedLangUrlsArray[i],
						zipFileName);
				
				Log.d("My", "Dowload again: " + i);
			}
		}
	}
	
}
