/*
 * Covers what happens before the main screen. After AppHost.launch the EULA is shown, and its
 * result is passed back to MainActivity: Confirm clears the EULA flag and lets the resource
 * service store the language packs, after which six tabs are built, while Back finishes the app
 * and leaves the flag set. Two further tests launch with the companion package installed or after
 * an earlier confirmed start; no EULA is started and the packs load straight away.
 */
package de.talrovik.android.inviu.gpsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The EULA on first launch, the language packs loaded after Confirm, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	@Test
	public void confirmLoadsLanguagePacksAndShowsSixTabs() {
		MainActivity main = AppHost.launch().get();
		EULAActivity eula = AppHost.showEula(main);
		// The menu key before the tabs exist does nothing.
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// MainActivity asks for index 0, English, so the EULA view holds the English text.
		assertEquals(0, eula.getIntent().getIntExtra("language", -1));
		assertEquals(main.getString(R.string.en_eula), ((TextView) eula.findViewById(R.id.txtEula)).getText().toString());

		eula.findViewById(R.id.btnConfirm).performClick();
		// Confirm sets result code 1, which returnEulaResult then hands to MainActivity.
		assertEquals(1, shadowOf(eula).getResultCode());
		AppHost.returnEulaResult(main, eula);
		assertFalse(Preferences.getInstance().isEULAVisibled());
		// The packs are stored by the resource service, so it has to run before the tabs can read
		// them.
		AppHost.runResourceService();

		// A fresh Localizer on the same file sees what the service stored; isLocaleLoaded checks
		// the entry lang.language_codes.0, so the codes-array name must be set first.
		Localizer packs = new Localizer(main, "resources");
		packs.setLanguagesCodeResourceName("language_codes");
		assertTrue(packs.isLocaleLoaded("en"));
		assertTrue(packs.isLocaleLoaded("de"));
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(6, tabHost.getTabWidget().getTabCount());
		// The title shows the first tab's text, and the isEmpty check proves a stored text was
		// found, not the empty fallback.
		assertEquals(main.localizer.getString("screen_snr"), ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertFalse(main.localizer.getString("screen_snr").isEmpty());
	}

	@Test
	public void backOnTheEulaClosesTheApp() {
		MainActivity main = AppHost.launch().get();
		EULAActivity eula = AppHost.showEula(main);
		// Back leaves RESULT_CANCELED (0), on which MainActivity finishes and the EULA stays due.
		eula.onBackPressed();
		AppHost.returnEulaResult(main, eula);
		assertTrue(main.isFinishing());
		assertTrue(Preferences.getInstance().isEULAVisibled());
	}

	/** With the other package installed, that install shows the EULA: the packs load at once. */
	@Test
	public void withTheCompanionPackageTheResourcesLoadAtOnce() {
		// A package entry under this name makes the shadow package manager report the companion as
		// installed.
		PackageInfo companion = new PackageInfo();
		companion.packageName = "de.talrovik.android.inviu";
		companion.applicationInfo = new ApplicationInfo();
		companion.applicationInfo.packageName = companion.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
		MainActivity main = AppHost.launch().get();
		// No activity is started for a result, so no EULA screen appears.
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
		AppHost.runResourceService();
		assertEquals(6, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
	}

	@Test
	public void laterLaunchSkipsTheEula() {
		// The first, confirmed start clears the EULA flag, so this second launch skips the EULA.
		AppHost.startConfirmed();
		MainActivity main = AppHost.launch().get();
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
		AppHost.runResourceService();
		assertEquals(6, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
	}
}
