/*
 * Shows speed on an analog dial and heading as a compass needle, with an optional digit box below
 * the dial. updateLocation converts each GPS fix to km/h or mph, drives the dial and may open the
 * scale-range dialog. Above the preferred magnetic-sensor speed, the needle follows the GPS
 * bearing. At or below that speed, updateSensor combines accelerometer and magnetic readings into
 * an azimuth, corrected for screen rotation. Both paths hand the view the reversed angle (360
 * minus heading), and the digit helpers undo that reversal for display. onDemoDataReceive follows
 * the same rules using recorded demo units.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.consts.ConvertRatios;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.AzimuthUtil;
import de.talrovik.android.inviu.gpsdetails.utils.FileLog;
import de.talrovik.android.inviu.gpsdetails.utils.NumberFormatter;
import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView;

/**
 * Fragments that contains analog speedometer. 
 *
 */
public class AnalogSpeedometerFragment extends BaseFragment {
	private static final String CLASS_NAME = AnalogSpeedometerFragment.class
			.getSimpleName();

	private AnalogSpeedometerView mSpeedometer;
	private TextView mDigitValue;

	/**
	 * Last speed in the current display unit, truncated to whole units. updateSensor reads it to
	 * decide whether the sensor compass or the GPS bearing drives the needle.
	 */
	private int speed = 0;
	// old speed is used to detect, does current speed need to be corrected or
	// not.
	private float oldSpeed = 0;
	/**
	 * Set true on every onCreateView, so the first fix after the view is recreated is checked
	 * against the scale limits without reference to an earlier speed.
	 */
	private boolean isAppLaunchedFirstly;

	// values are used for building array, which are used for finding azimuth.
	private float[] mAccelerometerArray;
	private float[] mMagneticArray;

	private AzimuthUtil azimuthUtil = new AzimuthUtil();

