/*
 * Opens the help screen through the settings tab, builds HelpActivity from the intent MainActivity
 * started, and reads the HTML its WebView loaded. The English page is checked at both ends and for
 * nine h3 sections; after the language is set to German and the app relaunched, the page must
 * carry the German heading.
 */
package de.talrovik.android.inviu.gpsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The help screen opened from the settings tab shows the help pages of the chosen language as one HTML page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpRowShowsTheLocalizedHtmlHelp() {
		MainActivity main = AppHost.startConfirmed().get();
		String english = openHelp(main);
		assertTrue(english.startsWith("<html><head><meta charset=\"utf-8\"></head><body><h2>GPS Details help</h2><h3>Signal quality</h3>"));
		assertTrue(english.endsWith("</p><p>Thank you for using GPS Details.</p></body></html>"));
		// split yields one piece more than there are h3 tags, hence the minus one: nine sections.
		assertEquals(9, english.split("<h3>").length - 1);

		// The language is written straight into Preferences, so a new launch and a run of the
		// resource service are needed before the texts change.
		Preferences.getInstance().setLanguage("de");
		main = AppHost.launch().get();
		AppHost.runResourceService();
		assertTrue(openHelp(main).contains("<h2>Hilfe zu GPS Details</h2>"));
	}

	/** Taps Help in the settings tab and returns the HTML page the help screen loaded. */
	private static String openHelp(MainActivity main) {
		// Clearing first makes the next started activity the one the tap caused.
		shadowOf(main).clearNextStartedActivities();
		Screen.tapRow(main, "help_title");
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		// The page is loaded with loadDataWithBaseURL, whose last call the WebView shadow records.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
		assertEquals("text/html", page.mimeType);
		return page.data;
	}
}
