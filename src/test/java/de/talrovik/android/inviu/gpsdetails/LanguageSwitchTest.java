/*
 * Switches the language in the settings tab, then checks titles, the settings rows and page
 * captions on every tab against a table of English and German texts. The table's rows follow the
 * position of the language in the choice list, 0 English and 1 German. The test switches to German
 * and back to English, so both directions are covered.
 */
package de.talrovik.android.inviu.gpsdetails;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;
import de.talrovik.android.inviu.gpsdetails.preferences.BasePreference;
import de.talrovik.android.inviu.gpsdetails.preferences.SimplePreference;
import de.talrovik.android.inviu.gpsdetails.views.DetectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Settings > Language switches the texts of every tab and of the settings list, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageSwitchTest {

	/**
	 * Per language: the six tab titles at 0 to 5, then the accuracy caption, the latitude caption,
	 * the language row's title and summary, and the first settings row's title.
	 */
	private static final String[][] TEXTS = {
			{ "Signal quality", "Satellites", "Analog speedometer", "Digital speedometer", "Info", "Settings",
					"Accuracy", "Latitude", "Language", "English", "General" },
			{ "Signalqualität", "Satelliten", "Analoger Tacho", "Digitaler Tacho", "Info", "Einstellungen",
					"Genauigkeit", "Breitengrad", "Sprache", "Deutsch", "Allgemein" } };

	private MainActivity main;

	@Test
	public void switchesEveryTab() throws Exception {
		main = AppHost.startConfirmed().get();
		AppHost.sendFix();
		switchTo(1, "de");
		switchTo(0, "en");
	}

	/** Chooses language i in the settings, then reads every tab. */
	private void switchTo(int language, String name) throws Exception {
		String[] texts = TEXTS[language];
		Screen.tab(main, 5);
		// Row 1 of the settings list is the language row; choose picks the list item with the
		// language's index.
		Screen.tapRow(main, 1);
		Screen.choose(language);
		assertEquals(texts[5], title());
		// Settings item 1 has the title Language and the chosen language's name as its summary;
		// item 0 is the General heading.
		SimplePreference row = (SimplePreference) Screen.settings(main).getAdapter().getItem(1);
		assertEquals(texts[8] + " " + texts[9], row.getTitle() + " " + row.getSummary());
		assertEquals(texts[10], ((BasePreference) Screen.settings(main).getAdapter().getItem(0)).getTitle());
		AppHost.render(main, "language_" + name + "_5");
		// Info first: it is the page beside Settings, built before the switch and kept.
		for (int tab = 4; tab >= 0; tab--) {
			Screen.tab(main, tab);
			AppHost.sendFix();
			AppHost.render(main, "language_" + name + "_" + tab);
			assertEquals(texts[tab], title());
			if (tab == 4) {
				assertEquals(texts[7], caption(R.id.latitude));
			}
		}
		// After the loop tab 0 is shown, so the accuracy caption comes from the signal-quality
		// page.
		assertEquals(texts[6], caption(R.id.accuracyDetector));
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.title)).getText().toString();
	}

	private String caption(int id) {
		return ((DetectorView) Screen.page(main).findViewById(id)).getTopCaption();
	}
}
