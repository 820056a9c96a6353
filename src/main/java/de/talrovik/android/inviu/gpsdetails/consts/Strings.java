package de.talrovik.android.inviu.gpsdetails.consts;

/**
 * Each constant holds a key, not the text shown to the user. The doc comments describe the text
 * the key refers to. Changing a value changes which entry is referenced, so values are kept
 * exactly as written, including unusual spellings.
 */
public final class Strings {

    /**
     * Alert message displayed when there are unloaded resources in application that are needed to
     * run application.
     */
    public static final String ALERT_RESOURCES_NOT_LOADED = "alert_message_resources_not_loaded";

    /**
     * General "cancel" label.
     */
    public static final String CANCEL = "cancel";

    /**
     * General "close" label.
     */
    public static final String CLOSE = "close";

    /**
     * General "Loading" label.
     */
    public static final String LOADING = "loading";

    /**
     * Application name label.
     */
    public static final String APP_NAME = "app_name";

    // <editor-fold defaultstate="collapsed" desc="general strings">

    /**
     * The "GENERAL" label.
     */
    public static final String GENERAL_OPTIONS = "general_options";

    /**
     * The "DISPLAY MODE" label.
     */
    public static final String DISPLAY_MODE = "display_mode_title";

    /**
     * The "AUTOMATIC" label.
     */
    public static final String DIGIT_MODE_AUTOMATIC = "digit_mode_automatic";

    /**
     * The "DAY" label.
     */
    public static final String DIGIT_MODE_DAY = "digit_mode_day";

    /**
     * The "NIGHT" label.
     */
    public static final String DIGIT_MODE_NIGHT = "digit_mode_night";

    /**
     * The "MEASUREMENT UNIT" label.
     */
    public static final String MEASUREMENT_UNIT = "measurement_unit_title";

    /**
     * The "OTHER SETTINGS" label.
     */
    public static final String OTHER_SETTINGS = "other_settings";

    /**
     * Value "Metric".
     */
    public static final String METRIC = "metric";

    /**
     * Value "Imperial".
     */
    public static final String IMPERIAL = "imperial";

    /**
     * Degree format summary.
     */
    public static final String DEGREES_FORMAT_SUMMARY = "degrees_format_summary";

    /**
     * Degree format title.
     */
    public static final String DEGREES_FORMAT_TITLE = "degrees_format_title";

    /**
     * Additional speedometer scale settings title.
     */
    public static final String ANALOG_SPEEDOMETER_SCALE_TITLE = "analog_speedometer_scale_title";

    /**
     * Additional speedometer scale settings summary.
     */
    public static final String ANALOG_SPEEDOMETER_SCALE_SUMMARY = "analog_speedometer_scale_summary";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Tabs names">
    /**
     * Satellites tab name.
     */
    public static final String SCREEN_SATELLITES = "screen_satellites";

    /**
     * SNR tab name.
     */
    public static final String SCREEN_SNR = "screen_snr";

    /**
     * Information tab name.
     */
    public static final String SCREEN_INFORMATION = "screen_information";

    /**
     * Settings tab name.
     */
    public static final String SCREEN_SETTINGS = "screen_settings";

    /**
     * Analog speedometer tab name.
     */
    public static final String SCREEN_ANALOG_SPEEDOMETER = "screen_analog_speedomter";

    /**
     * Digital screen tab name.
     */
    public static final String SCREEN_DIGIT_SPEEDOMETER = "screen_digital_speedomter";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Analog speedometer settings">

    /**
     * Analog speedometer settings label.
     */
    public static final String ANALOG_SPEEDOMETER_SETTINGS = "analog_speedometer_settings";

    /**
     * Analog speedometer title.
     */
    public static final String ANALOG_SPEEDOMETER_TITLE = "analog_speedometer_title";

    /**
     * Analog speedometer summary.
     */
    public static final String ANALOG_SPEEDOMETER_SUMMARY = "analog_speedometer_summary";

