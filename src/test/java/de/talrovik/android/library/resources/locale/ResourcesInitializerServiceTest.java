/*
 * Runs ResourcesInitializerService against the local pack server on port 48123. Through a fresh
 * Localizer on the "resources" preferences, it checks which languages got stored and what each
 * lookup returns, including fallbacks and a failed download.
 */
package de.talrovik.android.library.resources.locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** The language packs: downloaded from the stand-in server, stored, read back through Localizer. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesInitializerServiceTest {

	private Context context;
	private ResourcesInitializerService service;

	@Before
	public void seed() throws Exception {
		AppHost.install();
		context = RuntimeEnvironment.getApplication();
		// The asset is copied over the preferences file before anything opens "resources", so each
		// test starts from the same seeded language lists and default texts.
		InputStream seed = context.getAssets().open("resources.xml");
		MainActivity.copyFile(seed, context.getApplicationInfo().dataDir + "/shared_prefs/resources.xml");
	}

	/** Runs the service as startResourceLoading asks it to, in German. */
	private void load() {
		// onHandleIntent is called directly, so the downloads finish on the test thread before
		// load returns. The extras name the preference keys of the language arrays, the zip file
		// name and the language to use.
		service = Robolectric.buildIntentService(ResourcesInitializerService.class).create().get();
		service.onHandleIntent(new Intent().putExtra("lang_codes", "language_codes").putExtra("lang_names", "language_names")
				.putExtra("lang_urls", "language_urls").putExtra("zip_file", "res.zip").putExtra("lang", "de"));
	}

	@Test
	public void packsAreStoredAndReadInTheCurrentLanguage() {
		load();
		Localizer localizer = new Localizer(context, "resources");
		localizer.setLanguagesCodeResourceName("language_codes");
		assertTrue(localizer.isLocaleLoaded("en"));
		assertTrue(localizer.isLocaleLoaded("de"));
		assertFalse(localizer.isLocaleLoaded("fr"));

		// A one-slot array that the provider reads on each call, so the test can switch language
		// on the same Localizer.
		final String[] language = { "en" };
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return language[0];
			}
		});
		assertEquals("Settings", localizer.getString("screen_settings"));
		assertArrayEquals(new String[] { "English", "Deutsch" }, localizer.getStringArray("language_names"));
		language[0] = "de";
		assertEquals("Einstellungen", localizer.getString("screen_settings"));
		// Index 1 of the seeded url list belongs to German, matching "Deutsch" in the names array.
		assertEquals("http://127.0.0.1:48123/packs/de", localizer.getStringArray("language_urls")[1]);
	}

	@Test
	public void missingEntriesFallBackToTheSeedThenToEmptyText() {
		load();
		Localizer localizer = new Localizer(context, "resources");
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return "fr";
			}
		});
		// With no French pack, "loading" comes from the seeded text, while "screen_settings",
		// absent from the seed, gives an empty string.
		assertEquals("Loading...", localizer.getString("loading"));
		assertEquals(2, localizer.getStringArray("language_codes").length);
		assertEquals("", localizer.getString("screen_settings"));
		// An unknown array gives an empty array, not null.
		assertEquals(0, localizer.getStringArray("no_such_array").length);
	}

	@Test
	public void aFailedDownloadIsLoggedAndTheOthersStillLoad() {
		// The server has no French pack: listed first, its download fails before the others.
		context.getSharedPreferences("resources", Context.MODE_PRIVATE).edit().putString("language_codes.0", "fr")
				.putString("language_urls.0", "http://127.0.0.1:48123/packs/fr").putString("language_codes.2", "en")
				.putString("language_urls.2", "http://127.0.0.1:48123/packs/en").commit();
		// Arrays are stored as key.index entries. The commit replaces index 0 with fr and adds en
		// at index 2, leaving de at index 1.
		load();
		Localizer localizer = new Localizer(context, "resources");
		localizer.setLanguagesCodeResourceName("language_codes");
		// The failed fr download leaves only that language unloaded.
		assertFalse(localizer.isLocaleLoaded("fr"));
		assertTrue(localizer.isLocaleLoaded("en"));
		assertTrue(localizer.isLocaleLoaded("de"));
	}
}
