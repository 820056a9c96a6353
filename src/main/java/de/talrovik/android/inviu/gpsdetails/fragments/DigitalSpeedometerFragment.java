/*
 * Shows speed as large digits with a unit label. Colors, font, text size and glow come from
 * preferences, and the glow can be switched by the light sensor. Each GPS fix writes the speed and
 * restarts a 3-second timer on SpeedRefreshHandler. If no further fix arrives in time, the handler
 * sets the display back to 0. Pausing resets the display at once and cancels any pending timer.
 * Demo data writes the speed but does not start the timer.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.consts.ConvertRatios;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.AppFont;
import de.talrovik.android.inviu.gpsdetails.utils.NumberFormatter;
import de.talrovik.android.inviu.gpsdetails.views.DigitSpeedometerView;

import java.lang.ref.WeakReference;

/**
 * Fragment that contains digital speedometer.
 *
 */
public class DigitalSpeedometerFragment extends BaseFragment {
    private static final String CLASS_NAME = DigitalSpeedometerFragment.class.getSimpleName();

    private DigitSpeedometerView digitSpeedometer;
    private TextView tvMeasurementUnit;
    private RelativeLayout mainLayout;

    /**
     * Created in onCreateView and used by updateLocation and onPause. Those callbacks therefore
     * rely on the view having been created.
     */
    private SpeedRefreshHandler speedHandler;

    /**
     * Glow drawn around the digits in night mode, or in dim light in automatic mode.
     */
    private final static int SHADOW_RADIUS = 40;
    private final static int SHADOW_DX = 1;
    private final static int SHADOW_DY = 1;
    /**
     * Light-sensor threshold in lux, the unit of TYPE_LIGHT values. Readings above it turn the
     * glow off.
     */
    private static final int ILLUMINANCE_RATIO = 220;

    /**
     * Empty constructor
     */
    public DigitalSpeedometerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment DigitalSpeedometerFragment.
     */
    public static DigitalSpeedometerFragment newInstance() {
        DigitalSpeedometerFragment fragment = new DigitalSpeedometerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     * @see android.support.v4.app.Fragment#onCreateView(LayoutInflater,
     *      ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

    	fragmentLayoutId = getContentId(R.layout.digit_speedometer, 
            R.layout.digit_speedometer_land);
        View view = inflater.inflate(fragmentLayoutId, container, false);

        mainLayout = (RelativeLayout)view.findViewById(R.id.main);
        digitSpeedometer = (DigitSpeedometerView) view.findViewById(R.id.tvSpeedValue);
        tvMeasurementUnit = (TextView) view.findViewById(R.id.tvMeasurementUnit);

        speedHandler = new SpeedRefreshHandler(this);

        return view;
    }

    @Override
	public void onResume() {
		super.onResume();

        try {
            // Each resume starts from a zeroed display until a fix arrives.
            digitSpeedometer.setText(NumberFormatter.format(0.0, 1, 1));
        } catch (NullPointerException e) {
        }

        initDrawingMode();

        String fontType = Preferences.getInstance().getFontType();
        Typeface face = null;
        if (fontType.equals("default")) {
            face = Typeface.DEFAULT;
        } else {
            face = AppFont.get(activity, fontType);
        }
        // With the lcd_plain font, the unit label keeps the default typeface while the digits use
        // the lcd font.
        if (face == AppFont.get(activity, "lcd_plain.ttf")) {
            tvMeasurementUnit.setTypeface(Typeface.DEFAULT);
        } else {
            tvMeasurementUnit.setTypeface(face);
        }

        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        
        // Uses <=, as getContentId does, so a square screen gets the portrait sizes with the
        // portrait layout.
        if (metrics.widthPixels <= metrics.heightPixels) {
            // Portrait sizes are chosen per font, comparing typefaces by reference with
            // AppFont.get results. A failure here is logged and the view keeps its previous size.
            try {
                if (face == AppFont.get(activity, "gamecuben_dual_set.ttf")) {
                    digitSpeedometer.setTextSize(getResources().getDimension(R.dimen.font_size_gamecuben_dual_set));

                } else if (face == AppFont.get(activity, "handgotn.ttf")) {
                    digitSpeedometer.setTextSize(getResources().getDimension(R.dimen.font_size_handgotn));
                } else {
                    digitSpeedometer.setTextSize(getResources().getDimension(R.dimen.font_size_default));
                }
            } catch (Exception e) {
                Log.e(TAG, CLASS_NAME + ": " + e.getMessage());
            }
        } else {
            // Landscape has its own size for the impact font in addition to the portrait cases.
            // Failures here are ignored.
            try {
                if (face == AppFont.get(activity, "gamecuben_dual_set.ttf")) {
                    digitSpeedometer.setTextSize(getResources().getDimension(R.dimen.font_size_land_gamecuben));

                } else if (face == AppFont.get(activity, "handgotn.ttf")) {
                    digitSpeedometer.setTextSize(getResources().getDimension(R.dimen.font_size_land_handgotn));
                } else if (face == AppFont.get(activity, "impact.ttf")) {
                    digitSpeedometer.setTextSize(getResources().getDimension(R.dimen.font_size_land_impact));
                } else {
                    digitSpeedometer.setTextSize(getResources().getDimension(R.dimen.font_size_land_default));
                }
            } catch (Exception e) {
            }
        }

        // When face is null, the digits keep the typeface they already have.
        if (face != null)
            digitSpeedometer.setTypeface(face);
	}
    
