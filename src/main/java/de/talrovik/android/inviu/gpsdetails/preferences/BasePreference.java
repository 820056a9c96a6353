/*
 * Abstract base for preference entries that holds a Context and a title, which subclasses inherit.
 */
package de.talrovik.android.inviu.gpsdetails.preferences;

import android.content.Context;

public abstract class BasePreference {

    // variables
    protected Context context;
    private String title;

    public BasePreference(Context context) {
        this.context = context;
    }

    //
    // public access methods
    //

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int stringId) {
        // The resource id is resolved through the stored Context at call time, so afterwards the
        // title is fixed text.
        this.title = context.getString(stringId);
    }

    public String getTitle() {
        return title;
    }

}
