/*
 * Static helpers that build a SimplePreference or a CheckablePreference in one call. Every helper
 * constructs the object with the Context and then sets the title and the summary. The overloads
 * differ only in whether the title and summary arrive as literal strings or as string resource
 * ids. Resource ids are resolved through the Context at once rather than stored. The checked state
 * goes into the CheckablePreference constructor instead of being set afterwards. None of the
 * helpers attaches a click listener, so callers must add one themselves.
 */
package de.talrovik.android.inviu.gpsdetails.preferences;

import android.content.Context;

public final class PreferenceFactory {

    //
    // public static methods
    //


    public static SimplePreference createSimple(Context context, String title, String summary) {
        SimplePreference simplePreference = new SimplePreference(context);
        simplePreference.setTitle(title);
        simplePreference.setSummary(summary);

        return simplePreference;
    }

    public static SimplePreference createSimple(Context context, int titleId, int summaryId) {
        SimplePreference simplePreference = new SimplePreference(context);
        // Both ids pass through Context.getString, so an unknown id throws
        // Resources.NotFoundException while the entry is being created.
        simplePreference.setTitle(titleId);
        simplePreference.setSummary(summaryId);

        return simplePreference;
    }

    public static SimplePreference createSimple(Context context, int titleId, String summary) {
        SimplePreference simplePreference = new SimplePreference(context);
        simplePreference.setTitle(titleId);
        simplePreference.setSummary(summary);

        return simplePreference;
    }

    public static CheckablePreference createCheckable(Context context, String title, String summary, boolean isChecked) {
        CheckablePreference checkablePreference = new CheckablePreference(context, isChecked);
        checkablePreference.setTitle(title);
        checkablePreference.setSummary(summary);

        return checkablePreference;
    }

    public static CheckablePreference createCheckable(Context context, int titleId, int summaryId, boolean isChecked) {
        CheckablePreference checkablePreference = new CheckablePreference(context, isChecked);
        checkablePreference.setTitle(titleId);
        checkablePreference.setSummary(summaryId);

        return checkablePreference;
    }
}
