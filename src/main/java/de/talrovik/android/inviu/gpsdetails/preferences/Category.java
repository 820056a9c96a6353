/*
 * A preference entry that carries only the inherited title and adds nothing to BasePreference.
 */
package de.talrovik.android.inviu.gpsdetails.preferences;

import android.content.Context;

public class Category extends BasePreference {

    public Category(Context context) {
        super(context);
    }
}
