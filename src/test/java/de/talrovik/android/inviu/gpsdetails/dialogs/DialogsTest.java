/*
 * Tests the two dialog fragments of MainActivity. The GPS-required dialog follows the GPS
 * provider, switched on and off through the shadow LocationManager, and the rate dialog follows
 * the launch index kept in Preferences. switchGps changes the provider, idles the main looper so
 * the app reacts, and returns the dialog of the fragment found by its tag, or null if none is
 * present. The rate tests launch the activity repeatedly and record on which launches the rate
 * fragment appears.
 */
package de.talrovik.android.inviu.gpsdetails.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The GPS-required dialog; the rate-app dialog on the 10th, 15th and 25th launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

	/**
	 * Turning GPS off shows the dialog, Enable GPS opens the location settings, and turning GPS on
	 * removes the dialog while the activity keeps running.
	 */
	@Test
	public void gpsRequiredDialogOpensLocationSettingsAndClosesWhenGpsComesOn() throws Exception {
		MainActivity main = AppHost.startConfirmed().get();
		Dialog dialog = switchGps(main, false);
		assertEquals("GPS required", ((TextView) dialog.findViewById(R.id.tvCaption)).getText().toString());
		AppHost.render(dialog.getWindow().getDecorView(), "gps_required");
		// Clearing the queue makes the next started activity the one the button starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		dialog.findViewById(R.id.btnEnableGPS).performClick();
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// The flag is checked as a bit, since other flags may also be set.
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// On, then off again, must show the dialog anew; on once more must remove the fragment, so
		// switchGps returns null.
		switchGps(main, true);
		assertTrue(switchGps(main, false).isShowing());
		assertNull(switchGps(main, true));
		assertFalse(main.isFinishing());
	}

	/**
	 * Close and Back must both finish MainActivity.
	 */
	@Test
	public void gpsRequiredDialogLeavesTheAppOnCloseAndOnBack() {
		MainActivity main = AppHost.startConfirmed().get();
		switchGps(main, false).findViewById(R.id.btnClose).performClick();
		assertTrue(main.isFinishing());

		// A fresh activity turns GPS on before off, so the dialog again follows a switch from on
		// to off.
		main = AppHost.launch().get();
		AppHost.runResourceService();
		switchGps(main, true);
		switchGps(main, false).onBackPressed();
		// The back press's effect is delivered through the main looper, so it is idled before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/**
	 * Launch 1 is startConfirmed; later launches run 2 to 25. Later is pressed on the 10th and
	 * 15th, and Yes on the 25th.
	 */
	@Test
	public void rateDialogOnTheTenthFifteenthAndTwentyFifthLaunch() throws Exception {
		AppHost.startConfirmed();
		List<Integer> shownAt = new ArrayList<Integer>();
		for (int launch = 2; launch <= 25; launch++) {
			Dialog dialog = rateDialog(AppHost.launch().get());
			if (dialog != null) {
				shownAt.add(launch);
				if (launch == 10) {
					AppHost.render(dialog.getWindow().getDecorView(), "rate_app");
				}
				dialog.findViewById(launch < 25 ? R.id.btnLater : R.id.btnYes).performClick();
			}
		}
		// The dialog appears on no launch but these three.
		assertEquals(Arrays.asList(10, 15, 25), shownAt);
		// Yes on the 25th launch starts a view intent for the app's store page.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=de.talrovik.android.inviu.gpsdetails", store.getDataString());
		assertFalse(Preferences.getInstance().isRateDialogEnabled());
		// With the dialog disabled, one more launch leaves the index at 25.
		AppHost.launch();
		assertEquals(25, Preferences.getInstance().getAppLaunchIndex());
	}

	/**
	 * After Don't ask again on the 10th launch, the dialog must not return through the 15th, and
	 * no activity is started.
	 */
	@Test
	public void dontAskAgainEndsTheQuestionsWithoutTheStore() {
		AppHost.startConfirmed();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (int launch = 2; launch <= 15; launch++) {
			Dialog dialog = rateDialog(AppHost.launch().get());
			assertEquals(launch == 10, dialog != null);
			if (dialog != null) {
				dialog.findViewById(R.id.btnDontAskAgain).performClick();
			}
		}
		assertFalse(Preferences.getInstance().isRateDialogEnabled());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Yes on a phone without a store app closes the question and asks no more. */
	@Test
	public void yesWithoutAStoreAppOnlyClosesTheQuestion() {
		AppHost.startConfirmed();
		// Raises the index eight times, for launches 2 to 9 without an activity, so the next
		// launch is the 10th.
		for (int launch = 2; launch < 10; launch++) {
			Preferences.getInstance().increaseAppLaunchIndex();
		}
		MainActivity main = AppHost.launch().get();
		// With activity checks on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, as on a phone without a store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		rateDialog(main).findViewById(R.id.btnYes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog must close even though the store could not be opened.
		assertNull(rateDialog(main));
		assertFalse(Preferences.getInstance().isRateDialogEnabled());
	}

	/** Turns the GPS provider off or on, as the user does in the phone's settings; returns the GPS dialog shown. */
	private static Dialog switchGps(MainActivity main, boolean enabled) {
		// Provider changes reach the app only through its listener, so the looper is idled before
		// the fragment is looked up.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER,
				enabled);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_GPS_REQUIRED);
		// getDialog is reached only when the fragment exists; its absence maps to null.
		return fragment == null ? null : fragment.getDialog();
	}

	/**
	 * Unlike switchGps, this does not idle the looper; it reads the fragment state as it stands.
	 */
	private static Dialog rateDialog(MainActivity main) {
		DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_RATE_APP);
		return fragment == null ? null : fragment.getDialog();
	}
}
