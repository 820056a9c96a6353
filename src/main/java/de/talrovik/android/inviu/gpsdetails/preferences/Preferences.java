package de.talrovik.android.inviu.gpsdetails.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import de.talrovik.android.inviu.gpsdetails.App;

import java.util.Locale;
import java.util.Map;

/**
 * Single store for all user settings in one private SharedPreferences file; every setter calls
 * commit(), which writes synchronously.
 */
public class Preferences {

    // private constants
    private static final String PREFERENCE = "pref";

    private static final String DEBUG_TAG = "My";

    //
    // public constants
    //

    //currently selected app language
    public static final String LANGUAGE = "language";

    public static final String APP_LAUNCH_INDEX = "app_launch_index";

    //flag that corresponds to user preference to show/or to not show EULA
    public static final String SHOW_EULA = "show_EULA";

    //flag that corresponds to user preference to show or not show rate dialog message
    public static final String IS_RATE_DIALOG_ENABLED = "is_rate_dialog_enabled";

    //flag that corresponds to user preference to show or not show scale limit message
    public static final String IS_SCALE_LIMIT_DIALOG_ON = "is_scale_dialog_on";

    //preference keys and values that are used for setup color scheme
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String FONT_COLOR = "font_color";
    public static final String FONT_TYPE = "font_type";

    //that shows which speedometer drawing methods is used in the app
    public static final String ANALOG_SPEEDOMETER_MODE = "analog_speedometer_mode";
    public static final String ANALOG_SPEEDOMETER_COMPASS = "speedometer_compass_mode";
    public static final String ANALOG_COMPASS_SPEEDOMETER = "compass_speedometer_mode";
    public static final String ANALOG_COMPASS_SPEEDOMETER_LEFT = "compass_speedometer_left";

    public static final String IS_ANALOG_SPEEDO_DIGIT_VALUE_SHOWN = "is_analog_speedometer_digit_value_shown";

    //compass scale values
    public static final String SCALE_MINIMUM = "scale_minimum";
    public static final String SCALE_MAXIMUM = "scale_maximum";

    //should compass rotate to the selected bearing or drawn scale should be rotated
    public static final String IS_COMPASS_IN_ROTATION_MODE = "is_compass_rotation_enabled";

    //maximum device speed that would not enable magnetic sensor to define heading
    public static final String MAX_SPEED_FOR_MAGNETIC_SENSOR = "max_speed_for_magnetic_sensor";

    //degrees format
    public static final String DEGREES_FORMAT = "degrees_format";
    public static final String HEADING_UNITS = "heading_units";

    //display mode for digits info panel
    public static final String DIGIT_DISPLAY_MODE = "digit_display_mode";

    //preference keys for work with units
    public static final String MEASUREMENT_UNITS = "measurement_units";

    //error reporting
    public static final String ERROR_REPORTING = "error_reporting";
    public static final String BUG_REPORT_ALWAYS = "Always";
    public static final String BUG_REPORT_ASK = "Ask";
    public static final String BUG_REPORT_NEVER = "Never";

    //maximum log file size
    public static final String MAX_LOG_SIZE = "max_log_size";

    public static final String KEEP_SCREEN_ON_ENABLED = "keep_screen_on";

    //time format
    public static final String TIME_FORMAT = "time_format";

    //should application run in demo mode
    public static final String DEMO_MODE = "demo_mode";

    // predefined units values
    public static final String METRIC_UNITS = "Metric";
    public static final String IMPERIAL_UNITS = "Imperial";

    //supported digit display modes
    public static final int DIGIT_AUTOMATIC_MODE = 0;
    public static final int DIGIT_DAY_MODE = 1;
    public static final int DIGIT_NIGHT_MODE = 2;

    private static final int SCALE_MAX_VALUE = 1200;

    // private variables
    private static SharedPreferences preference = App.getInstance().getSharedPreferences(PREFERENCE,
            Context.MODE_PRIVATE);
    private static Preferences instance = new Preferences();

    /**
     * private constructor - nothing to do
     */
    private Preferences() {
    }

    //
    // public methods
    //
    /**
     * method that returns preferences instance
     */
    public static Preferences getInstance() {
        return instance;
    }

    /**
     * method that returns whole preference map
     */
    public Map<String, ?> getPreferenceMap() {
        return preference.getAll();
    }

