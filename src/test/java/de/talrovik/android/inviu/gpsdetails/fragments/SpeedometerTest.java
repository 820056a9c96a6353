/*
 * Robolectric tests of the analog speedometer tab, with its scale-limit dialog, and of the digital
 * speedometer tab. Each test starts the app, changes Preferences, then shows a tab and settles it
 * so the page is built with those preferences. drive() delivers GPS locations, and the dialog's
 * buttons are clicked through the DialogFragment found by its tag. Values are read from TextViews,
 * Preferences or private fields of the views. Time-based behaviour is checked by advancing the
 * main looper.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.AppFont;
import de.talrovik.android.inviu.gpsdetails.views.DigitSpeedometerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** The analog speedometer with its speed-limit dialog, and the digital speedometer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedometerTest {

	/**
	 * Set by start() in every test; page(), dialog() and click() read through it.
	 */
	private MainActivity main;
	/**
	 * The activity's TabHost, used by showTab() and to check which tab is current.
	 */
	private TabHost tabs;

	@Test
	public void analogNeedleHeadingAndDrawingModes() throws Exception {
		start();
		Preferences.getInstance().setAnalogSpeedoDigitValueEnabled(true);
		showTab(2);
		TextView digit = (TextView) page().findViewById(R.id.tvDigitValue);
		View speedometer = page().findViewById(R.id.speedometer);

		drive(30, 90);
		// With the digit value enabled at 30 km/h, the digit field shows the GPS bearing.
		assertEquals("90°", digit.getText().toString());
		drive(3, 0);
		for (int i = 0; i < 60; i++) {
			AppHost.sendSensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			AppHost.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, -25f, 0f, -40f);
		}
		// At 3 km/h, neither the GPS bearing of 0 nor sixty compass readings along negative x
		// change the shown heading; it stays 90°.
		assertEquals("90°", digit.getText().toString());

		// A touch at three quarters of the width and 70% of the height switches the drawing method
		// to compass-speedometer.
		touch(speedometer, 0.75f, 0.7f);
		assertEquals(Preferences.ANALOG_COMPASS_SPEEDOMETER, Preferences.getInstance().getAnalogSpeedoDrawingMethod());
		// The new mode shows the speed and units the view had before the switch.
		Object mode = ReflectionHelpers.getField(speedometer, "currentDrawingMode");
		int speed = ReflectionHelpers.getField(speedometer, "speed");
		assertEquals(speed, (int) ReflectionHelpers.getField(mode, "speed"));
		assertEquals(main.localizer.getString("kmh"), ReflectionHelpers.<String>getField(mode, "measurementUnits"));
		// At 30 km/h and bearing 135 the digit field shows the speed, and the drawing method is
		// the left-hand variant.
		drive(30, 135);
		assertEquals("30.0 km/h", digit.getText().toString());
		assertEquals(Preferences.ANALOG_COMPASS_SPEEDOMETER_LEFT, Preferences.getInstance().getAnalogSpeedoDrawingMethod());
		AppHost.render(main, "compass_speedometer_left");
		// A touch near the top left switches to the speedometer-compass method.
		touch(speedometer, 0.3f, 0.3f);
		assertEquals(Preferences.ANALOG_SPEEDOMETER_COMPASS, Preferences.getInstance().getAnalogSpeedoDrawingMethod());
	}

	@Test
	public void speedLimitDialogShowsWhenTheSpeedLeavesTheScale() {
		start();
		Preferences.getInstance().setScaleMaximum(40);
		showTab(2);
		// 50 km/h is above the 40 maximum, so the dialog is up.
		drive(50, 90);
		click(R.id.btnClose);
		assertNull(dialog());
		// Still above the scale after closing: no dialog until the speed has come back into range.
		drive(55, 90);
		assertNull(dialog());
		drive(20, 90);
		// Dropping to 20 and rising to 45 leaves and re-enters the over-scale range, so the dialog
		// shows again.
		drive(45, 90);
		click(R.id.btnChangeTheScale);
		Screen.settle(main);
		assertEquals(MainActivity.TAB_TAG_SETTINGS, tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.SCALE_FRAGMENT_TAG).isVisible());

		// Two back presses leave the scale fragment and the settings tab, returning to the
		// speedometer.
		main.onBackPressed();
		main.onBackPressed();
		Screen.settle(main);
		assertEquals(MainActivity.TAB_TAG_SPEEDOMETER, tabs.getCurrentTabTag());
		drive(50, 90);
		click(R.id.btnDoNotShowAgain);
		assertFalse(Preferences.getInstance().isScaleLimitDialogEnabled());
		drive(20, 90);
		// With the dialog turned off, a new exit from the scale shows nothing.
		drive(50, 90);
		assertNull(dialog());
	}

	@Test
	public void rangeCheckComparesTheSpeedInTheUnitsOfTheScale() {
		start();
		Preferences.getInstance().setMeasurementUnits(Preferences.IMPERIAL_UNITS);
		Preferences.getInstance().setScaleMaximum(60);
		showTab(2);
		// The scale is in mph: 90 km/h is 55.9 mph, below 60, so no dialog.
		drive(90, 0);
		assertNull(dialog());
		// 110 km/h is 68.4 mph, above 60, so the dialog shows.
		drive(110, 0);
		assertNotNull(dialog());
	}

	/** A scale that no fixed step splits into 6 to 13 digits (0 to 280 km/h) is drawn in steps of 50. */
	@Test
	public void analogScaleWithoutAFittingStep() {
		start();
		Preferences.getInstance().setScaleMaximum(280);
		showTab(2);
		drive(100, 90);
		Screen.settle(main);
		// Steps of 50 over 0 to 280 give seven marks, the last one, 300, beyond the maximum.
		assertEquals(Arrays.asList(0, 50, 100, 150, 200, 250, 300),
				ReflectionHelpers.getField(page().findViewById(R.id.speedometer), "speedometerValues"));
	}

	@Test
	public void digitalSpeedInUnitsFontColoursAndDisplayMode() throws Exception {
		// The light sensor is added before start so that the app finds it when it registers its
		// sensors.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		start();
		showTab(3);
		AppHost.sendFix();
		// sendFix() drives at 50 km/h.
		assertEquals("50.0", digits().getText());

		Preferences.getInstance().setMeasurementUnits(Preferences.IMPERIAL_UNITS);
		Preferences.getInstance().setFontType(AppFont.IMPACT);
		Preferences.getInstance().setFontColor(Color.RED);
		Preferences.getInstance().setBackgroundColor(Color.BLUE);
		Preferences.getInstance().setDigitDisplayMode(Preferences.DigitDisplayMode.NIGHT);
		// Showing the settings tab and going back brings the digital page back with the new
		// preferences.
		showTab(5);
		main.onBackPressed();
		Screen.settle(main);
		AppHost.sendFix();
		AppHost.render(main, "night_mph");
		Paint paint = ReflectionHelpers.getField(digits(), "textPaint");
		// 50 km/h is 31.07 mph, shown with one decimal as 31.1.
		assertEquals("31.1", digits().getText());
		assertEquals("mph", ((TextView) page().findViewById(R.id.tvMeasurementUnit)).getText().toString());
		assertEquals(Color.RED, paint.getColor());
		assertEquals(Color.BLUE, ((ColorDrawable) page().findViewById(R.id.main).getBackground()).getColor());
		assertEquals(AppFont.get(main, AppFont.IMPACT), paint.getTypeface());
		// A shadow radius of 40 is the night look.
		assertEquals(40f, paint.getShadowLayerRadius(), 0f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds without a fix reset the speed to 0.0.
		assertEquals("0.0", digits().getText());

		Preferences.getInstance().setDigitDisplayMode(Preferences.DigitDisplayMode.AUTOMATIC);
		showTab(0);
		// Leaving and re-showing the tab lets the page apply the automatic mode.
		showTab(3);
		paint = ReflectionHelpers.getField(digits(), "textPaint");
		AppHost.sendSensor(Sensor.TYPE_LIGHT, 50f);
		// At 50 lux the automatic mode keeps the night shadow; at 500 lux it drops it.
		assertEquals(40f, paint.getShadowLayerRadius(), 0f);
		AppHost.sendSensor(Sensor.TYPE_LIGHT, 500f);
		assertEquals(0f, paint.getShadowLayerRadius(), 0f);
	}

	private void start() {
		main = AppHost.startConfirmed().get();
		tabs = (TabHost) main.findViewById(android.R.id.tabhost);
	}

	private void showTab(int tab) {
		tabs.setCurrentTab(tab);
		Screen.settle(main);
	}

	private View page() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		return main.getActiveFragment(pager, pager.getCurrentItem()).getView();
	}

	private DigitSpeedometerView digits() {
		return (DigitSpeedometerView) page().findViewById(R.id.tvSpeedValue);
	}

	private DialogFragment dialog() {
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_SPEEDOMETER_SCALE_LIMIT);
	}

	private void click(int button) {
		dialog().getDialog().findViewById(button).performClick();
		// Idling runs what the click posted, such as dismissing the dialog or switching the tab.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A location at the given speed and GPS bearing, delivered as the receiver does. */
	private void drive(float kmh, float bearing) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(52.52);
		location.setLongitude(13.4);
		// Location speed is in m/s, for example 90 km/h becomes 25 m/s.
		location.setSpeed(kmh / 3.6f);
		location.setBearing(bearing);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at the given fraction of the view's width and height, on a drawn frame. */
	private void touch(View view, float x, float y) {
		// Settling first lays the view out; with no size the fractions would all map to 0.
		Screen.settle(main);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * x,
				view.getHeight() * y, 0));
	}
}
