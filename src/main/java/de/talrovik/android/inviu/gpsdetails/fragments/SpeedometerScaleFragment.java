/*
 * Lets the user pick a speedometer range with a two-slider `SpeedometerScaleView`. It uses a
 * landscape layout when the screen is wider than it is tall. On resume it builds a caption with
 * km/h or mph, shows the stored minimum and maximum, loads that range into the view, and registers
 * a listener that keeps the two labels in step with the sliders. On pause and destroy the view is
 * asked to save its own values.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.views.SpeedometerScaleView;
import de.talrovik.android.library.resources.locale.Localizer;

/**
 * Speedometer scale seek bar fragment.
 * 
 */
public class SpeedometerScaleFragment extends Fragment {

    /** The speedometer seek bar. */
    private SpeedometerScaleView scaleView;

    /** Localizer unit */
    private Localizer localizer;

    /** The hint of selected speedometer range */
    private TextView tvCaption;

    /** The hint of minimal speed of range */
    private TextView tvMinValue;

    /** The hint of maximal speed of range */
    private TextView tvMaxValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The localizer is taken before inflating, and the cast requires the host activity to be
        // `MainActivity`.
        localizer = ((MainActivity) getActivity()).localizer;
        View view = inflater.inflate(getContentId(), container, false);

        // Consuming every unhandled touch keeps touches from falling through to views behind the
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        scaleView = (SpeedometerScaleView) view.findViewById(R.id.speedometerScale);
        tvCaption = (TextView) view.findViewById(R.id.tvCaption);
        tvMinValue = (TextView) view.findViewById(R.id.tvMinValue);
        tvMaxValue = (TextView) view.findViewById(R.id.tvMaxValue);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        String caption;
        if (Preferences.getInstance().isMetricUnits()) {

            // The caption is the localized title with the unit string in parentheses, chosen by
            // the metric preference.
            caption = localizer.getString("scale_setting_screen_title") + " (" + localizer.getString("kmh") + ")";
        } else {

            caption = localizer.getString("scale_setting_screen_title") + " (" + localizer.getString("mph") + ")";
        }

        tvCaption.setText(caption);
        // The labels start from the stored range and change only through the listener below.
        tvMinValue.setText(String.valueOf(Preferences.getInstance().getScaleMinimum()));
        tvMaxValue.setText(String.valueOf(Preferences.getInstance().getScaleMaximum()));

        scaleView.setScaleDiapason(Preferences.getInstance().getScaleMinimum(), Preferences.getInstance()
                .getScaleMaximum());
        // The listener only updates the two labels; the chosen range is stored when
        // `saveScaleValues` runs on pause or destroy.
        scaleView.setOnSliderPositionListener(new SpeedometerScaleView.OnSlidersPositionListener() {

            @Override
            public void onChange(int currentMin, int currentMax) {
                tvMinValue.setText(String.valueOf(currentMin));
                tvMaxValue.setText(String.valueOf(currentMax));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // The view saves its current range itself, so the fragment never writes the scale
        // preferences directly.
        scaleView.saveScaleValues();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        scaleView.saveScaleValues();
    }

    /**
     * Return the different content for the fragment depending on the orientation
     * 
     * @return layout content id
     */
    private int getContentId() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The same width-over-height test picks the layout: a 1920x1080 screen gets
        // `speedometer_scale_land`, and a square screen gets the portrait layout.
        return metrics.widthPixels > metrics.heightPixels ? R.layout.speedometer_scale_land
                : R.layout.speedometer_scale;
    }
}