    /**
     * Heading units title.
     */
    public static final String HEADING_UNITS_TITLE = "heading_units_title";

    /**
     * Heading units summary.
     */
    public static final String HEADING_UNITS_SUMMARY = "heading_units_summary";

    /**
     * Analog speedometer degrees label.
     */
    public static final String HEADING_UNITS_DEGREE = "heading_units_degree";

    /**
     * Analog speedometer cardinal direction label.
     */
    public static final String HEADING_UNITS_CARDINAL = "heading_units_cardinal";

    /**
     * Analog speedometer direction on the scale title.
     */
    public static final String COMPASS_ROTATION_MODE_TITLE = "compass_rotation_mode_title";

    /**
     * Analog speedometer direction on the scale summary.
     */
    public static final String COMPASS_ROTATION_MODE_SUMMARY = "compass_rotation_mode_summary";
    /**
     * Title and summary keys for the demo mode option. They follow the same _title / _summary
     * naming as the other option keys.
     */
    public static final String DEMO_MODE_TITLE = "demo_mode_title";
    public static final String DEMO_MODE_SUMMARY = "demo_mode_summary";
    /**
     * State labels for demo mode: playing, writing or disabled. The keys are separate, so each
     * state is named by its own entry.
     */
    public static final String DEMO_MODE_PLAYING = "demo_mode_playing";
    public static final String DEMO_MODE_WRITING = "demo_mode_writing";
    public static final String DEMO_MODE_DISABLED = "demo_mode_disabled";
    /**
     * Title and summary keys for the option to use the magnetic sensor. They sit beside the
     * compass and azimuth keys in this group.
     */
    public static final String USE_MAGNETIC_SENSOR_TITLE = "use_magnetic_sensor_title";
    public static final String USE_MAGNETIC_SENSOR_SUMMARY = "use_magnetic_sensor_summary";

    /**
     * Magnetic scale hint label.
     */
    public static final String MAGNETIC_SCALE_HINT = "magnetic_scale_hint_text";

    /**
     * The "AZIMUTH" label.
     */
    public static final String AZIMUTH = "azimuth";

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Sunrise / Sunset">
    /**
     * The "SUNRISE AND SUNSET" label.
     */
    public static final String SUNRISE_SUNSET = "info_category_sunrise_sunset";

    /**
     * The "SUNRISE TODAY" label.
     */
    public static final String SUNRISE_TODAY = "info_sunrise_today";

    /**
     * The "SUNSET TODAY" label.
     */
    public static final String SUNSET_TODAY = "info_sunset_today";

    /**
     * The "SUNRISE TOMORROW" label.
     */
    public static final String SUNRISE_TOMORROW = "info_sunrise_tomorrow";

    /**
     * The "SUNSET TOMORROW" label.
     */
    public static final String SUNSET_TOMORROW = "info_sunset_tomorrow";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Quality of GPS">
    /**
     * The "QUALITY OF GPS" label.
     */
    public static final String QUALITY_OF_GPS = "info_category_quality_of_gps";

    /**
     * The "TIME NEEDED FOR FIX" label.
     */
    public static final String TIME_NEEDED_FOR_FIX = "info_time_needed_for_fix";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Time">
    /**
     * The "TIME" label.
     */
    public static final String TIME = "info_category_time";

    /**
     * The "GPS DATE" label.
     */
    public static final String GPS_DATE = "info_gps_date";

    /**
     * The "GPS TIME" label.
     */
    public static final String GPS_TIME = "info_gps_time";

    /**
     * The "PHONE DATE" label.
     */
    public static final String PHONE_DATE = "info_phone_date";

    /**
     * The "PHONE TIME" label.
     */
    public static final String PHONE_TIME = "info_phone_time";

    /**
     * The "UTC DATE" label.
     */
    public static final String UTC_DATE = "info_utc_date";

    /**
     * The "UTC TIME" label.
     */
    public static final String UTC_TIME = "info_utc_time";

