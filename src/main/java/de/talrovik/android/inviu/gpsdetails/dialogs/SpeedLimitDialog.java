/*
 * Tells the user about the limit of the selectable speedometer scale in a no-title, non-cancelable
 * dialog. The message and three button labels are supplied by a Localizer through the fragment
 * arguments. The change-scale button asks the host MainActivity to show a SpeedometerScaleFragment
 * and switch to the settings tab. The close button only dismisses, and the do-not-show button
 * turns the message off in Preferences. The host activity must be a MainActivity, because the
 * change-scale handler casts it.
 */
package de.talrovik.android.inviu.gpsdetails.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.fragments.SpeedometerScaleFragment;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

/**
 * Dialogfragment is informing about selectable scale limit.
 */
public class SpeedLimitDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView; both must use the same
     * strings.
     */
    private static final String BUTTON_CHANGE_SCALE = "btn_change_scale";
    private static final String BUTTON_CLOSE = "btn_close";
    private static final String BUTTON_DONT_SHOW = "btn_dont_show";
    private static final String MESSAGE = "message";

    /**
     * Creates new SpeedLimitDialog instance.
     * @param localizer localizer interface.
     * @return SpeedLimitDialog instance.
     */
    public static SpeedLimitDialog newInstance(Localizer localizer) {
        final SpeedLimitDialog dialog = new SpeedLimitDialog();

        final Bundle args = new Bundle();
        args.putString(MESSAGE, localizer.getString("speedometer_limit_message"));
        args.putString(BUTTON_CHANGE_SCALE, localizer.getString("change_the_scale"));
        args.putString(BUTTON_CLOSE, localizer.getString("close"));
        args.putString(BUTTON_DONT_SHOW, localizer.getString("do_not_show_again"));
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without cancel, only the three buttons can close the dialog.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Theme_NoBackground);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_speedometer_scale_limit, container, false);

        final TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvMessage.setText(getArguments().getString(MESSAGE));

        final Button btnChangeScale = (Button) v.findViewById(R.id.btnChangeTheScale);
        btnChangeScale.setText(getArguments().getString(BUTTON_CHANGE_SCALE));
        btnChangeScale.setOnClickListener(new View.OnClickListener() {
            // Each click builds a new SpeedometerScaleFragment and hands it over with the tag
            // scale_fragment; a host that is not a MainActivity makes the cast throw
            // ClassCastException.
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragment(new SpeedometerScaleFragment(), "scale_fragment");
                ((MainActivity) getActivity()).setCurrentTab("settingsTab");
                // Dismissed last, after both calls that need getActivity() have run.
                dismiss();
            }
        });

        Button btnClose = (Button) v.findViewById(R.id.btnClose);
        btnClose.setText(getArguments().getString(BUTTON_CLOSE));
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves Preferences untouched, so the limit message can appear again later.
                dismiss();
            }
        });

        Button btnDontShowAgain = (Button) v.findViewById(R.id.btnDoNotShowAgain);
        btnDontShowAgain.setText(getArguments().getString(BUTTON_DONT_SHOW));
        btnDontShowAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stores the choice through the shared Preferences instance before the dialog
                // closes.
                Preferences.getInstance().disableScaleLimitMessage();

                dismiss();
            }
        });

        return v;
    }
}
