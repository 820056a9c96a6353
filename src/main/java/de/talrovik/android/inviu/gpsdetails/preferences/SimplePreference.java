/*
 * A preference entry that adds a summary text and an optional click callback to the inherited
 * title, with plain accessors to set and read both.
 */
package de.talrovik.android.inviu.gpsdetails.preferences;

import android.content.Context;

public class SimplePreference extends BasePreference {

    private String summary;
    /**
     * Stays null until setOnClickListener is called, so getOnClickListener can return null.
     */
    private OnClickListener onClickListener;

    public SimplePreference(Context context) {
        super(context);
    }

    //
    // public access methods
    //

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSummary(int stringId) {
        this.summary = context.getString(stringId);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //
    // public access methods
    //

    public String getSummary() {
        return summary;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    //
    // click handler
    //

    public static interface OnClickListener {
        /**
         * Receives the int position passed by whoever dispatches the click, because this class
         * stores the listener but never calls it.
         */
        void onClick(int position);
    }
}
