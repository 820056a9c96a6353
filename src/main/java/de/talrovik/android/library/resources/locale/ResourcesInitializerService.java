package de.talrovik.android.library.resources.locale;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads the language packs named in the localizer's language arrays and stores them in the
 * SharedPreferences file "resources". A pack is a zip of ".properties" files (UTF-8); array items
 * are keys of the form "name.i".
 */
public class ResourcesInitializerService extends IntentService {

	private static final String TAG = "My";

	/** The localizer of the file "resources", reading in the language of the request. */
	protected Localizer localizer;

	public ResourcesInitializerService() {
		super("ResourcesInitializerService");
	}

	/**
	 * Reads the extras that ExtendedResourceService.startResourceLoading puts and downloads the
	 * packs.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		final String lang = intent.getStringExtra("lang");
		localizer = new Localizer(this, "resources");
		// The language arrays are read in the requested language, falling back to the seed's
		// defaults.
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return lang;
			}
		});
		downloadResourcesWithLangDetection(intent.getStringExtra("lang_codes"), intent.getStringExtra("lang_names"),
				intent.getStringExtra("lang_urls"), intent.getStringExtra("zip_file"));
	}

	/** Downloads the pack of every language listed in the three arrays. */
	protected void downloadResourcesWithLangDetection(String languagesCodeResourceName, String languagesNameResourceName,
			String languagesUrlResourceName, String zipFileName) {
		// Set only on this localizer; other Localizer instances need their own call.
		localizer.setLanguagesCodeResourceName(languagesCodeResourceName);
		String[] codes = localizer.getStringArray(languagesCodeResourceName);
		String[] urls = localizer.getStringArray(languagesUrlResourceName);
		// Codes and URLs pair by index; surplus items of the longer array are skipped.
		for (int i = 0; i < codes.length && i < urls.length; ++i) {
			downloadResources(codes[i], urls[i], zipFileName);
		}
	}

	/**
	 * Saves the zip at url as zipFileName in the cache, unpacks it and stores its texts and arrays
	 * for lang. A failed download is only logged, so the other languages still load.
	 */
	protected void downloadResources(String lang, String url, String zipFileName) {
		// Every language reuses this one cache file, so the downloads must stay one after another.
		File zip = new File(getCacheDir(), zipFileName);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			// The response is opened before the file, so an unreachable URL leaves the previous
			// file as it was.
			OutputStream out = new FileOutputStream(zip);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}

			// All .properties files of the zip merge into one set; a key in a later entry replaces
			// an earlier one.
			Properties entries = new Properties();
			ZipFile zipFile = new ZipFile(zip);
			try {
				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
				while (zipEntries.hasMoreElements()) {
					ZipEntry entry = zipEntries.nextElement();
					if (entry.getName().endsWith(".properties")) {
						// Read through a UTF-8 reader, because Properties.load with a stream
						// assumes ISO-8859-1.
						entries.load(new InputStreamReader(zipFile.getInputStream(entry), "UTF-8"));
					}
				}
			} finally {
				zipFile.close();
			}
			// Reached only when download and unpacking both succeed; on an IOException the stored
			// pack of lang stays unchanged.
			localizer.store(lang, entries);
		} catch (IOException e) {
			Log.e(TAG, "Language " + lang + " not loaded from " + url + ": " + e);
		}
	}
}