    /**
     * The "DIFFERENCE BETWEEN UTC AND PHONE TIME" label.
     */
    public static final String DIFFERENCE_UTC_PHONE = "info_difference_utc_phone";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Own position">
    /**
     * The "OWN POSITION" label.
     */
    public static final String OWN_POSITION = "info_category_own_position";

    /**
     * The "HEIGHT" label.
     */
    public static final String HEIGHT = "info_category_height";

    /**
     * The "GPS HEIGHT" label.
     */
    public static final String GPS_HEIGHT = "info_gps_height";

    /**
     * The "HEIGHT ABOVE SEA LEVEL" label.
     */
    public static final String HEIGHT_ABOVE_SEA_LEVEL = "info_height_above_sea_level";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Speed">
    /**
     * The "SPEED" label.
     */
    public static final String SPEED = "info_category_speed";

    /**
     * The "CURRENT SPEED" label.
     */
    public static final String CURRENT_SPEED = "info_current_speed";

    /**
     * The "AVG. SPEED" label.
     */
    public static final String AVG_SPEED = "info_avg_speed";

    /**
     * The "MAX SPEED" label.
     */
    public static final String MAX_SPEED = "info_max_speed";

    /**
     * The "MIN SPEED" label.
     */
    public static final String MIN_SPEED = "info_min_speed";

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Bug report">
    /**
     * The "BUG REPORT" label.
     */
    public static final String BUG_REPORT = "options_bugreport_title";

    /**
     * The "ALWAYS SEND" label.
     */
    public static final String BUG_REPORT_ALWAYS_SEND = "options_bugreport_alwayssend";

    /**
     * The "ASK BEFORE SEND" label.
     */
    public static final String BUG_REPORT_ASK = "options_bugreport_askbeforesend";

    /**
     * The "NEVER SEND" label.
     */
    public static final String BUG_REPORT_NEVER_SEND = "options_bugreport_neversend";

    /**
     * The "ASK WHETHER TO SEND BUG REPORT" label.
     */
    public static final String BUG_REPORT_QUESTION = "options_bugreport_question";

    /**
     * The "SEND" label.
     */
    public static final String BUG_REPORT_SEND = "options_bugreport_send";

    /**
     * The "DON'T SEND" label.
     */
    public static final String BUG_REPORT_DONT_SEND = "options_bugreport_dontsend";

    /**
     * The bug report dialog header.
     */
    public static final String BUG_REPORT_DIALOG_HEADER = "bugreport_dialogheader";

    /**
     * The "OK" label.
     */
    public static final String BUG_REPORT_OK = "options_bugreport_ok";

    /**
     * The bug report subject.
     */
    public static final String BUG_REPORT_SUBJECT = "bugreport_subject";
    /**
     * The bug report option summary.
     */
    public static final String BUG_REPORT_SUMMARY = "options_bugreport_summary";

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="about">
    /**
     * The "ABOUT" label.
     */
    public static final String ABOUT = "about_title";

    /**
     * The About screen summary.
     */
    public static final String ABOUT_SUMMARY = "about_summary";

    /**
     * The About message.
     */
    public static final String ABOUT_MESSAGE = "about_message";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="help">
    /**
     * The "HELP" label.
     */
    public static final String HELP_TITLE = "help_title";

    /**
     * The Help screen summary.
     */
    public static final String HELP_SUMMARY = "help_summary";

    /**
     * The Help message.
     */
    public static final String HELP_MESSAGE = "help_message";

    /**
     * The help dialog header.
     */
    public static final String HELP_HEADER = "help_header";

    /**
     * The first sentence of Help screen.
     */
    public static final String HELP_TEXT_1 = "help_text_1";

    /**
     * The second sentence of Help screen.
     */
    public static final String HELP_TEXT_2 = "help_text_2";

    /**
     * The third sentence of Help screen.
     */
    public static final String HELP_TEXT_3 = "help_text_3";

