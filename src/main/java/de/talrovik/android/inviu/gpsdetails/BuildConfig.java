package de.talrovik.android.inviu.gpsdetails;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
