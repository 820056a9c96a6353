package de.talrovik.android.inviu.gpsdetails.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.BasePreference;

import java.time.Duration;

/** Touches a row of the settings tab as a user does: opens the tab, then taps the row by its title. */
public final class SettingsRowClicker {

	private SettingsRowClicker() {
	}

	/** Opens the settings tab and taps the row whose title is the localized text of titleKey. */
	public static void click(MainActivity main, String titleKey) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_TAG_SETTINGS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = (ListView) main.findViewById(R.id.listSettings);
		ListAdapter rows = list.getAdapter();
		String title = main.localizer.getString(titleKey);
		for (int i = 0; i < rows.getCount(); i++) {
			if (title.equals(((BasePreference) rows.getItem(i)).getTitle())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no settings row " + title);
	}
}
