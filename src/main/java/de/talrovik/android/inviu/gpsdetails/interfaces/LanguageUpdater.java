/*
 * Declares a single no-argument callback, updateLanguage, for implementers to reapply the
 * language.
 */
package de.talrovik.android.inviu.gpsdetails.interfaces;

public interface LanguageUpdater {

    void updateLanguage();

}
