package de.talrovik.android.inviu.gpsdetails;

import android.widget.TabHost;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a phone does it on first launch: the EULA, Confirm, the language packs
 * loaded by the service the app started, then each of the six tabs while the GPS receiver and the
 * sensors report. Every screen is written to target/screens/. Run by README's start command; the
 * name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppHost.launch().get();
		EULAActivity eula = AppHost.showEula(main);
		AppHost.render(eula, "0_eula");
		// Confirm is clicked before the result is handed back, as the user does on a first launch.
		eula.findViewById(R.id.btnConfirm).performClick();
		AppHost.returnEulaResult(main, eula);
		AppHost.runResourceService();

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Six tabs, indexes 0 to 5; each gets three seconds of fixes before its screen is written.
		for (int tab = 0; tab < 6; tab++) {
			Screen.tab(main, tab);
			for (int second = 0; second < 3; second++) {
				AppHost.sendFix();
			}
			// Numbering starts at 1, since 0 is the EULA's screen.
			AppHost.render(main, (tab + 1) + "_" + tabs.getCurrentTabTag());
		}
	}
}
