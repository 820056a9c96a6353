/*
 * Shows a no-title dialog telling the user that GPS is needed, with texts taken from a Localizer
 * and passed through the fragment arguments. The enable button opens the system location source
 * settings, and the close button finishes the host activity. Any other dismissal also finishes the
 * activity unless a closing event was recorded first. The field dialogClosedByEvent is shared by
 * the button handlers, setCloserEvent and onDismiss, and it decides whether onDismiss finishes the
 * activity.
 */
package de.talrovik.android.inviu.gpsdetails.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.library.resources.locale.Localizer;

/** GPSRequiredDialog is shown when GPS provider is turned off. */
public class GPSRequiredDialog extends DialogFragment {

    /** request result constant GPS provider found and enabled. */
    public static final int GPS_ENABLED = 3;
    /**
     * Argument keys written by newInstance and read back in onCreateView; both must use the same
     * strings.
     */
    private static final String BUTTON_CLOSE = "btn_close";
    private static final String BUTTON_ENABLE_GPS = "btn_enable_gps";
    private static final String CAPTION = "caption";
    /**
     * Closing event codes 2 and 1, distinct from GPS_ENABLED (3) and from the reset value 0.
     */
    private static final int CLOSE_BUTTON = 2;
    private static final int ENABLE_BUTTON = 1;
    private static final String MESSAGE = "message";
    /**
     * Records what closed the dialog. The value 0, set in onCreate, matches none of the three
     * codes, so a back press or an outside tap leaves it at 0 and onDismiss finishes the activity.
     */
    private int dialogClosedByEvent;

    /**
     * Creates new instance of dialog.
     * @param localizer {@link Localizer}
     * @return dialog instance.
     */
    public static GPSRequiredDialog newInstance(Localizer localizer) {
        GPSRequiredDialog dialog = new GPSRequiredDialog();
        Bundle args = new Bundle();
        // The texts are resolved here, and they survive fragment recreation because they live in
        // the arguments Bundle.
        args.putString(CAPTION, localizer.getString("gps_required"));
        args.putString(MESSAGE, localizer.getString("gps_required_message_land"));
        args.putString(BUTTON_ENABLE_GPS, localizer.getString("gps_required_enable_gps"));
        args.putString(BUTTON_CLOSE, localizer.getString("close"));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Theme_NoBackground);
        // Runs on each creation, so an event set through setCloserEvent before onCreate is
        // overwritten; it must be set after the dialog is created.
        dialogClosedByEvent = 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_gps_required, container, false);

        TextView tvCaption = (TextView) v.findViewById(R.id.tvCaption);
        tvCaption.setText(getArguments().getString(CAPTION));

        TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvMessage.setText(getArguments().getString(MESSAGE));

        Button btnEnableGPS = (Button) v.findViewById(R.id.btnEnableGPS);
        btnEnableGPS.setText(getArguments().getString(BUTTON_ENABLE_GPS));
        btnEnableGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before dismiss so that onDismiss sees ENABLE_BUTTON and keeps the activity
                // running while the settings screen opens.
                dialogClosedByEvent = ENABLE_BUTTON;
                dismiss();
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        Button btnClose = (Button) v.findViewById(R.id.btnClose);
        btnClose.setText(getArguments().getString(BUTTON_CLOSE));
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogClosedByEvent = CLOSE_BUTTON;
                dismiss();

                // onDismiss skips CLOSE_BUTTON, so the activity is finished only here and not a
                // second time there.
                getActivity().finish();
            }
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Example: after setCloserEvent(GPS_ENABLED) the value 3 skips the finish, while after a
        // back press the value 0 finishes the activity.
        if (dialogClosedByEvent != ENABLE_BUTTON && dialogClosedByEvent != CLOSE_BUTTON
                && dialogClosedByEvent != GPS_ENABLED) {
            try {
                // getActivity() returns null once the fragment is detached, and the catch turns
                // that case into a no-op.
                getActivity().finish();
            } catch (NullPointerException ex) {
                // nothing to do, dialog is without activity
            }
        }
    }

    /**
     * Forces dialog to close with some event
     * @param eventId id of event that closed the dialog
     */
    public void setCloserEvent(int eventId) {
        // Any value other than 1, 2 or 3 still lets onDismiss finish the activity.
        dialogClosedByEvent = eventId;
    }
}
