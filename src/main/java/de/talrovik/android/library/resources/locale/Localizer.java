package de.talrovik.android.library.resources.locale;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Texts and string arrays of the downloaded language packs, kept in one SharedPreferences file.
 * A pack's entries are stored as "lang.key", and an array item by item as "lang.name.i", because a
 * string set would lose the order that ties language_codes, language_names and language_urls
 * together. Entries without a language prefix are the seed's defaults, used while the current
 * language has no entry of its own.
 */
public class Localizer {

	/** Tells the localizer which language to read; it is asked on every lookup. */
	public interface LocaleProvider {
		String getLocale();
	}

	private final SharedPreferences preferences;
	private LocaleProvider localeProvider;
	private String languagesCodeResourceName;

	/**
	 * @param name the SharedPreferences file that holds the packs
	 */
	public Localizer(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setLocaleProvider(LocaleProvider localeProvider) {
		this.localeProvider = localeProvider;
	}

	/** Names the array whose presence in a pack tells that the pack is loaded. */
	public void setLanguagesCodeResourceName(String languagesCodeResourceName) {
		this.languagesCodeResourceName = languagesCodeResourceName;
	}

	/**
	 * Returns the text of key in the current language, else the seed's default, else an empty
	 * string so that a view never shows "null".
	 */
	public String getString(String key) {
		// An empty string stored for the language is returned as it is; only a missing entry falls
		// back.
		String value = preferences.getString(getLocale() + "." + key, null);
		if (value == null) {
			value = preferences.getString(key, "");
		}
		return value;
	}

	/** Returns the items of the array name in their order, or the seed's default items. */
	public String[] getStringArray(String name) {
		String[] items = readArray(getLocale() + "." + name);
		// An array comes whole from one source, never merged item by item; only an empty language
		// array falls back.
		if (items.length == 0) {
			items = readArray(name);
		}
		return items;
	}

	/** Tells whether a pack of lang is stored, by its language-codes array. */
	public boolean isLocaleLoaded(String lang) {
		// Only item 0 is checked, so an empty codes array counts as not loaded. Without
		// setLanguagesCodeResourceName the key holds "null".
		return preferences.contains(lang + "." + languagesCodeResourceName + ".0");
	}

	/** Stores the entries of one pack under the language lang. */
	void store(String lang, Map<?, ?> entries) {
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<?, ?> entry : entries.entrySet()) {
			// Keys of lang are overwritten, and keys that entries lacks keep their old values;
			// every value is stored as text.
			editor.putString(lang + "." + entry.getKey(), String.valueOf(entry.getValue()));
		}
		// commit writes before it returns, so the pack is on disk before the next download starts.
		editor.commit();
	}

	private String[] readArray(String prefix) {
		ArrayList<String> items = new ArrayList<String>();
		String item;
		// Reads name.0, name.1 and on up to the first missing index; items after a gap are never
		// read.
		while ((item = preferences.getString(prefix + "." + items.size(), null)) != null) {
			items.add(item);
		}
		return items.toArray(new String[items.size()]);
	}

	private String getLocale() {
		// Without a provider the device's language code is used.
		return localeProvider != null ? localeProvider.getLocale() : Locale.getDefault().getLanguage();
	}
}