	/**
	 * Empty constructor
	 */
	public AnalogSpeedometerFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment AnalogSpeedometerFragment.
	 */
	public static AnalogSpeedometerFragment newInstance() {
		AnalogSpeedometerFragment fragment = new AnalogSpeedometerFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Portrait layout when width is at most height, else landscape (see
		// BaseFragment.getContentId).
		fragmentLayoutId = getContentId(R.layout.analog_speedometer,
				R.layout.analog_speedometer_land);
		View view = inflater.inflate(fragmentLayoutId, container, false);

		mSpeedometer = (AnalogSpeedometerView) view
				.findViewById(R.id.speedometer);
		mDigitValue = (TextView) view.findViewById(R.id.tvDigitValue);

		Log.d(TAG, CLASS_NAME + ": onCreateView");

		isAppLaunchedFirstly = true;

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A failure while configuring the views is logged and written to the file log, and
		// onResume still completes.
		try {
			initViews();
		} catch (Exception e) {
			Log.e(TAG, CLASS_NAME + ": " + e.getMessage(), e);
			FileLog.writeExceptionToLog(this.getClass().getName(), e);
		}

	}

	@Override
	public void updateLocation(Location location) {

		if (location != null) {
			// Location speed is in m/s; multiplying by 3600 and dividing by 1000 gives km/h, and
			// the int cast truncates. For example, 9.99 m/s gives 35.964, which becomes 35.
			speed = (int) ((location.getSpeed() * 60 * 60) / 1000); // km/h

			if (!Preferences.getInstance().isMetricUnits()) {
				// The mph value is truncated a second time, after the already truncated km/h value
				// is scaled.
				speed = (int) (speed * ConvertRatios.KMH_TO_MPH); // change to mph
			}

			// check, whether current speed is not in limit. If it is not, then
			// speed diapason dialog will be showed.
			int scaleMinimum = Preferences.getInstance().getScaleMinimum();
			int scaleMaximum = Preferences.getInstance().getScaleMaximum();

			if (Preferences.getInstance().isScaleLimitDialogEnabled()) {
				// On the first fix, the dialog opens if the speed is outside the scale. That fix
				// then becomes the reference for later ones.
				if (isAppLaunchedFirstly) {
					// only if app is launched firstly, we need to compare it
					// with limits.
					if (speed < scaleMinimum || speed > scaleMaximum) {
						((MainActivity) getActivity())
								.showDialogFragment("speedometer_scale_dialog");
					}
					oldSpeed = speed;
					isAppLaunchedFirstly = false;
				} else {
					// The range check uses the units of the scale, so the speed is converted first.
					if (oldSpeed >= scaleMinimum && oldSpeed <= scaleMaximum) {
						// The dialog opens only when speed moves from inside to outside the range.
						// With scale 0–120: oldSpeed 100 and speed 130 opens it. The next fix at
						// 135 has oldSpeed 130, which is outside the range, so no dialog opens
						// until speed has returned inside.
						if ((speed < scaleMinimum || speed > scaleMaximum)) {
							((MainActivity) getActivity())
									.showDialogFragment("speedometer_scale_dialog");
						}
					}
					// Updated on every fix, whether or not the dialog opened.
					oldSpeed = speed;
				}
			}

			try {
				mSpeedometer.setSpeed(speed);
				// The needle takes the GPS bearing only above the threshold speed. At or below it,
				// updateSensor sets the bearing instead.
				if (speed > Preferences.getInstance()
						.getSpeedForMagneticSensor()) {
					// The view takes the reversed angle, as updateSensor gives it.
					mSpeedometer.setBearing(360 - location.getBearing());
				}
			} catch (NullPointerException e) {
				// Reached when a fix arrives before onCreateView has set the view.
				Log.e(TAG, CLASS_NAME + ": speedometerView is null.");
			}

			if (Preferences.getInstance().isAnalogSpeedoDigitValueEnabled()) {
				String drawingMode = Preferences.getInstance()
						.getAnalogSpeedoDrawingMethod();
				// In speedometer_compass_mode the digit box shows heading, but only above the
				// threshold speed; below it, updateSensor supplies the heading. The two
				// compass-first modes show speed on every fix.
				if (drawingMode.equals("speedometer_compass_mode")) {
					if (speed > Preferences.getInstance()
							.getSpeedForMagneticSensor()) {
						showHeadingUnits((int) (360 - location.getBearing()));
					}
				} else if (drawingMode
						.equals("compass_speedometer_mode")
						|| drawingMode
								.equals("compass_speedometer_left")) {
					setSpeedDigitValue(speed);
				}
			}
		}
	}

	@Override
	public void updateNMEA() {
	}

	@Override
	public void updateGPSStatus(int event, GpsStatus status) {
	}

	@Override
	public void updateSensor(SensorEvent event) {
		// A threshold of 0 turns the sensor compass off. Above the threshold, GPS bearing from
		// updateLocation is used instead of the sensors.
		if (Preferences.getInstance().getSpeedForMagneticSensor() == 0
				|| speed > Preferences.getInstance()
						.getSpeedForMagneticSensor())
			return;

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			mAccelerometerArray = event.values.clone();

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			mMagneticArray = event.values.clone();

		// Each array holds the latest reading of its own sensor. No azimuth is computed until both
		// sensors have reported at least once.
		if ((mAccelerometerArray != null) && (mMagneticArray != null)) {
			double azimuth = azimuthUtil.getAzimuth(mAccelerometerArray,
					mMagneticArray);
			// The azimuth is reversed to the angle the view takes. One add or subtract of 360
			// brings it back into 0–360; for example, azimuth 30 gives 330.
			int currAzimuth = (int) (360 - azimuth);
			if (currAzimuth < 0)
				currAzimuth += 360;
			else if (currAzimuth > 360)
				currAzimuth -= 360;

			// Stays at 0, meaning no correction, when the fragment has no activity.
			int rotation = 0;
			try {
				rotation = getActivity().getWindowManager()
						.getDefaultDisplay().getRotation();
			} catch (NullPointerException e) {

			}

			// compensate for the screen orientation
			switch (rotation) {
			// For example, 330 with the screen turned 90 degrees becomes 240, and 60 becomes -30,
			// which wraps to 330.
			case Surface.ROTATION_90:
				currAzimuth -= 90;
				if (currAzimuth < 0)
					currAzimuth += 360;
				break;
			case Surface.ROTATION_180:
				currAzimuth -= 180;
				if (currAzimuth < 0)
					currAzimuth += 360;
				break;
			// For example, 330 with the screen turned 270 degrees becomes 420, which wraps to 60.
			case Surface.ROTATION_270:
				currAzimuth += 90;
				if (currAzimuth > 360)
					currAzimuth -= 360;
				break;
			default:
				break;
			}

			try {
				mSpeedometer.setBearing(currAzimuth);
			} catch (NullPointerException e) {
			}

			String drawingMethod = Preferences.getInstance()
					.getAnalogSpeedoDrawingMethod();
			// Here the heading is written to the digit box regardless of the digit-value
			// preference. updateLocation checks that preference first.
			if ("speedometer_compass_mode".equals(drawingMethod)) {
				showHeadingUnits(currAzimuth);
			}
		}
	}

	/**
	 * Init views
	 */
	private void initViews() {
		// Runs on every resume, so scale limits, unit label, drawing-mode callback and digit
		// visibility pick up preference changes made while paused.
		mSpeedometer.setSpeedDiapason(
				Preferences.getInstance().getScaleMinimum(), Preferences
						.getInstance().getScaleMaximum());

		mSpeedometer.setOnDrawingMethodChange(onDrawingMethodChange);
		if (Preferences.getInstance().isMetricUnits()) {
			mSpeedometer.setMeasurementUnits(localizer.getString("kmh"));
		} else {
			mSpeedometer.setMeasurementUnits(localizer.getString("mph"));
		}
		String currentMode = Preferences.getInstance()
				.getAnalogSpeedoDrawingMethod();
		if (Preferences.getInstance().isAnalogSpeedoDigitValueEnabled()) {
			setDigitValueBackground(currentMode);
			mDigitValue.setVisibility(View.VISIBLE);
		} else {
			mDigitValue.setVisibility(View.GONE);
		}
	}

	/**
	 * A call back object which is used in analog speedometer. It is called
	 * when the drawing mode of the speedometer is changed.
	 */
	private AnalogSpeedometerView.OnDrawingMethodChange onDrawingMethodChange = new AnalogSpeedometerView.OnDrawingMethodChange() {

		// Called by the view when its drawing mode changes, so the digit box switches between the
		// heading and speed backgrounds.
		@Override
		public void onChange(String drawingMethodName) {
			setDigitValueBackground(drawingMethodName);
		}
	};

	/**
	 * Set background for digit value.
	 * 
	 * @param drawingMethodName
	 */
	private void setDigitValueBackground(String drawingMethodName) {
		// Switching mode also resets the text. Heading mode calls showHeadingUnits(0); in degrees
		// that displays 360 followed by the degree string, and in cardinal it shows north.
		if ("speedometer_compass_mode".equals(drawingMethodName)) {
			mDigitValue.setBackgroundResource(R.drawable.digit_compass);
			showHeadingUnits(0);
		} else if ("compass_speedometer_mode"
				.equals(drawingMethodName)
				|| "compass_speedometer_left"
						.equals(drawingMethodName)) {
			mDigitValue.setBackgroundResource(R.drawable.digit_speed);
			setSpeedDigitValue(0);
		}
	}

	/**
	 * Shows heading units (degrees or cardinal)
	 * 
	 * @param azimuth
	 *            - current value to be showed in digit view.
	 */
	private void showHeadingUnits(int azimuth) {
		// Any heading-units setting other than DEGREES shows the cardinal name.
		if (Preferences.getInstance().getHeadingUnits() == Preferences.HeadingUnits.DEGREES) {
			setDegreesDigitValue(azimuth);
		} else
			setCardinalDigitValue(azimuth);
	}

	/**
	 * Set text value (as degrees) to the digit text view.
	 * 
	 * @param azimuth
	 */
	private void setDegreesDigitValue(int azimuth) {
		try {
			// Undoes the reversal applied before the view, so a GPS bearing of 45 arrives as 315
			// and is shown as 45.
			int val = 360 - azimuth;
			mDigitValue.setText(String.valueOf(val)
					+ localizer.getString("degree"));
		} catch (Exception e) {
		}
	}

	/**
	 * Is used for converting degrees to cardinal units.
	 * 
	 * @param azimuth
	 *            - compass in degrees.
	 */
	private void setCardinalDigitValue(int azimuth) {
		// The angle is checked against sixteen sectors of about 22.5 degrees each. All checks run
		// in sequence, so on a shared boundary the later branch overwrites the text. For example,
		// 11 first matches north and then nne, and nne is shown; 349 ends as nnw.
		int ang = 360 - azimuth;

		// north
		if (mDigitValue != null) {
			if ((ang <= 11) || (ang >= 349)) {
				mDigitValue.setText(localizer.getString("north"));
			}
			// nne
			if ((ang >= 11) && (ang <= 34)) {
				mDigitValue.setText(localizer.getString("nne"));
			}
			// northeast
			if ((ang > 34) && (ang < 56)) {
				mDigitValue.setText(localizer.getString("northeast"));
			}
			// ene
			if ((ang >= 56) && (ang <= 79)) {
				mDigitValue.setText(localizer.getString("ene"));
			}
			// east
			if ((ang > 79) && (ang < 101)) {
				mDigitValue.setText(localizer.getString("east"));
			}
			// nnw
			if ((ang <= 349) && (ang >= 326)) {
				mDigitValue.setText(localizer.getString("nnw"));
			}
			// northwest
			if ((ang > 304) && (ang < 326)) {
				mDigitValue.setText(localizer.getString("northwest"));
			}
			// wnw
			if ((ang <= 304) && (ang >= 281)) {
				mDigitValue.setText(localizer.getString("wnw"));
			}
			// west
			if ((ang > 259) && (ang < 281)) {
				mDigitValue.setText(localizer.getString("west"));
			}
			// wsw
			if ((ang <= 259) && (ang >= 236)) {
				mDigitValue.setText(localizer.getString("wsw"));
			}
			// southwest
			if ((ang < 236) && (ang > 214)) {
				mDigitValue.setText(localizer.getString("southwest"));
			}
			// ssw
			if ((ang <= 214) && (ang >= 191)) {
				mDigitValue.setText(localizer.getString("ssw"));
			}
			// south
			if ((ang < 191) && (ang > 169)) {
				mDigitValue.setText(localizer.getString("south"));
			}
			// sse
			if ((ang <= 169) && (ang >= 146)) {
				mDigitValue.setText(localizer.getString("sse"));
			}
			// southeast
			if ((ang < 146) && (ang > 124)) {
				mDigitValue.setText(localizer.getString("southeast"));
			}
			// ese
			if ((ang <= 124) && (ang >= 101)) {
				mDigitValue.setText(localizer.getString("ese"));
			}
		}
	}

	private void setSpeedDigitValue(float value) {
		// Both this method and the caller pass the same unit preference, so the number and the
		// label always agree.
		String speedValue = NumberFormatter.format(value, 1, 1) + " ";

		if (Preferences.getInstance().isMetricUnits()) {
			mDigitValue.setText(speedValue + localizer.getString("kmh"));
		} else {
			mDigitValue.setText(speedValue + localizer.getString("mph"));
		}
	}

	@Override
	public void onDemoDataReceive(GPSUnit unit) {
		// Speed is truncated to whole units like in updateLocation, but kept in a float.
		float speed = (int) ((unit.getLocation().getSpeed() * 60 * 60) / 1000); // km/h
		if (!Preferences.getInstance().isMetricUnits()) {
			speed = (int) (speed * ConvertRatios.KMH_TO_MPH); // change to mph
		}
		float bearing;
		// The comparison is strict here, so at exactly the threshold speed the demo uses the GPS
		// bearing. A recorded sensor azimuth is reversed the same way as the GPS bearing.
		if (speed < Preferences.getInstance().getSpeedForMagneticSensor()) {
			bearing = unit.getSensorAzimuth();
			bearing = 360 - bearing;
		} else {
			// Reversed as in updateLocation: the view takes the reversed angle.
			bearing = 360 - unit.getLocation().getBearing();
		}

		if (mSpeedometer != null) {
			mSpeedometer.setSpeed((int) speed);
			mSpeedometer.setBearing(bearing);
		}

		// Any mode other than speedometer_compass_mode shows speed, and the exceptions thrown when
		// the fragment is detached are swallowed.
		if (Preferences.getInstance().isAnalogSpeedoDigitValueEnabled()) {
			String drawingMethod = Preferences.getInstance()
					.getAnalogSpeedoDrawingMethod();
			if ("speedometer_compass_mode".equals(drawingMethod)) {
				try {
					showHeadingUnits((int) bearing);
				} catch (IllegalStateException e) {
				}
			} else {
				try {
					setSpeedDigitValue(speed);
				} catch (IllegalStateException | NullPointerException e) {
				}
			}
		}
	}
}