    /**
     * The fourth sentence of Help screen.
     */
    public static final String HELP_TEXT_4 = "help_text_4";

    /**
     * The fifth sentence of Help screen.
     */
    public static final String HELP_TEXT_5 = "help_text_5";

    /**
     * The sixth sentence of Help screen.
     */
    public static final String HELP_TEXT_6 = "help_text_6";

    /**
     * The seventh sentence of Help screen.
     */
    public static final String HELP_TEXT_7 = "help_text_7";

    /**
     * The eighth sentence of Help screen.
     */
    public static final String HELP_TEXT_8 = "help_text_8";

    /**
     * The ninth sentence of Help screen.
     */
    public static final String HELP_TEXT_9 = "help_text_9";

    /**
     * The help text in the help text footer.
     */
    public static final String HELP_TEXT_FOOTER = "help_text_footer";

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="options">
    /**
     * The "MAX. LOG SIZE" label.
     */
    public static final String MAX_LOG_SIZE = "options_maxlogsize_title";

    /**
     * The "SAVE" label.
     */
    public static final String MAX_LOG_SIZE_SAVE = "options_maxlogsize_save";

    /**
     * The "EXPLANATION OF MAX LOG SIZE" label.
     */
    public static final String MAX_LOG_SIZE_VALUE = "options_maxlogsize_definedvalue";

    /**
     * The "RECOMMEND TO FRIEND" label.
     */
    public static final String RECOMMENDED_TO_FRIEND = "recommend_to_friend_title";

    /**
     * The "RECOMMEND TO FRIEND" summary text.
     */
    public static final String RECOMMENDED_TO_FRIEND_SUMMARY = "recommend_to_friend_summary";

    /**
     * The "KEEP SCREEN ON WHILE RUNNING" label.
     */
    public static final String KEEP_SCREEN_ON = "keep_screen_on_title";

    /**
     * The "KEEP SCREEN TURNED ON WHILE APPLICATION IS RUNNING" summary message.
     */
    public static final String KEEP_SCREEN_ON_SUMMARY = "keep_screen_on_summary";

    /**
     * The "TIME FORMAT" label.
     */
    public static final String TIME_FORMAT = "time_format_title";

    /**
     * The "24 HOURS" label.
     */
    public static final String HOURS_24 = "hours_24";

    /**
     * The "12 HOURS" label.
     */
    public static final String HOURS_12 = "hours_12";

    /**
     * The "RATE THIS APP" label.
     */
    public static final String RATE_APP_OPTION_TITLE = "rate_app_option_title";

    /**
     * The "RATE THIS APP" summary message.
     */
    public static final String RATE_APP_OPTION_SUMMARY = "rate_app_option_summary";

    /**
     * Language option title.
     */
    public static final String LANGUAGE_TITLE = "language_title";

    /**
     * Language option summary.
     */
    public static final String LANGUAGE_SUMMARY = "language_summary";

    /**
     * Language codes collection.
     */
    public static final String LANGUAGE_CODES = "language_codes";

    /**
     * Language names collection.
     */
    public static final String LANGUAGE_NAMES = "language_names";

    /**
     * Language URLs collection.
     */
    public static final String LANGUAGE_URLS = "language_urls";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="magnetic compass">
    /**
     * The "DEGREES" label.
     */
    public static final String DEGREE = "degree";

    /**
     * The date format label.
     */
    public static final String DD_MM_YYYY = "info_dd_mm_yyyy";

    /**
     * The time format label.
     */
    public static final String HH_MM_SS = "info_hh_mm_ss";

    /**
     * The label for text "Change your location to get accurate details".
     */
    public static final String CHANGE_YOUR_LOCATION = "info_change_your_location";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="side panel">
    /**
     * The "App rating" caption.
     */
    public static final String RATE_CAPTION = "rate_app_caption";

    /**
     * The "App rating" message.
     */
    public static final String RATE_MESSAGE = "rate_app_message";

