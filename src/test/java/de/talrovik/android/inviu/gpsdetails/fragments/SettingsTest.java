/*
 * Drives the Settings tab row by row through the Screen helpers. After each tap it checks the
 * Preferences value, the row summary, or the activity the tap started. Rows are addressed by
 * adapter position, so a row added or removed shifts every index used here. started() takes the
 * next intent from the activity's queue, so each check sees the intent of the tap just before it.
 * Setup drains the EULA intent for that reason. Other tests cover unit conversion of the scale
 * bounds, dragging the scale slider, and the max log size entry.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.HelpActivity;
import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.dialogs.ColorPickerDialog;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;
import de.talrovik.android.inviu.gpsdetails.preferences.CheckablePreference;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.preferences.SimplePreference;
import de.talrovik.android.inviu.gpsdetails.views.SpeedometerScaleView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Every row of the Settings tab, the scale conversion of the units row, the max log size entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private MainActivity main;
	/**
	 * The asserts read back, through this object, the values the app saves.
	 */
	private Preferences prefs = Preferences.getInstance();

	@Before
	public void showSettingsTab() {
		main = AppHost.startConfirmed().get();
		// The EULA is the first activity the app started.
		started();
		Screen.tab(main, 5);
	}

	/**
	 * The row's adapter item at that position, with its summary.
	 */
	private SimplePreference row(int row) {
		return (SimplePreference) Screen.settings(main).getAdapter().getItem(row);
	}

	/** Taps the row, chooses item in its dialog, returns the row's summary. */
	private String pick(int row, int item) {
		Screen.tapRow(main, row);
		Screen.choose(item);
		return row(row).getSummary();
	}

	/**
	 * Each call removes one intent from the queue and returns null when none is left.
	 */
	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Taps every row the tab has and checks what each changes; row indexes 0, 9, 14 and 19 are
	 * never tapped.
	 */
	@Test
	public void everyRowWorks() throws Exception {
		AppHost.render(main, "settings");
		// Confirming the language dialog without choosing an item keeps English.
		Screen.tapRow(main, 1);
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deutsch", languages.getListView().getAdapter().getItem(1));
		languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("en", prefs.getLanguage());

		// The share row starts a chooser; the text/plain intent it wraps travels in EXTRA_INTENT.
		Screen.tapRow(main, 2);
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.download_link)));
		Screen.tapRow(main, 3);
		assertEquals("market://details?id=" + main.getPackageName(), started().getDataString());

		// A single tap switches the preference on and sets the window flag at once.
		Screen.tapRow(main, 4);
		assertTrue(prefs.isKeepScreenEnabled());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Time format, coordinate system and heading units, each checked by its summary and its
		// saved enum.
		assertEquals("12 hours", pick(6, 1));
		assertEquals(Preferences.TimeFormat.HOURS_12, prefs.getTimeFormat());
		assertEquals("UTM", pick(7, 3));
		assertEquals(Preferences.GeographicSystem.UTM, prefs.getGeographicSystem());
		assertEquals("Cardinal directions", pick(8, 1));
		assertEquals(Preferences.HeadingUnits.CARDINAL, prefs.getHeadingUnits());

		// The scale screen opens as a fragment, and Back closes it again.
		Screen.tapRow(main, 10);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.SCALE_FRAGMENT_TAG).isVisible());
		AppHost.render(main, "settings_scale");
		main.onBackPressed();
		Screen.tapRow(main, 11);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MAGNETIC_SCALE_TAG).isVisible());
		main.onBackPressed();
		// Settling runs the pending fragment transaction, so the closed magnetic scale fragment is
		// gone by tag.
		Screen.settle(main);
		assertNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MAGNETIC_SCALE_TAG));

		Screen.tapRow(main, 12);
		assertTrue(prefs.isAnalogSpeedoDigitValueEnabled());
		Screen.tapRow(main, 13);
		assertTrue(prefs.isCompassRotationEnabled() && ((CheckablePreference) row(13)).isChecked());
		// None of the rows tapped since the store row started an activity.
		assertNull(started());

		assertEquals("Night", pick(15, 2));
		assertEquals(Preferences.DigitDisplayMode.NIGHT, prefs.getDigitDisplayMode());
		assertEquals("Bauhaus", pick(16, 2));
		assertEquals("bauhausb.ttf", prefs.getFontType());

		// Opening the picker changes nothing; a colour chosen on the wheel is kept and closes it.
		Screen.tapRow(main, 17);
		ColorPickerDialog dialog = (ColorPickerDialog) main.getSupportFragmentManager().findFragmentByTag(ColorPickerDialog.TAG);
		assertTrue(dialog.getDialog().isShowing());
		// The font colour key is absent until a colour is chosen.
		assertFalse(prefs.getPreferenceMap().containsKey(Preferences.FONT_COLOR));
		AppHost.render(dialog.getDialog().getWindow().getDecorView(), "settings_colour_picker");
		ColorPicker picker = (ColorPicker) dialog.getDialog().findViewById(R.id.picker);
		// setColor fires the picker's change, which saves the colour and dismisses the dialog once
		// the looper runs.
		picker.setColor(0xff2040e0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picker.getColor(), prefs.getFontColor());
		assertNull(main.getSupportFragmentManager().findFragmentByTag(ColorPickerDialog.TAG));
		// The background colour row uses the same picker fragment and tag.
		Screen.tapRow(main, 18);
		picker = (ColorPicker) ((ColorPickerDialog) main.getSupportFragmentManager().findFragmentByTag(ColorPickerDialog.TAG))
				.getDialog().findViewById(R.id.picker);
		picker.setColor(0xff20e040);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picker.getColor(), prefs.getBackgroundColor());

		// Row 20 is error reporting and row 22 demo mode; item 0 of the demo dialog leaves it
		// disabled.
		assertEquals("Never send", pick(20, 0));
		assertEquals("Never", prefs.getErrorReportingMethod());
		assertEquals("Record GPS data to a file and play it back", pick(22, 0));
		assertEquals(Preferences.DemoMode.DISABLED, prefs.getDemoMode());
		// Row 23 starts HelpActivity; row 24 opens the about dialog.
		Screen.tapRow(main, 23);
		assertEquals(HelpActivity.class.getName(), started().getComponent().getClassName());
		Screen.tapRow(main, 24);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) about.findViewById(R.id.text)).getText().toString().startsWith("GPS Details"));
		AppHost.render(about.getWindow().getDecorView(), "settings_about");
	}

	/** The scale bounds follow the units: 1200 km/h is 745 mph, capped at 700; 700 mph is 1126 km/h. */
	@Test
	public void unitsConvertTheScale() {
		// 1200 km/h / 1.609344 ≈ 745.6 mph, over the 700 cap, so the maximum becomes 700.
		assertEquals("Imperial", pick(5, 1));
		assertEquals(700, prefs.getScaleMaximum());
		// Choosing Imperial again must not convert a second time.
		pick(5, 1);
		assertEquals(700, prefs.getScaleMaximum());
		prefs.setScaleMinimum(100);
		// Back to metric: 700 × 1.609344 ≈ 1126.5 and 100 × 1.609344 ≈ 160.9, both kept as whole
		// numbers, 1126 and 160.
		assertEquals("Metric", pick(5, 0));
		assertEquals(1126, prefs.getScaleMaximum());
		assertEquals(160, prefs.getScaleMinimum());
	}

	/** The minimum slider dragged halfway between the marks 20 and 50 takes 35, the value under the finger. */
	@Test
	public void scaleSliderTakesTheValueUnderTheFinger() {
		Screen.tapRow(main, 10);
		Screen.settle(main);
		View scale = main.findViewById(R.id.speedometerScale);
		// These static rects are read by reflection and come from the view's last drawing.
		Rect bar = ReflectionHelpers.getStaticField(SpeedometerScaleView.class, "savedScaleRect");
		Rect slider = ReflectionHelpers.getStaticField(SpeedometerScaleView.class, "topZipRect");
		float cell = (Float) ReflectionHelpers.getField(scale, "oneScaleWidth");
		// onDraw puts the first mark 4 px below the top of the bar, and the marks one cell apart.
		float target = bar.top + 4 + 2.5f * cell;
		float x = slider.exactCenterX();
		float y = slider.exactCenterY();
		long now = SystemClock.uptimeMillis();
		scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves carry the finger from the slider's centre to the target in equal steps.
		for (int step = 1; step <= 10; step++) {
			scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 10, 0));
		}
		int minimum = Integer.parseInt(((TextView) main.findViewById(R.id.tvMinValue)).getText().toString());
		// A tolerance of 1 allows for rounding in the pixel-to-value conversion.
		assertEquals(35, minimum, 1);
	}

	/** A number is kept; a harmless mistake (not a number) falls back to 10 MB. */
	@Test
	public void maxLogSize() {
		// A text that is not a number does not fail; the size falls back to 10 MB.
		assertEquals("Current value: 25 MB", logSize("25"));
		assertEquals(25, prefs.getMaxLogSize());
		assertEquals("Current value: 10 MB", logSize("ten"));
		assertEquals(10, prefs.getMaxLogSize());
	}

	private String logSize(String text) {
		// Row 21 opens the size dialog, whose view is the EditText.
		Screen.tapRow(main, 21);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the button's handler before the summary is read.
		shadowOf(Looper.getMainLooper()).idle();
		return row(21).getSummary();
	}
}
