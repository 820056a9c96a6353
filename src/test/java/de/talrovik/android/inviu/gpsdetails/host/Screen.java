package de.talrovik.android.inviu.gpsdetails.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.BasePreference;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * What a user sees and touches on the main screen: the page in view, the tabs, the settings rows
 * and the choices of the dialog they open.
 */
public final class Screen {

	private Screen() {
	}

	/**
	 * Draws two frames, as a phone's screen does. Robolectric never draws the window, so the
	 * pager's smooth scroll (ended in computeScroll while drawing) never ends and the pages it
	 * scrolled past stay attached; on a phone they are dropped and built again when shown.
	 */
	public static void settle(MainActivity main) {
		// Also runs main-looper tasks posted with a delay of up to one second, which idle() alone
		// leaves queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = main.getWindow().getDecorView();
		// A bitmap of width or height 0 cannot be made, and the decor view has no size before its
		// first layout.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 2; frame++) {
			decor.draw(canvas);
			// Runs what the draw posted, so the next frame and the caller see its result.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps tab i and lets the pager settle on its page. */
	public static void tab(MainActivity main, int i) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		settle(main);
	}

	/** The root view of the page in view. */
	public static View page(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		return main.getActiveFragment(pager, pager.getCurrentItem()).getView();
	}

	/** The settings list of the page in view. */
	public static ListView settings(MainActivity main) {
		return (ListView) page(main).findViewById(R.id.listSettings);
	}

	/** Taps settings row i. */
	public static void tapRow(MainActivity main, int row) {
		// No row view is passed, and the row's id is given as its position.
		settings(main).performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the settings tab and taps the row whose title is the localized text of titleKey. */
	public static void tapRow(MainActivity main, String titleKey) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_TAG_SETTINGS);
		settle(main);
		ListAdapter rows = settings(main).getAdapter();
		String title = main.localizer.getString(titleKey);
		for (int row = 0; row < rows.getCount(); row++) {
			// Every row must be a BasePreference; the title is compared in the current language.
			if (title.equals(((BasePreference) rows.getItem(row)).getTitle())) {
				tapRow(main, row);
				return;
			}
		}
		throw new AssertionError("no settings row " + title);
	}

	/** Taps item i of the list dialog shown last. */
	public static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