    @Override
    public void onPause() {
    	super.onPause();
        // handleMessage is called directly so the display shows 0 at once. Removing all callbacks
        // and messages then stops a pending reset from running after the pause.
        speedHandler.handleMessage(speedHandler.obtainMessage());
        speedHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateLocation(Location location) {
        // The fractional part is kept here, so 10.5 m/s shows as 37.8 km/h. The demo path
        // truncates to whole units.
        float speed = (location.getSpeed() * 60 * 60) / 1000;

        if (!Preferences.getInstance().isMetricUnits())
            speed *= ConvertRatios.KMH_TO_MPH;

        try {
            digitSpeedometer.setText(NumberFormatter.format(speed, 1, 1));
        } catch (NullPointerException e) {

        }

        try {
            // Each fix pushes the reset 3000 ms later. Only a gap of 3 seconds without fixes lets
            // the display drop to 0.
            speedHandler.refreshDelayed(3000);
        } catch (Exception e) {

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
        // Only AUTOMATIC mode follows the light sensor. DAY and NIGHT keep the shadow set in
        // initDrawingMode.
        Preferences.DigitDisplayMode currentDisplayMode = Preferences.getInstance().getDigitDisplayMode();
        if (currentDisplayMode == Preferences.DigitDisplayMode.AUTOMATIC) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                int illuminance = (int) event.values[0];
                try {
                    // For example, 500 lux removes the glow. At 150 lux, the glow is drawn with
                    // radius 40 in the font color.
                    if (illuminance > ILLUMINANCE_RATIO) {
                        digitSpeedometer.setShadowLayer(0, 0, 0, 0);
                    } else {
                        digitSpeedometer.setShadowLayer(SHADOW_RADIUS, SHADOW_DX, SHADOW_DY, Preferences.getInstance().getFontColor());
                    }
                } catch (NullPointerException e) {
                }
            }
        }
    }

    private void initDrawingMode() {
        int fontColor = Preferences.getInstance().getFontColor();
        int backgroundColor = Preferences.getInstance().getBackgroundColor();

        // Applies colors, the unit label and the initial shadow on every resume, so preference
        // changes take effect when the user returns.
        mainLayout.setBackgroundColor(backgroundColor);
        digitSpeedometer.setTextColor(fontColor);
        tvMeasurementUnit.setTextColor(fontColor);

        if (Preferences.getInstance().isMetricUnits())
            tvMeasurementUnit.setText(localizer.getString("kmh"));
        else
            tvMeasurementUnit.setText(localizer.getString("mph"));

        Preferences.DigitDisplayMode currentDisplayMode = Preferences.getInstance().getDigitDisplayMode();
        // AUTOMATIC starts with no glow until the first light reading arrives.
        if (currentDisplayMode == Preferences.DigitDisplayMode.AUTOMATIC || currentDisplayMode == Preferences.DigitDisplayMode.DAY) {
            digitSpeedometer.setShadowLayer(0, 0, 0, 0);
        } else if (currentDisplayMode == Preferences.DigitDisplayMode.NIGHT) {
            digitSpeedometer.setShadowLayer(SHADOW_RADIUS, SHADOW_DX, SHADOW_DY, fontColor);
        }
    }

    private static class SpeedRefreshHandler extends Handler {
        /**
         * A weak reference, so a delayed reset message does not keep a finished fragment from
         * being collected.
         */
        private WeakReference<DigitalSpeedometerFragment> fragment;

        public SpeedRefreshHandler(DigitalSpeedometerFragment fragment) {
            this.fragment = new WeakReference<DigitalSpeedometerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reset the displayed speed to zero
        	fragment.get().digitSpeedometer.setText(NumberFormatter.format(0d, 1, 1));
        }

        /**
         * Schedules resetting the displayed speed after the specified delay.
         * Subsequent calls to this function will "reset" the timer.
         *
         * @param delay
         *            time in milliseconds to delay.
         */
        public void refreshDelayed(long delay) {
            // Message code 0 marks a reset, and cancelling the pending one makes the new delay
            // replace the old deadline rather than add to it.
            removeMessages(0); // Cancel any pending resets
            sendMessageDelayed(obtainMessage(0), delay);
        }

    }

    @Override
    public void onDemoDataReceive(GPSUnit gpsUnit) {
        // Demo speed is truncated to whole units and no reset timer is scheduled.
        float speed = (int) ((gpsUnit.getLocation().getSpeed() * 60 * 60) / 1000);
        if (!Preferences.getInstance().isMetricUnits()) {
            speed = (int) (speed * ConvertRatios.KMH_TO_MPH); // change to mph
        }
        try {
            digitSpeedometer.setText(NumberFormatter.format(speed, 1, 1));
        } catch (NullPointerException e) {

        }
    }

}