    /**
     * method returns the app launch index
     */
    public int getAppLaunchIndex() {
        return preference.getInt(APP_LAUNCH_INDEX, 0);
    }

    /**
     * method updates the app launch index
     */
    public void increaseAppLaunchIndex() {
        // Read and write are separate steps, so two calls made at the same time can both store the
        // same incremented value.
        int index = preference.getInt(APP_LAUNCH_INDEX, 0);

        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(APP_LAUNCH_INDEX, ++index);
        editor.commit();
    }

    /**
     * method enables/or disables EULA
     */
    public void setEULAVisibility(boolean value) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(SHOW_EULA, value);
        editor.commit();
    }

    /**
     * method indicates if the rate dialog is enabled
     */
    public boolean isRateDialogEnabled() {
        return preference.getBoolean(IS_RATE_DIALOG_ENABLED, true);
    }

    /**
     * method disables rate dialog
     */
    public void disableRateDialog() {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_RATE_DIALOG_ENABLED, false);
        editor.commit();
    }

    /**
     * method indicates if EULA is visibled or not
     */
    public boolean isEULAVisibled() {
        return preference.getBoolean(SHOW_EULA, true);
    }

    /**
     * set compass scale minimum
     */
    public void setScaleMinimum(int min) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(SCALE_MINIMUM, min);
        editor.commit();
    }

    /**
     * set compass scale maximum
     */
    public void setScaleMaximum(int max) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(SCALE_MAXIMUM, max);
        editor.commit();
    }

    /**
     * method returns compass scale minimum value
     */
    public int getScaleMinimum() {
        return preference.getInt(SCALE_MINIMUM, 0);
    }

    /**
     * method returns compass scale maximum value
     */
    public int getScaleMaximum() {
        // The maximum defaults to 1200 and the minimum to 0; the setters do not check that the
        // minimum stays below the maximum.
        return preference.getInt(SCALE_MAXIMUM, SCALE_MAX_VALUE);
    }

    /**
     * method for setting the background color of main screen
     */
    public void setBackgroundColor(int color) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(BACKGROUND_COLOR, color);
        editor.commit();
    }

    /**
     * method for setting the font color of main screen
     */
    public void setFontColor(int color) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(FONT_COLOR, color);
        editor.commit();
    }

    /**
     * method returns the color of background of main screen
     */
    public int getBackgroundColor() {
        return preference.getInt(BACKGROUND_COLOR, Color.BLACK);
    }

    /**
     * method returns the color of font of main screen
     */
    public int getFontColor() {
        return preference.getInt(FONT_COLOR, Color.WHITE);
    }

    /**
     * method for setting digit display mode;
     */
    public void setDigitDisplayMode (DigitDisplayMode digitDisplayMode){

        SharedPreferences.Editor editor = preference.edit();
        // Stores the enum name rather than its ordinal, so reordering the enum does not change
        // what a stored value means.
        editor.putString(DIGIT_DISPLAY_MODE, String.valueOf(digitDisplayMode));
        editor.commit();

    }

    /**
     * method for getting digit display mode;
     */
    public DigitDisplayMode getDigitDisplayMode () {

        String mode = preference.getString(DIGIT_DISPLAY_MODE, String.valueOf(DigitDisplayMode.AUTOMATIC));
        // Any unrecognized stored string becomes NIGHT, so a renamed or removed constant silently
        // maps to NIGHT rather than AUTOMATIC.
        return mode.equals(String.valueOf(DigitDisplayMode.AUTOMATIC)) ? DigitDisplayMode.AUTOMATIC :
            mode.equals(String.valueOf(DigitDisplayMode.DAY)) ? DigitDisplayMode.DAY : DigitDisplayMode.NIGHT;
    }

    /**
     * method for reset drawn font type
     */
    public void setFontType(String fontType) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(FONT_TYPE, fontType);
        editor.commit();
    }

    /**
     * method returns font type for drawing digit symbols
     */
    public String getFontType() {
        return preference.getString(FONT_TYPE, "default");
    }

    /**
     * method that changes the speedometer drawing mode
     */
    public void setAnalogSpeedoDrawingMethod(String method) {
        // Only the three known drawing modes are stored; any other value is logged and ignored,
        // and the previous mode stays in effect.
        if (method.equals(ANALOG_COMPASS_SPEEDOMETER) || method.equals(ANALOG_COMPASS_SPEEDOMETER_LEFT) ||
                method.equals(ANALOG_SPEEDOMETER_COMPASS)) {

            SharedPreferences.Editor editor = preference.edit();
            editor.putString(ANALOG_SPEEDOMETER_MODE, method);
            editor.commit();
        } else {
            Log.e(DEBUG_TAG, "Error: " + Preferences.class.getSimpleName() + " does not support drawing method:" +
                    method);
        }
    }

    /**
     * method for returning speedometer drawing method
     */
    public String getAnalogSpeedoDrawingMethod() {
        return preference.getString(ANALOG_SPEEDOMETER_MODE, ANALOG_SPEEDOMETER_COMPASS);
    }

    /**
     * method that enables/of disables digit representation of analog speeedo widget
     */
    public void setAnalogSpeedoDigitValueEnabled(boolean isEnabled) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_ANALOG_SPEEDO_DIGIT_VALUE_SHOWN, isEnabled);
        editor.commit();
    }

    /**
     * method that returns if digit representation of analog speedo widget is enabled/disabled
     */
    public boolean isAnalogSpeedoDigitValueEnabled() {
        return preference.getBoolean(IS_ANALOG_SPEEDO_DIGIT_VALUE_SHOWN, false);
    }

    /**
     * method that enables the mode when compass bearing is in rotation
     */
    public void setCompassRotationEnabled(boolean isEnabled) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_COMPASS_IN_ROTATION_MODE, isEnabled);
        editor.commit();
    }

    /**
     * method that returns the compass rotation mode
     */
    public boolean isCompassRotationEnabled() {
        return preference.getBoolean(IS_COMPASS_IN_ROTATION_MODE, false);
    }

    /**
     * method that sets the maximum speed of magnetic sensor calibration
     */
    public void setSpeedForMagneticSensor(int speed) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(MAX_SPEED_FOR_MAGNETIC_SENSOR, speed);
        editor.commit();
    }

    /**
     * method that returns the maximum speed of magnetic sensor calibration
     */
    public int getSpeedForMagneticSensor() {
        // The default is 5; no unit is stored with this value.
        return preference.getInt(MAX_SPEED_FOR_MAGNETIC_SENSOR, 5);
    }

    /**
     * method that saves the new app language
     */
    public void setLanguage(String language) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(LANGUAGE, language);
        editor.commit();
    }

    /**
     * method that returns currently selected app language
     */
    public String getLanguage() {
        // Defaults to the language code of Locale.ENGLISH when no language has been chosen.
        return preference.getString(LANGUAGE, Locale.ENGLISH.getLanguage());
    }

    /**
     * method for saving currently selected degrees format
     */
    public void setGeographicSystem(GeographicSystem degreesFormat) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(DEGREES_FORMAT, String.valueOf(degreesFormat));
        editor.commit();
    }

    /**
     * method for returning currently selected degrees format
     */
    public GeographicSystem getGeographicSystem() {
        String format = preference.getString(DEGREES_FORMAT, String.valueOf(GeographicSystem.DD));

        // Unknown or stale strings fall back to DD, which is also the default when nothing is
        // stored.
        return format.equals(String.valueOf(GeographicSystem.DMS)) ? GeographicSystem.DMS : format.equals(String
                .valueOf(GeographicSystem.DM)) ? GeographicSystem.DM : format.equals(String.valueOf(GeographicSystem.UTM)) ?
                GeographicSystem.UTM : format.equals(String.valueOf(GeographicSystem.MGRS)) ? GeographicSystem.MGRS :
                GeographicSystem.DD;
    }

    /**
     * method for saving currently selected heading units
     */
    public void setHeadingUnits(HeadingUnits headingUnits) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(HEADING_UNITS, String.valueOf(headingUnits));
        editor.commit();
    }

    /**
     * method for returning currently selected heading units
     */
    public HeadingUnits getHeadingUnits() {
        String units = preference.getString(HEADING_UNITS, String.valueOf(HeadingUnits.DEGREES));

        // Any value other than DEGREES, including a corrupted one, is read as CARDINAL.
        return String.valueOf(HeadingUnits.DEGREES).equals(units) ? HeadingUnits.DEGREES : HeadingUnits.CARDINAL;
    }

    /**
     * method for setup demo mode
     */
    public void setDemoMode(DemoMode demoMode) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(DEMO_MODE, String.valueOf(demoMode));
        editor.commit();
    }

    /**
     * method for returning currently selected demo mode
     */
    public DemoMode getDemoMode() {
        String mode = preference.getString(DEMO_MODE, String.valueOf(DemoMode.DISABLED));
        // Unrecognized values fall back to DISABLED, so a bad stored value never starts writing or
        // playback.
        return mode.equals(String.valueOf(DemoMode.WRITING_MODE)) ? DemoMode.WRITING_MODE :
                mode.equals(String.valueOf(DemoMode.PLAYING_MODE)) ? DemoMode.PLAYING_MODE : DemoMode
                        .DISABLED;
    }

    /**
     * method for saving time format
     */
    public void setTimeFormat(TimeFormat timeFormat) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(TIME_FORMAT, String.valueOf(timeFormat));
        editor.commit();
    }

    /**
     * method that reads time format from shared preference
     */
    public TimeFormat getTimeFormat() {
        String timeFormat = preference.getString(TIME_FORMAT, String.valueOf(TimeFormat.HOURS_24));
        // Anything other than HOURS_24 is read as HOURS_12.
        return timeFormat.equals(String.valueOf(TimeFormat.HOURS_24)) ? TimeFormat.HOURS_24 : TimeFormat.HOURS_12;
    }

    /**
     * method for setting error send method
     */
    public void setErrorReportingMethod(String method) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ERROR_REPORTING, method);
        editor.commit();
    }

    /**
     * method for getting error send method
     */
    public String getErrorReportingMethod() {
        // The stored value is expected to be one of the BUG_REPORT_* strings, but the setter does
        // not check this.
        return preference.getString(ERROR_REPORTING, BUG_REPORT_ASK);
    }

    /**
     * method that updates what units should be dispayed on main windows
     */
    public void setMeasurementUnits(String units) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(MEASUREMENT_UNITS, units);
        editor.commit();
    }

    /**
     * method that returns current preffered units
     */
    public String getMeasuremetUnits() {
        return preference.getString(MEASUREMENT_UNITS, METRIC_UNITS);
    }

    /**
     * method that return if units are preffered to be metric
     */
    public boolean isMetricUnits() {
        // Any stored string other than METRIC_UNITS counts as non-metric.
        String currentUnits = preference.getString(MEASUREMENT_UNITS, METRIC_UNITS);
        return METRIC_UNITS.equals(currentUnits);
    }

    /**
     * method that updates maximum log file size
     */
    public void setMaxLogSize(int size) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(MAX_LOG_SIZE, size);
        editor.commit();
    }

    /**
     * method that returns maximum log file size
     */
    public int getMaxLogSize() {
        // The default is 10; no unit is stored with this value.
        return preference.getInt(MAX_LOG_SIZE, 10);
    }

    /**
     * method that enables screen keep on function
     */
    public void setKeepScreenEnabled(boolean isEnabled) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(KEEP_SCREEN_ON_ENABLED, isEnabled);
        editor.commit();
    }

    /**
     * method that indicates if keep screen on function is enabled
     */
    public boolean isKeepScreenEnabled() {
        return preference.getBoolean(KEEP_SCREEN_ON_ENABLED, false);
    }

    /**
     * method disables "Scale limits exceeded" dialog
     */
    public void disableScaleLimitMessage() {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_SCALE_LIMIT_DIALOG_ON, false);
        editor.commit();
    }

    /**
     * method indicates if "Scale limits exceeded" dialog is enabled
     */
    public boolean isScaleLimitDialogEnabled() {
        return preference.getBoolean(IS_SCALE_LIMIT_DIALOG_ON, true);
    }

    /**
     * supported time formats
     */
    public enum TimeFormat {
        HOURS_24, HOURS_12
    }

    /**
     * supported degrees formats
     */
    public enum GeographicSystem {
        DMS, DM, DD, UTM, MGRS
    }

    /**
     * Supported heading units;
     */
    public enum HeadingUnits {
        DEGREES, CARDINAL
    }

    public enum DigitDisplayMode {
        AUTOMATIC, DAY, NIGHT
    }

    /**
     * supported modes
     */
    public enum DemoMode {
        DISABLED, WRITING_MODE, PLAYING_MODE
    }

}