    /**
     * The "Yes" answer.
     */
    public static final String RATE_BUTTON_YES = "rate_app_button_yes";

    /**
     * The "Later" answer.
     */
    public static final String RATE_BUTTON_LATER = "rate_app_button_later";

    /**
     * The "Don't ask again" answer.
     */
    public static final String RATE_BUTTON_DONT_ASK = "rate_app_button_dont_ask";

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Recommend e-mail">
    /**
     * The "Recommend application by e-mail" e-mail subject message.
     */
    public static final String RECOMMENDED_EMAIL_SUBJECT = "recommend_email_subject";

    /**
     * The "Recommend application by e-mail" e-mail body message.
     */
    public static final String RECOMMENDED_EMAIL_MESSAGE = "recommend_email_message";

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Range / Reach">

    /**
     * Range for car.
     */
    public static final String RANGE_TITLE_CAR = "range_title_car";

    /**
     * Range for bike.
     */
    public static final String RANGE_TITLE_BIKE = "range_title_bike";

    /**
     * Range for foot.
     */
    public static final String RANGE_TITLE_FOOT = "range_title_foot";

    /**
     * Range for plane.
     */
    public static final String RANGE_TITLE_PLANE = "range_title_plane";

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="GPS disabled">
    /**
     * GPS required.
     */
    public static final String GPS_REQUIRED = "gps_required";

    /**
     * GPS required message in land orientation.
     */
    public static final String GPS_REQUIRED_MESSAGE = "gps_required_message_land";

    /**
     * Enable GPS button label.
     */
    public static final String GPS_REQUIRED_ENABLE_GPS = "gps_required_enable_gps";
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Constants">

    /**
     * String: Don't show again.
     */
    public static final String DONT_SHOW_AGAIN = "do_not_show_again";
    /**
     * String: metric unit - km/h.
     */
    public static final String KMH = "kmh";
    /**
     * String: imperial unit - mph.
     */
    public static final String MPH = "mph";
    /**
     * String: metric unit - meters.
     */
    public static final String SHORT_METER = "shortmeters";
    /**
     * String: imperial unit - feet.
     */
    public static final String SHORT_FEET = "shortfeet";
    /**
     * North.
     */
    public static final String NORTH = "north";
    /**
     * North-east.
     */
    public static final String NORTH_EAST = "northeast";
    /**
     * East.
     */
    public static final String EAST = "east";
    /**
     * South-east.
     */
    public static final String SOUTH_EAST = "southeast";
    /**
     * South.
     */
    public static final String SOUTH = "south";
    /**
     * Sout-west.
     */
    public static final String SOUTH_WEST = "southwest";
    /**
     * West.
     */
    public static final String WEST = "west";
    /**
     * North-west.
     */
    public static final String NORTH_WEST = "northwest";
    /**
     * NNE.
     */
    public static final String NNE = "nne";
    /**
     * ENE.
     */
    public static final String ENE = "ene";
    /**
     * ESE.
     */
    public static final String ESE = "ese";
    /**
     * SSE.
     */
    public static final String SSE = "sse";
    /**
     * SSW.
     */
    public static final String SSW = "ssw";
    /**
     * WSW.
     */
    public static final String WSW = "wsw";
    /**
     * WNW.
     */
    public static final String WNW = "wnw";
    /**
     * NNW.
     */
    public static final String NNW = "nnw";
    /**
     * String: "N/A".
     */
    public static final String NOT_AVAILABLE = "not_available";
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Warning">

    /**
     * Speedometer limit message.
     */
    public static final String SPEEDOMETER_LIMIT_MESSAGE = "speedometer_limit_message";
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="GPS info">

    /**
     * The "LATITUDE" label.
     */
    public static final String LATITUDE = "latitude";

    /**
     * The "LONGITUDE" label.
     */
    public static final String LONGITUDE = "longitude";

    /**
     * World Geodetic System label.
     */
    public static final String WGS84 = "wgs84";

