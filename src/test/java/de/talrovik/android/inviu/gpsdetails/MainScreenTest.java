/*
 * Checks that the tab bar and the ViewPager stay in step. The pager is circular: it starts on page
 * 504, and page p shows tab p mod 6, so 504 is tab 0 and 509 tab 5. Every swipe, tab click,
 * setCurrentTab or setCurrentItem is followed by Screen.settle before assertShown compares tab,
 * page, active fragment class and localized title. The menu key jumps to the settings tab; Back
 * first returns to the previous tab and only then finishes the activity.
 */
package de.talrovik.android.inviu.gpsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.fragments.AnalogSpeedometerFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.DigitalSpeedometerFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.InfoFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SNRQualityFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SatellitesPositionFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SettingsFragment;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The main screen's six tabs, the circular pager kept in step, titles, menu and Back keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	/**
	 * Fragment class shown for each tab, by tab index.
	 */
	private static final Class<?>[] PAGES = { SNRQualityFragment.class, SatellitesPositionFragment.class,
			AnalogSpeedometerFragment.class, DigitalSpeedometerFragment.class, InfoFragment.class, SettingsFragment.class };
	/**
	 * Localizer keys of the tab titles, in tab order.
	 */
	private static final String[] TITLES = { "screen_snr", "screen_satellites", "screen_analog_speedomter",
			"screen_digital_speedomter", "screen_information", "screen_settings" };

	private MainActivity main;
	private TabHost tabs;
	private ViewPager pager;

	@Test
	public void swipesTabsMenuAndBack() throws Exception {
		start();
		assertEquals(6, tabs.getTabWidget().getTabCount());
		// swipe(-1) moves to the next page, 504 to 505; two swipes right then pass 504 and reach
		// 503, which is tab 5.
		swipe(-1);
		assertShown(1, 505);
		swipe(1);
		swipe(1);
		assertShown(5, 503);
		// Clicking tab 3 on page 503 lands on 501, in the same run of six pages, 498 to 503.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		Screen.settle(main);
		assertShown(3, 501);
		AppHost.render(main, "digital_after_tab_click");

		// Menu from page 501 shows settings on 503; the first Back returns to 501 without
		// finishing, the second finishes.
		key(KeyEvent.KEYCODE_MENU);
		assertShown(5, 503);
		key(KeyEvent.KEYCODE_BACK);
		assertShown(3, 501);
		assertFalse(main.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tabChangeStepsThePagerToTheNearestPageOfThatTab() {
		start();
		// Each step stays inside the run 504 to 509 that holds the current page, so tab t lands on
		// 504 + t: tab 5 goes to 509, not to the adjacent 503.
		int[][] tabAndPage = { { 5, 509 }, { 2, 506 }, { 0, 504 }, { 4, 508 }, { 1, 505 } };
		for (int[] step : tabAndPage) {
			tabs.setCurrentTab(step[0]);
			Screen.settle(main);
			assertShown(step[0], step[1]);
		}
		// Moving the pager directly selects the tab of that page: 503 mod 6 is 5.
		pager.setCurrentItem(503);
		Screen.settle(main);
		assertShown(5, 503);
	}

	private void start() {
		main = AppHost.startConfirmed().get();
		tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		pager = (ViewPager) main.findViewById(R.id.pager);
		// Settling first lets the pager reach its start page before the first check.
		Screen.settle(main);
		assertShown(0, 504);
	}

	/**
	 * The tab, the page, the fragment the activity reports as active on that page, and the title
	 * text must all match.
	 */
	private void assertShown(int tab, int page) {
		assertEquals(tab, tabs.getCurrentTab());
		assertEquals(page, pager.getCurrentItem());
		assertEquals(PAGES[tab], main.getActiveFragment(pager, page).getClass());
		assertEquals(main.localizer.getString(TITLES[tab]), ((TextView) main.findViewById(R.id.title)).getText().toString());
	}

	/** A finger drawn across the pager: -1 to the left (next page), 1 to the right. */
	private void swipe(int direction) {
		// The drag starts and ends 10 px in from the edges at mid-height, in ten equal moves.
		float from = direction < 0 ? pager.getWidth() - 10 : 10;
		float to = direction < 0 ? 10 : pager.getWidth() - 10;
		float y = pager.getHeight() / 2f;
		// Every event shares this down time, while the looper is advanced 10 ms before each move,
		// so the event times rise.
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
		Screen.settle(main);
	}

	/** A hardware key pressed and released through the window, as the phone delivers it. */
	private void key(int code) {
		View decor = main.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Screen.settle(main);
	}
}
