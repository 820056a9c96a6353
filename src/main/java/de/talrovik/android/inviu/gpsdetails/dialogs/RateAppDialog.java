/*
 * Asks the user to rate the app in a no-title, non-cancelable dialog whose caption, message and
 * three button labels come from a Localizer through the fragment arguments. The yes button records
 * in Preferences that the dialog is not wanted again, then opens the store page for this package.
 * The later button only closes the dialog. The don't-ask button records the same preference
 * without opening anything. Preferences is reached through its shared instance, so the choice
 * outlives this dialog.
 */
package de.talrovik.android.inviu.gpsdetails.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

/**
 * Dialog with question to rate application in google play market
 */
public class RateAppDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView; both must use the same
     * strings.
     */
    private static final String BUTTON_DONT_ASK = "btn_dont_ask";
    private static final String BUTTON_LATER = "btn_later";
    private static final String BUTTON_YES = "btn_yes";
    private static final String CAPTION = "caption";
    private static final String MESSAGE = "message";

    /**
     * Create new instance of dialog using {@link android.support.v4.app.DialogFragment#setArguments(android.os.Bundle)}
     * to initialize it
     *
     * @param localizer {@link Localizer}
     * @return new instance of {@link de.talrovik.android.inviu.gpsdetails.dialogs.RateAppDialog}
     */
    public static RateAppDialog newInstance(Localizer localizer) {
        RateAppDialog dialog = new RateAppDialog();
        Bundle args = new Bundle();
        args.putString(CAPTION, localizer.getString("rate_app_caption"));
        args.putString(MESSAGE, localizer.getString("rate_app_message"));
        args.putString(BUTTON_YES, localizer.getString("rate_app_button_yes"));
        args.putString(BUTTON_LATER, localizer.getString("rate_app_button_later"));
        args.putString(BUTTON_DONT_ASK, localizer.getString("rate_app_button_dont_ask"));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps do nothing, and the dialog closes only
        // through one of its three buttons.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Theme_NoBackground);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_rate_app, container, false);

        // Read once and captured by the click handlers below.
        final Bundle args = getArguments();

        // The caption text goes into the view with id tvThanks, not a view named after the
        // caption.
        TextView tvCaption = (TextView) v.findViewById(R.id.tvThanks);
        tvCaption.setText(args.getString(CAPTION));

        TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvMessage.setText(args.getString(MESSAGE));

        Button btnYes = (Button) v.findViewById(R.id.btnYes);
        btnYes.setText(args.getString(BUTTON_YES));
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Recorded before the store launch, so the choice is kept even when no store app
                // handles the intent.
                Preferences.getInstance().disableRateDialog();

                // The market scheme needs an installed store app to handle it; without one the
                // dialog only closes.
                final Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName()));
                // The URI carries the host activity's package name, so the store opens the page of
                // whichever package is running this dialog.
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no store app on this device
                }
                // Reached whether or not a store app opened, so the dialog always closes after
                // this button.
                dismiss();
            }
        });

        Button btnLater = (Button) v.findViewById(R.id.btnLater);
        btnLater.setText(args.getString(BUTTON_LATER));
        btnLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves Preferences untouched, so this choice does not disable the rate dialog.
                dismiss();
            }
        });

        Button btnDontAsk = (Button) v.findViewById(R.id.btnDontAskAgain);
        btnDontAsk.setText(args.getString(BUTTON_DONT_ASK));
        btnDontAsk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same preference call as the yes button, but no store intent is sent.
                Preferences.getInstance().disableRateDialog();

                dismiss();
            }
        });

        return v;
    }
}