    /**
     * The "ALMANAC" label.
     */
    public static final String ALMANAC = "almanac";

    /**
     * The "EPHEMERIS" label.
     */
    public static final String EPHEMERIS = "ephemeris";

    /**
     * String: "Accuracy: ".
     */
    public static final String ACCURACY = "accuracy";

    /**
     * String: format for metric accuracy values.
     */
    public static final String ACCURACY_METERS = "accuracy_meters";

    /**
     * String: format for imperial accuracy values.
     */
    public static final String ACCURACY_FEETS = "accuracy_feets";

    /**
     * Degree word label.
     */
    public static final String DEGREE_WORD = "info_degree";

    /**
     * PDOP - position dilution of precision.
     */
    public static final String PDOP = "pdop";

    /**
     * HDOP - horizontal dilution of precision.
     */
    public static final String HDOP = "hdop";

    /**
     * VDOP - vertical dilution of precision.
     */
    public static final String VDOP = "vdop";

    /**
     * The "ANGLE" label.
     */
    public static final String ANGLE = "info_category_angle";

    /**
     * The "ANGLE TO NORTH" label.
     */
    public static final String ANGLE_TO_NORTH = "info_angle_to_north";

    /**
     * The "ANGLE TO MAGNETIC NORTH" label.
     */
    public static final String ANGLE_TO_MAGNETIC_NORTH = "info_angle_to_magnetic_north";

    /**
     * The "change the scale" label.
     */
    public static final String CHANGE_THE_SCALE = "change_the_scale";

    /**
     * SNR "in view" metric unit.
     */
    public static final String SNR_IN_VIEW = "snr_in_view";

    /**
     * SNR "in use" metric unit.
     */
    public static final String SNR_IN_USE = "snr_in_use";

    // </editor-fold>
    /**
     * Label for option that calls screen which allows to choose default scale.
     */
    public static final String SCALE_SETTING_SCREEN_TITLE = "scale_setting_screen_title";
    // <editor-fold defaultstate="collapsed" desc="Digital screen">

    /**
     * The "Digital screen" label.
     */
    public static final String DIGIT_SPEEDOMETER_SETTINGS = "digit_speedometer_settings";

    /**
     * Background color title.
     */
    public static final String BACKGROUND_COLOR = "background_color_title";

    /**
     * Background color summary option.
     */
    public static final String SELECT_BACKGROUND_COLOR = "background_color_summary";

    /**
     * Font color title.
     */
    public static final String FONT_COLOR = "font_color_title";

    /**
     * Font color summary option.
     */
    public static final String SELECT_FONT_COLOR = "font_color_summary";

    /**
     * Font type title.
     */
    public static final String FONT_TYPE = "font_type_title";

    /**
     * Font labels - default.
     */
    public static final String FONT_DEFAULT = "font_default";

    /**
     * Font labels - LCD plain.
     */
    public static final String FONT_LCD_PLAIN = "font_lcd_plain";

    /**
     * Font labels - Calliope.
     */
    public static final String FONT_CALLIOPE = "font_calliope";

    /**
     * Font labels - Impact.
     */
    public static final String FONT_IMPACT = "font_impact";

    /**
     * Font labels - Handgotn.
     */
    public static final String FONT_HANDGOTN = "font_handgotn";

    /**
     * Font labels - Gamecuben.
     */
    public static final String FONT_GAMECUBEN = "font_gamecuben";

    /**
     * Font labels - Futura.
     */
    public static final String FONT_FUTURA = "font_futura";

    /**
     * Font labels - Bauhaus.
     */
    public static final String FONT_BAUHAUS = "font_bauhaus";

    /**
     * Font labels - AvantGarde.
     */
    public static final String FONT_AVANT_GARDE = "font_avant_garde";

    /**
     * Font labels - Garamond Semibold.
     */
    public static final String FONT_GARAMOND_SEMIBOLD = "font_garamond_semibold";
    // </editor-fold>
}
