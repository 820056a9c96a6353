/*
 * Sends the global-settings broadcast straight to GlobalSettingsReciever and checks the stored
 * Preferences and their effect on the next start. The first test sets every extra and sees German
 * titles and the keep-screen-on window flag. The second sends two broadcasts: absent extras leave
 * language, units and reporting as they were, keep_screen_on turns off when absent, and an
 * unparsable max_log_size leaves the log size at 10.
 */
package de.talrovik.android.inviu.gpsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The global settings broadcast stores language, units, error reporting, log size and keep screen on; its defaults. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsRecieverTest {

	@Test
	public void broadcastSettingsHoldOnTheNextStart() {
		AppHost.startConfirmed();
		// Every extra is set; max_log_size travels as text and is read back as the number 5.
		broadcast(new Intent().putExtra("language", "de").putExtra("measurement_units", Preferences.IMPERIAL_UNITS)
				.putExtra("error_reporting", Preferences.BUG_REPORT_NEVER).putExtra("max_log_size", "5")
				.putExtra("keep_screen_on", true));
		assertEquals(Preferences.BUG_REPORT_NEVER, Preferences.getInstance().getErrorReportingMethod());
		assertEquals(5, Preferences.getInstance().getMaxLogSize());
		assertFalse(Preferences.getInstance().isMetricUnits());

		MainActivity main = AppHost.launch().get();
		AppHost.runResourceService();
		// The German pack supplies the first tab's title, and keep_screen_on adds
		// FLAG_KEEP_SCREEN_ON to the window.
		assertEquals("Signalqualität", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void missingExtrasKeepTheirSettingsButKeepScreenOnTurnsOff() {
		AppHost.startConfirmed();
		broadcast(new Intent().putExtra("language", "de").putExtra("keep_screen_on", true));
		// This second broadcast lacks the language, units, reporting and keep_screen_on extras,
		// and its log size is not a number.
		broadcast(new Intent().putExtra("max_log_size", "a lot"));
		assertEquals("de", Preferences.getInstance().getLanguage());
		assertTrue(Preferences.getInstance().isMetricUnits());
		assertEquals(Preferences.BUG_REPORT_ASK, Preferences.getInstance().getErrorReportingMethod());
		assertEquals(10, Preferences.getInstance().getMaxLogSize());
		assertFalse(Preferences.getInstance().isKeepScreenEnabled());
	}

	/** Sends the broadcast to the receiver by its class, as the other app does. */
	private static void broadcast(Intent extras) {
		// setClass makes the intent explicit, so it reaches only this receiver; idling the main
		// looper lets onReceive run before the asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(extras.setClass(RuntimeEnvironment.getApplication(),
				GlobalSettingsReciever.class));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
