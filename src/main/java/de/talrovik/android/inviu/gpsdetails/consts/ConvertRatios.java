package de.talrovik.android.inviu.gpsdetails.consts;

/**
 * Float ratios between metric and imperial units. Each pair multiplies to about 1: 3.28084 *
 * 0.3048 ≈ 1.0000 and 0.6213712 * 1.609344 ≈ 1.0000.
 */
public final class ConvertRatios {
    /**
     * Meters to feets conversion ratio.
     */
    public static final float METERS_TO_FEETS = 3.28084f;

    /**
     * Feets to meters conversion ratio.
     */
    public static final float FEETS_TO_METERS = 0.3048f;

    /**
     * KMH to mph conversion ratio.
     */
    public static final float KMH_TO_MPH = 0.6213712f;
    /**
     * MPH to KMH conversion ratio.
     */
    public static final float MPH_TO_KMH = 1.609344f;
}
