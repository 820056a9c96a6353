/*
 * Shows a slider for the magnetic sensor speed setting and keeps it in step with `Preferences`.
 * The layout is picked by screen shape when the view is created. `onResume` loads the stored value
 * into the `ScaleView` and sets the localized hint. `onPause` and `onDestroy` both write the
 * slider value back, so leaving the screen persists the choice.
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
import de.talrovik.android.inviu.gpsdetails.views.ScaleView;

/**
 * Magnetic sensor scale seek bar fragment.
 * 
 */
public class MagneticScaleFragment extends Fragment {

    private TextView tvHintText;
    private ScaleView scaleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentId(), container, false);

        // Returning true consumes every touch that no child handles, so those touches stop at this
        // root instead of reaching views behind the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        scaleView = (ScaleView) view.findViewById(R.id.ScaleView);
        tvHintText = (TextView) view.findViewById(R.id.tvHintText);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // `onResume` runs after `onCreateView`, so `scaleView` is already set, and the slider is
        // reloaded from the stored setting each time the fragment returns.
        scaleView.setSliderValue(Preferences.getInstance().getSpeedForMagneticSensor());

        // The cast requires the host activity to be `MainActivity`; any other host throws
        // `ClassCastException` here.
        tvHintText.setText(((MainActivity)getActivity()).localizer.getString("magnetic_scale_hint_text"));
    }

    @Override
    public void onPause() {
        super.onPause();

        Preferences.getInstance().setSpeedForMagneticSensor(scaleView.getSliderValue());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Saving again on destroy stores whatever the slider holds at that moment.
        Preferences.getInstance().setSpeedForMagneticSensor(scaleView.getSliderValue());
    }

    /**
     * Return the different content for the fragment depending on the orientation
     * 
     * @return layout content id
     */
    private int getContentId() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only a strictly wider screen gets the landscape layout, e.g. 1920x1080 picks
        // `magnetic_scale_land`, while a square screen falls to the portrait layout.
        return metrics.widthPixels > metrics.heightPixels ? R.layout.magnetic_scale_land : R.layout.magnetic_scale;
    }
}
