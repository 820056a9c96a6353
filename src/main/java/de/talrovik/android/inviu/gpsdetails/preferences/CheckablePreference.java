package de.talrovik.android.inviu.gpsdetails.preferences;

import android.content.Context;

/**
 * A preference row with a checkbox that shows isChecked; the settings screen sets the state when
 * the row is clicked.
 */
public class CheckablePreference extends SimplePreference {

    private boolean isChecked;

    public CheckablePreference(Context context, boolean isChecked) {
        super(context);
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Only changes the field; nothing here redraws the checkbox.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
