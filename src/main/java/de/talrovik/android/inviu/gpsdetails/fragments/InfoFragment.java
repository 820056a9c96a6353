package de.talrovik.android.inviu.gpsdetails.fragments;

import android.app.Activity;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.consts.ConvertRatios;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.interfaces.LanguageUpdater;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.sun_calc.LocationEx;
import de.talrovik.android.inviu.gpsdetails.sun_calc.SunriseSunsetCalculator;
import de.talrovik.android.inviu.gpsdetails.utils.AzimuthUtil;
import de.talrovik.android.inviu.gpsdetails.utils.LatLonConverter;
import de.talrovik.android.inviu.gpsdetails.utils.NMEAHelper;
import de.talrovik.android.inviu.gpsdetails.utils.NumberFormatter;
import de.talrovik.android.inviu.gpsdetails.views.DetectorView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Period;

public class InfoFragment extends BaseFragment implements LanguageUpdater {

  /** Simple name of this class */
  private static final String CLASS_NAME = InfoFragment.class
      .getSimpleName();
  /** The value of empty detector (no data) */
  private static final String EMPTY_VALUE = "--";
  /** This indicates that there are enough satellites for fix */
  private static final int GPS_STATUS_FIX = 1;
  /** This indicates that there are not enough satellites for fix */
  private static final int GPS_STATUS_NO_FIX = 0;
  /** The minimum number used satellites for fix */
  private static final int MIN_SATELLITES_FOR_FIX = 3;
  /** The relative layout that is visible when bad signal screen is shown */
  private RelativeLayout badGPSReceptionScreen;
  /** The current status of the GPS fix */
  private volatile int gpsFixStatus = GPS_STATUS_NO_FIX;
  /** Number of satellites with almanac data */
  private int almanacValue = 0;
  /** Number of satellites with ephemeris data */
  private int ephemerisValue = 0;
  /** The text view looks like caption */
  private TextView tvOwnPosition;
  /** The text view looks like caption */
  private TextView tvHeight;
  /** The text view looks like caption */
  private TextView tvTime;
  /** The text view looks like caption */
  private TextView tvSunriseSunset;
  /** The text view looks like caption */
  private TextView tvAngle;
  /** The text view looks like caption */
  private TextView tvQualityOfGPS;
  /** The text view looks like caption */
  private TextView tvSpeed;
  /** The text view looks like caption */
  private TextView tvGpsNotAvailableMessage;
  /** The view that contains the latitude value */
  private DetectorView latitude;
  /** The view that contains the longitude value */
  private DetectorView longitude;
  /** The view that contains the gps height value */
  private DetectorView gpsHeight;
  /** The view that contains the height above sea level value */
  private DetectorView heightAboveSeaLevel;
  /** The view that contains the UTC date value */
  private DetectorView utcDate;
  /** The view that contains the UTC time value */
  private DetectorView utcTime;
  /** The view that contains the phone date value */
  private DetectorView phoneDate;
  /** The view that contains the phone time value */
  private DetectorView phoneTime;
  /** The view that contains the GPS date value */
  private DetectorView gpsDate;
  /** The view that contains the GPS time value */
  private DetectorView gpsTime;
  /** The view that contains the sunrise hour value */
  private DetectorView sunrise;
  /** The view that contains the sunset hour value */
  private DetectorView sunset;
  /** The view that contains the angle to north value */
  private DetectorView angleToNorth;
  /** The view that contains the angle to magnetic north value */
  private DetectorView angleToMagneticNorth;
  /** The view that contains the number of almanac value */
  private DetectorView almanac;
  /** The view that contains the number of ephemeris value */
  private DetectorView ephemeris;
  /** The view that contains the time needed for fix value */
  private DetectorView timeNeededForFix;
  /** The view that contains the horizontal dilution of precision value */
  private DetectorView hdop;
  /** The view that contains the vertical dilution of precision value */
  private DetectorView vdop;
  /** The view that contains the position dilution of precision value */
  private DetectorView pdop;
  /** The view that contains the current speed value */
  private DetectorView currentSpeed;
  /** The view that contains the average speed value */
  private DetectorView avgSpeed;
  /** The view that contains the min speed value */
  private DetectorView minSpeed;
  /** The view that contains the max speed value */
  private DetectorView maxSpeed;
  /** Currently displayed value of current speed */
  private float currentSpeedValue = 0;
  /** Currently displayed value of max speed */
  private float maxSpeedValue = 0;
  /** Currently displayed value of min speed */
  private float minSpeedValue = 10000;
  /** Currently displayed value of average speed */
  private float avgSpeedValue = 0;
  /** Sum of all measured speeds */
  private float totalSpeedValue = 0;
  /** Number of speed measurements */
  private int speedCounter = 0;
  /** The converter of geographical coordinate system */
  private LatLonConverter latLonConverter;
  /** The number format to display decimal degrees */
  private NumberFormat dotDecimalNumberFormat;
  /** UTC time from GPS in milliseconds */
  private long utcTimeInMillis = 0;
  /** Angle to magnetic north obtained from magnetic sensor */
  private int magneticNorthAngle = 0;
  /** Timer that updates phone data */
  private Timer phoneTimer;
  /** Task timer that is called every second */
  public class PhoneTimeTask extends TimerTask {
    /**
     * Runs once a second on the Timer thread. Each tick starts one more short thread that only
     * computes values and posts them to detectorHandler, because view updates have to happen on
     * the handler's thread.
     */
    public void run() {
      new Thread(new Runnable() {
        @Override
        public void run() {
          // In demo playback the phone date and time come from the recorded data in
          // onDemoDataReceive, so this tick posts nothing.
          if (Preferences.getInstance().getDemoMode() == Preferences.DemoMode.PLAYING_MODE) {}
          else {
            Date today = new Date();
            LocalDateTime time = new LocalDateTime(System.currentTimeMillis());            
            detectorHandler.sendMessage(Message.obtain(detectorHandler, DetectorHandler.PHONE_DATE, today));

            // The rotated face shows the plain phone clock. The other face shows the gap between
            // the last GPS UTC time and the phone clock.
            if (phoneTime.isRotatedNow()) {
              detectorHandler.sendMessage(Message.obtain(detectorHandler, DetectorHandler.PHONE_TIME, today));
            }
            else {
              // utcTimeInMillis stays 0 until a fix or a demo sample sets it. Before that a null
              // is posted, and the handler shows "--" for it.
              if (utcTimeInMillis != 0) {
                LocalDateTime utc = new LocalDateTime(utcTimeInMillis, DateTimeZone.UTC);
                // The Period is taken between date-times, so a gap across midnight (UTC 23:00 on
                // one day, phone 01:00 on the next) is 2 hours, not 22; only its time-of-day
                // fields are shown. The absolute value of each field is taken, so the sign is
                // dropped and the result is a clock-style gap. For example, UTC 10:00:00 against
                // phone 12:30:15 gives 02:30:15.
                Period period = new Period(utc, time);
                int hours   = period. getHours()   < 0 ?-period. getHours()   :period. getHours();
                int minutes = period.getMinutes() < 0 ?-period.getMinutes() :period.getMinutes();
                int seconds = period.getSeconds() < 0 ?-period.getSeconds() :period.getSeconds();
                // The gap is carried as a time of day today so it can go through timeFormat like
                // any other clock value.
                LocalTime localTime = new LocalTime(hours, minutes, seconds);
                detectorHandler.sendMessage(Message.obtain(detectorHandler, DetectorHandler.PHONE_TIME, localTime
                    .toDateTimeToday().toDate()));
              }
              else {
                detectorHandler.sendMessage(Message.obtain(detectorHandler, DetectorHandler.PHONE_TIME, null));
              }
            }
          }
        }
      }).start();

    }
  }

  /************************************* used in demo mode *****************************************/
  /** Currently displayed value of min demo speed */
  private float demoMinSpeed = 10000;
  /** Currently displayed value of max demo speed */
  private float demoMaxSpeed = 0;
  /** Currently displayed value of average demo speed */
  private float demoAvgSpeed = 0;
  /** Sum of all demo speeds */
  private float demoTotalSpeed = 0;
  /** Number of demo speed measurements */
  private int demoSpeedCounter = 0;
  /*-------------------------------------------------------------------------------------------*/

  /** Array for the sensor */
  private float accelerometerArray[];
  private Date sunriseToday;
  private Date sunriseTomorrow;
  private Date sunsetToday;
  private Date sunsetTomorrow;
  private float magneticArray[];
  
  /** Callback interface */
  public interface OnSunriseSunset {
    /**
     * Call when update sunrise and sunset hours
     * 
     * @param sunriseToday
     * @param sunriseTomorrow
     * @param sunsetToday
     * @param sunsetTomorrow
     */
    public void updatedSunriseSunset(Date sunriseToday, Date sunriseTomorrow, Date sunsetToday, Date sunsetTomorrow);
  }

  private OnSunriseSunset sunriseSunsetListener;
  private DetectorHandler detectorHandler = new DetectorHandler(this);
  private AzimuthUtil azimuthUtil = new AzimuthUtil();

  /**
   * Fragment instance.
   * 
   * @return {@link InfoFragment}
   */
  public static InfoFragment newInstance() {
    InfoFragment instance = new InfoFragment();
    Bundle args = new Bundle();
    instance.setArguments(args);
    return instance;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    latLonConverter = new LatLonConverter();
    dotDecimalNumberFormat = NumberFormat.getInstance(new Locale("en"));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      sunriseSunsetListener = (OnSunriseSunset) activity;
    } catch (ClassCastException e) {
      Log.e("My", CLASS_NAME + ": can't cast activity to OnSunriseSunset type");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }

    fragmentLayoutId = getContentId(R.layout.information, R.layout.information_land);
    View root = inflater.inflate(fragmentLayoutId, container, false);

    return root;
  }

  @Override
  public void onResume() {
    super.onResume();

    try {
      initDetectors(getView());
      updateTimeFormat();
    } catch (Exception e) {
      Log.e("My", CLASS_NAME + ": onResume - " + e.getMessage(), e);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Drops messages still queued by the timer and satellite threads, so none of them reaches
    // views that are being paused.
    detectorHandler.removeCallbacksAndMessages(null);
    // phoneTimer is only created in initDetectors, which onResume calls. If that call failed
    // before the timer was made, there is none to cancel.
    if (phoneTimer != null) {
      phoneTimer.cancel();
    }
  }

  @Override
  public void updateLocation(Location location) {
    // Position, speed, heights, UTC time and sun times are only refreshed once at least
    // MIN_SATELLITES_FOR_FIX satellites were used in the last satellite status. Otherwise updates
    // are ignored.
    if (gpsFixStatus == GPS_STATUS_FIX) {
      showLatitudeLongitude(location.getLatitude(), location.getLongitude());

      // GeomagneticField needs float coordinates and a timestamp in milliseconds. The altitude is
      // passed in metres as returned by Location.
      GeomagneticField currentGeomagneticField = new GeomagneticField((float) location.getLatitude(),
          (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
      
      int northAngle;
      // Both branches compute magneticNorthAngle plus declination (east positive), the heading
      // from true north. For example, a magnetic angle of 10 with a declination of 3 gives 13, and
      // with a declination of -3 it gives 7.
      if (currentGeomagneticField.getDeclination() >= 0) {
        northAngle = (int) (magneticNorthAngle + currentGeomagneticField.getDeclination());
      }
      else {
        northAngle = (int) (magneticNorthAngle - Math.abs(currentGeomagneticField.getDeclination()));
      }
      // The result is wrapped into 0..360. For example, magnetic angle 2 with declination -5 gives
      // -3, which becomes 357, and magnetic angle 358 with declination 5 gives 363, which becomes 3.
      if (northAngle < 0) {
        northAngle += 360;
      }
      else if (northAngle > 360) {
        northAngle -= 360;
      }

      try {
        angleToNorth.setDetectorValue(String.valueOf(northAngle));
      } catch (NullPointerException e) {}

      if (location.hasSpeed()) {
        /* Speed obtained from the location is in m/s. Convert it to km/h for current measurement device. */
        currentSpeedValue = location.getSpeed() * 60 * 60 / 1000;
        if (!Preferences.getInstance().isMetricUnits()) {
          // This factor converts km/h to mph. For example, 36 km/h becomes about 22.4 mph.
          currentSpeedValue *= ConvertRatios.KMH_TO_MPH;
        }

        try {
          currentSpeed.setDetectorValue(NumberFormatter.format(currentSpeedValue, 1, 1));
        } catch (NullPointerException e) {}

        // The max and min start at 0 and 10000 and are never reset here. They keep their values
        // across unit switches, so a switch mixes km/h and mph values.
        if (currentSpeedValue > maxSpeedValue) {
          maxSpeedValue = currentSpeedValue;
        }
        try {
          maxSpeed.setDetectorValue(NumberFormatter.format(maxSpeedValue, 1, 1));
        } catch (NullPointerException e) {}

        if (currentSpeedValue < minSpeedValue) {
          minSpeedValue = currentSpeedValue;
        }
        try {
          minSpeed.setDetectorValue(NumberFormatter.format(minSpeedValue, 1, 1));
        } catch (NullPointerException e) {}

        try {
          // The running sum and counter give the mean of all speed samples since the fragment was
          // created. If anything in this block throws, both are reset to zero.
          speedCounter++;
          totalSpeedValue += currentSpeedValue;
          avgSpeedValue = totalSpeedValue / speedCounter;
          avgSpeed.setDetectorValue(NumberFormatter.format(avgSpeedValue, 1, 1));
        } catch (Exception e) {
          speedCounter = 0;
          totalSpeedValue = 0;
        }
      }

      try {
        // metric units
        if (Preferences.getInstance().isMetricUnits()) {
          heightAboveSeaLevel.setDetectorValue(NumberFormatter.format(location.getAltitude(), 0, 0));
        }
        // imperial units
        else {
          // This factor converts metres to feet.
          heightAboveSeaLevel.setDetectorValue(NumberFormatter.format((location.getAltitude() * ConvertRatios.METERS_TO_FEETS), 0, 0));
        }
      } catch (NullPointerException e) {}

      // The UTC time of the fix is kept so the phone-time tick and its rotate listener can compute
      // the UTC difference.
      utcTimeInMillis = location.getTime();
      Date date = new Date(utcTimeInMillis);
      // dateFormat and timeFormat are shared and their time zone is switched in many places. Each
      // use sets the zone it needs right before formatting.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
        utcDate.setDetectorDateValue(dateFormat.format(date));
      } catch (NullPointerException e) {}
      try {
        utcTime.setDetectorTimeValue(timeFormat.format(date));
      } catch (NullPointerException e) {}

      LocationEx locationEx = new LocationEx(location.getLatitude(),
          location.getLongitude());

      SunriseSunsetCalculator sunriseSunsetCalculator = new SunriseSunsetCalculator(locationEx,
          TimeZone.getDefault());
      
      // The sun times use civil twilight, computed for today in the device's default zone.
      Calendar sunrise = sunriseSunsetCalculator.getCivilSunriseCalendarForDate(Calendar.getInstance(TimeZone
          .getDefault()));
      Calendar sunset = sunriseSunsetCalculator.getCivilSunsetCalendarForDate(Calendar.getInstance(TimeZone
          .getDefault()));
      // The sunrise and sunset views show local time, so the zone is switched back after the UTC
      // fields were formatted.
      timeFormat.setTimeZone(TimeZone.getDefault());

      // Tomorrow is taken from the phone clock, not from the GPS time.
      DateTime nextDay = new DateTime(System.currentTimeMillis()).plusDays(1);

      sunriseToday = new Date(sunrise.getTimeInMillis());
      Calendar nextSunAction = sunriseSunsetCalculator.getCivilSunriseCalendarForDate(nextDay.toCalendar(Locale
          .getDefault()));
      sunriseTomorrow = new Date(nextSunAction.getTimeInMillis());
      try {
        // The rotated face shows today's time and the other face shows tomorrow's. This matches
        // the rotate listeners set in updateStrings.
        if (this.sunrise.isRotatedNow()) {
          this.sunrise.setDetectorTimeValue(timeFormat.format(sunriseToday));
        }
        else {
          this.sunrise.setDetectorTimeValue(timeFormat.format(sunriseTomorrow));
        }
      } catch (NullPointerException e) {}

      sunsetToday = new Date(sunset.getTimeInMillis());
      nextSunAction = sunriseSunsetCalculator.getCivilSunsetCalendarForDate(nextDay.toCalendar(Locale.getDefault()));
      sunsetTomorrow = new Date(nextSunAction.getTimeInMillis());
      try {
        if (this.sunset.isRotatedNow()) {
          this.sunset.setDetectorTimeValue(timeFormat.format(sunsetToday));
        }
        else {
          this.sunset.setDetectorTimeValue(timeFormat.format(sunsetTomorrow));
        }
      } catch (NullPointerException e) {}

      // The computed sun times are only passed to the activity while recording demo data, so they
      // can be played back later.
      if (Preferences.getInstance().getDemoMode() == Preferences.DemoMode.WRITING_MODE) {
        if (sunriseSunsetListener != null)
          sunriseSunsetListener.updatedSunriseSunset(sunriseToday, sunriseTomorrow, sunsetToday, sunsetTomorrow);
      }
    }
  }

  @Override
  public void updateNMEA() {
    try {
      hdop.setDetectorValue(NumberFormatter.format(NMEAHelper.HDOP, 1, 1));
    } catch (NullPointerException e) {}
    try {
      vdop.setDetectorValue(NumberFormatter.format(NMEAHelper.VDOP, 1, 1));
    } catch (NullPointerException e) {}
    try {
      pdop.setDetectorValue(NumberFormatter.format(NMEAHelper.PDOP, 1, 1));
    } catch (NullPointerException e) {}

    // format GPS time
    if (NMEAHelper.rmcFixTime != 0) {
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date date = new Date(NMEAHelper.rmcFixTime);
      try {
        gpsDate.setDetectorDateValue(dateFormat.format(date));
      } catch (NullPointerException e) {}
      try {
        gpsTime.setDetectorTimeValue(timeFormat.format(date));
      } catch (NullPointerException e) {}
    }

    // A value of -1 in ggaHeightOfGeoid means no height. The view then shows "--" instead of a
    // number.
    if (NMEAHelper.ggaHeightOfGeoid != -1) {
      try {
        // metric units
        if (Preferences.getInstance().isMetricUnits()) {
          gpsHeight.setDetectorValue(NumberFormatter.format(NMEAHelper.ggaHeightOfGeoid, 0, 0));
        }
        // imperial units
        else {
          gpsHeight.setDetectorValue(NumberFormatter.format(NMEAHelper.ggaHeightOfGeoid * ConvertRatios.METERS_TO_FEETS, 0, 0));
        }
      } catch (NullPointerException e) {}
    }
    else {
      try {
        gpsHeight.setDetectorValue(EMPTY_VALUE);
      } catch (NullPointerException e) {}
    }

  }

  @Override
  public void updateGPSStatus(int event, final GpsStatus gpsStatus) {
    try {
      // timeToFirstFix is in milliseconds. It is shown as a UTC time of day so that, for example,
      // 75000 ms reads 00:01:15. A value of -1 means no fix yet.
      if (activity.timeToFirstFix != -1) {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeNeededForFix.setDetectorTimeValue(timeFormat.format(new Date(activity.timeToFirstFix)));
      }
      else {
        if (timeNeededForFix != null)
          timeNeededForFix.setDetectorValue(EMPTY_VALUE);
      }
    } catch (Exception e) {
      if (timeNeededForFix != null)
        timeNeededForFix.setDetectorValue(EMPTY_VALUE);
    }

    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
      // The satellite list is walked off the caller's thread, and the results are posted to the
      // handler. gpsFixStatus is written from this thread and read by updateLocation.
      new Thread(new Runnable() {
        public void run() {
          Iterable<GpsSatellite> sats = gpsStatus.getSatellites();

          Iterator<GpsSatellite> sat = sats.iterator();
          // Counted in this thread's own variables: status events come about once a second and
          // their threads may overlap.
          int almanacValue = 0;
          int ephemerisValue = 0;
          int satellitesUsed = 0;
          while (sat.hasNext()) {
            GpsSatellite gpsSatellite = sat.next();
            if (gpsSatellite.hasAlmanac())
              almanacValue++;
            if (gpsSatellite.hasEphemeris())
              ephemerisValue++;
            if (gpsSatellite.usedInFix())
              satellitesUsed++;
          }
          detectorHandler.sendMessage(Message.obtain(detectorHandler, DetectorHandler.ALMANAC_EPHEMERIS, almanacValue,
              ephemerisValue));

          // Three or more satellites used in the fix hides the bad-signal screen. Fewer satellites
          // show it and stop updateLocation from refreshing.
          if (satellitesUsed >= MIN_SATELLITES_FOR_FIX) {
            gpsFixStatus = GPS_STATUS_FIX;
            detectorHandler.sendMessage(Message.obtain(detectorHandler, DetectorHandler.BAD_SIGNAL_SCREEN, false));
          }
          else {
            gpsFixStatus = GPS_STATUS_NO_FIX;
            detectorHandler.sendMessage(Message.obtain(detectorHandler, DetectorHandler.BAD_SIGNAL_SCREEN, true));
          }
        }
      }).start();
    }
  }

  @Override
  public void updateSensor(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      // The sensor arrays are copied because the event's values array may be reused by the sensor
      // framework.
      accelerometerArray = event.values.clone();
    }
    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      magneticArray = event.values.clone();
    }

    // The azimuth is only computed after both an accelerometer reading and a magnetic reading have
    // arrived at least once.
    if ((accelerometerArray != null) && (magneticArray != null)) {
      float azimuth = azimuthUtil.getAzimuth(accelerometerArray, magneticArray);

      magneticNorthAngle = (int) azimuth;
      int rotation = 0;
      // With no activity attached, rotation stays at 0 and no compensation is applied.
      try {
        rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
      } catch (NullPointerException e) {}
      // compensate the azimuth for the screen rotation
      switch (rotation) {
        case Surface.ROTATION_0:
          if (magneticNorthAngle < 0) {
            magneticNorthAngle += 360;
          }
          else if (magneticNorthAngle > 360) {
            magneticNorthAngle -= 360;
          }
          break;
        case Surface.ROTATION_90:
          magneticNorthAngle += 90;
          if (magneticNorthAngle < 0) {
            magneticNorthAngle += 360;
          }
          else if (magneticNorthAngle > 360) {
            magneticNorthAngle -= 360;
          }
          break;
        case Surface.ROTATION_180:
          magneticNorthAngle += 180;
          if (magneticNorthAngle > 360) {
            magneticNorthAngle -= 360;
          }
          break;
        case Surface.ROTATION_270:
          magneticNorthAngle -= 90;
          if (magneticNorthAngle < 0) {
            magneticNorthAngle += 360;
          }
          else if (magneticNorthAngle > 360) {
            magneticNorthAngle -= 360;
          }
          break;
      }

      try {
        angleToMagneticNorth.setDetectorValue(String.valueOf(magneticNorthAngle));
      } catch (NullPointerException e) {}
    }
  }

  /**
   * Shows latitude, longitude by chosen format
   * 
   * @param dlatitude
   * @param dlongitude
   */
  private void showLatitudeLongitude(double dlatitude, double dlongitude) {
    Preferences.GeographicSystem geographicSystem = Preferences.getInstance().getGeographicSystem();
    switch (geographicSystem) {
      case DMS:
        try {
          latitude.setDetectorValue(latLonConverter.latLon2DMS(LatLonConverter.Coord.LATITUDE, dlatitude,
              getActivity()));
          longitude.setDetectorValue(latLonConverter
              .latLon2DMS(LatLonConverter.Coord.LONGITUDE, dlongitude, getActivity()));
        } catch (NullPointerException e) {}
        break;
      case DM:
        try {
          latitude.setDetectorValue(latLonConverter.latLon2DM(LatLonConverter.Coord.LATITUDE, dlatitude,
              getActivity()));
          longitude.setDetectorValue(latLonConverter.latLon2DM(LatLonConverter.Coord.LONGITUDE, dlongitude,
              getActivity()));
        } catch (NullPointerException e) {}
        break;
      case DD:
        try {
          // Decimal degrees use an English-locale format so the decimal separator is always a dot.
          // The 8 fraction digits are fixed, so 52.5 prints as 52.50000000.
          dotDecimalNumberFormat.setMinimumFractionDigits(8);
          dotDecimalNumberFormat.setMaximumFractionDigits(8);
          latitude.setDetectorValue(dotDecimalNumberFormat.format(dlatitude));
          longitude.setDetectorValue(dotDecimalNumberFormat.format(dlongitude));
        } catch (NullPointerException e) {}
        break;
      case UTM:
        // The converter's text is split at its last space. The part after the space is shown as
        // the longitude and everything before it as the latitude. If the text has no space,
        // lastSpace is -1, so the whole string goes to longitude and the substring call for
        // latitude throws.
        String utmLatLon = latLonConverter.latLon2UTM(dlatitude, dlongitude);
        int lastSpace = utmLatLon.lastIndexOf(' ');
        try {
          longitude.setDetectorValue(utmLatLon.substring(lastSpace + 1));
          latitude.setDetectorValue(utmLatLon.substring(0, lastSpace));
        } catch (NullPointerException e) {}
        break;
      case MGRS:
        // This is split the same way as UTM: the last space-separated token goes to longitude and
        // the rest goes to latitude.
        String mgrLatLon = latLonConverter.latLon2MGRUTM(dlatitude, dlongitude);
        int mgrLastSpace = mgrLatLon.lastIndexOf(' ');
        try {
          longitude.setDetectorValue(mgrLatLon.substring(mgrLastSpace + 1));
          latitude.setDetectorValue(mgrLatLon.substring(0, mgrLastSpace));
        } catch (NullPointerException e) {}
        break;
    }
  }

  /**
   * Initialize all detectors with initial values and place them at its position
   * 
   * @param root
   *          The root view of this fragment
   */
  private void initDetectors(View root) {
    // This runs on every onResume. The views are looked up again and a new timer is started each
    // time. The timer from the previous resume was cancelled in onPause.
    badGPSReceptionScreen = (RelativeLayout) root.findViewById(R.id.rlBadSignal);
    tvOwnPosition = (TextView) root.findViewById(R.id.tvOwnPosition);
    tvHeight = (TextView) root.findViewById(R.id.tvHeight);
    tvTime = (TextView) root.findViewById(R.id.tvTime);
    tvSunriseSunset = (TextView) root.findViewById(R.id.tvSunriseSunset);
    tvAngle = (TextView) root.findViewById(R.id.tvAngle);
    tvQualityOfGPS = (TextView) root.findViewById(R.id.tvQualityOfGPS);
    tvSpeed = (TextView) root.findViewById(R.id.tvSpeed);
    tvGpsNotAvailableMessage = (TextView) root.findViewById(R.id.tvMessage);
    latitude = (DetectorView) root.findViewById(R.id.latitude);
    longitude = (DetectorView) root.findViewById(R.id.longitude);
    gpsHeight = (DetectorView) root.findViewById(R.id.gpsHeight);
    heightAboveSeaLevel = (DetectorView) root.findViewById(R.id.heightAboveSea);
    utcDate = (DetectorView) root.findViewById(R.id.utcDate);
    utcTime = (DetectorView) root.findViewById(R.id.utcTime);
    phoneDate = (DetectorView) root.findViewById(R.id.phoneDate);
    phoneTime = (DetectorView) root.findViewById(R.id.phoneTime);
    gpsDate = (DetectorView) root.findViewById(R.id.gpsDate);
    gpsTime = (DetectorView) root.findViewById(R.id.gpsTime);
    sunrise = (DetectorView) root.findViewById(R.id.sunrise);
    sunset = (DetectorView) root.findViewById(R.id.sunset);
    angleToNorth = (DetectorView) root.findViewById(R.id.angleToNorth);
    angleToMagneticNorth = (DetectorView) root.findViewById(R.id.angleToMagneticNorth);
    almanac = (DetectorView) root.findViewById(R.id.almanac);
    ephemeris = (DetectorView) root.findViewById(R.id.ephemeris);
    timeNeededForFix = (DetectorView) root.findViewById(R.id.timeNeededForFix);
    hdop = (DetectorView) root.findViewById(R.id.hdop);
    vdop = (DetectorView) root.findViewById(R.id.vdop);
    pdop = (DetectorView) root.findViewById(R.id.pdop);
    currentSpeed = (DetectorView) root.findViewById(R.id.currentSpeed);
    avgSpeed = (DetectorView) root.findViewById(R.id.avgSpeed);
    minSpeed = (DetectorView) root.findViewById(R.id.minSpeed);
    maxSpeed = (DetectorView) root.findViewById(R.id.maxSpeed);

    // Captions need the views to be bound first, so this call has to come after the lookups.
    updateStrings();

    latitude.setValueTextSize(getResources().getDimension(R.dimen.detector_view_value_font_size_small));
    longitude.setValueTextSize(getResources().getDimension(R.dimen.detector_view_value_font_size_small));

    // phone time view rotate listener that toggles between phone time and UTC difference
    phoneTime.setOnRotateListener(new DetectorView.OnRotateListener() {

      // The toggle only switches the caption and the view's current value at once. After that, the
      // timer task keeps refreshing it according to isRotatedNow.
      public void onRotate(boolean isRotated) {
        if (isRotated) {
          phoneTime.setTopCaption(localizer.getString("info_phone_time"));
          timeFormat.setTimeZone(TimeZone.getDefault());

          phoneTime.setDetectorTimeValue(timeFormat.format(new Date(System.currentTimeMillis())));
        } else {
          phoneTime.setTopCaption(localizer.getString("info_difference_utc_phone"));

          Date date = getTimeUTCDifference(utcTimeInMillis);
          if (date != null) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            phoneTime.setDetectorTimeValue(timeFormat.format(date));
          }
          else {
            phoneTime.setDetectorValue(EMPTY_VALUE);
          }
        }
      }

    });

    // The bad-signal screen starts hidden and is shown only after a satellite status reports too
    // few used satellites.
    badGPSReceptionScreen.setVisibility(View.GONE);
    
    // starting time task
    try {
      phoneTimer = new Timer();
      // The first run is immediate and then it repeats every 1000 ms.
      phoneTimer.scheduleAtFixedRate(new PhoneTimeTask(), 0, 1000);
    } catch (Exception e) {
      Log.e("My", CLASS_NAME + ": phone task starting error (" + e.getMessage() + ")");
    }
  }
  
  /**
   * Calculates difference between UTC and phone time
   * 
   * @param utcTimeInMillis
   *          - time in milliseconds
   * @return date object
   */
  private Date getTimeUTCDifference(long utcTimeInMillis) {
    Log.d("My", "showTimeUTCDifference");
    Date date = null;
    if (utcTimeInMillis != 0) {
      // Between date-times, as in the timer task, so a gap across midnight is not wrapped.
      LocalDateTime utc = new LocalDateTime(utcTimeInMillis, DateTimeZone.UTC);
      LocalDateTime time = new LocalDateTime(System.currentTimeMillis());
      Period period = new Period(utc, time);
      int hours   = period. getHours()   < 0 ?-period. getHours()   :period. getHours();
      int minutes = period.getMinutes() < 0 ?-period.getMinutes() :period.getMinutes();
      int seconds = period.getSeconds() < 0 ?-period.getSeconds() :period.getSeconds();
      LocalTime localTime = new LocalTime(hours, minutes, seconds);
      date = localTime.toDateTimeToday().toDate();
    }
    return date;
  }

  @Override
  public void updateLanguage() {
    updateStrings();
    updateTimeFormat();
  }

  /** Update all strings in detectors that depends on locale */
  private void updateStrings() {
    // One failing view stops all later captions in this block from being set. The error is only
    // logged.
    try {
      String text;

      tvOwnPosition.setText(localizer.getString("info_category_own_position"));
      tvHeight.setText(localizer.getString("info_category_height"));
      tvTime.setText(localizer.getString("info_category_time"));
      tvSunriseSunset.setText(localizer.getString("info_category_sunrise_sunset"));
      tvAngle.setText(localizer.getString("info_category_angle"));
      tvQualityOfGPS.setText(localizer.getString("info_category_quality_of_gps"));
      tvSpeed.setText(localizer.getString("info_category_speed"));
      tvGpsNotAvailableMessage.setText(Html.fromHtml(localizer.getString("info_change_your_location")));

      // coordinate captions
      latitude.setTopCaption(localizer.getString("latitude"));
      latitude.setBottomCaption(localizer.getString("wgs84"));
      longitude.setTopCaption(localizer.getString("longitude"));
      longitude.setBottomCaption(localizer.getString("wgs84"));

      // The unit captions are read from the preference each time, so calling this again after a
      // unit change relabels the views.
      text = Preferences.getInstance().isMetricUnits() ? localizer.getString("shortmeters") : localizer
          .getString("shortfeet");
      gpsHeight.setTopCaption(localizer.getString("info_gps_height"));
      gpsHeight.setBottomCaption(text);
      heightAboveSeaLevel.setTopCaption(localizer.getString("info_height_above_sea_level"));
      heightAboveSeaLevel.setBottomCaption(text);

      utcDate.setTopCaption(localizer.getString("info_utc_date"));
      utcDate.setBottomCaption(localizer.getString("info_dd_mm_yyyy"));
      utcTime.setTopCaption(localizer.getString("info_utc_time"));
      utcTime.setBottomCaption(localizer.getString("info_hh_mm_ss"));
      phoneDate.setTopCaption(localizer.getString("info_phone_date"));
      phoneDate.setBottomCaption(localizer.getString("info_dd_mm_yyyy"));
      phoneTime.setTopCaption(localizer.getString("info_phone_time"));
      phoneTime.setBottomCaption(localizer.getString("info_hh_mm_ss"));
      gpsDate.setTopCaption(localizer.getString("info_gps_date"));
      gpsDate.setBottomCaption(localizer.getString("info_dd_mm_yyyy"));
      gpsTime.setTopCaption(localizer.getString("info_gps_time"));
      gpsTime.setBottomCaption(localizer.getString("info_hh_mm_ss"));
      sunrise.setTopCaption(localizer.getString("info_sunrise_today"));
      // This restores the sun times after a language refresh. It always shows today's values,
      // whatever face the view is on.
      if (sunriseToday != null) {
        timeFormat.setTimeZone(TimeZone.getDefault());
        sunrise.setDetectorTimeValue(timeFormat.format(sunriseToday));
      }
      sunrise.setBottomCaption(localizer.getString("info_hh_mm_ss"));
      sunset.setTopCaption(localizer.getString("info_sunset_today"));
      if (sunsetToday != null) {
        timeFormat.setTimeZone(TimeZone.getDefault());
        sunset.setDetectorTimeValue(timeFormat.format(sunsetToday));
      }
      sunset.setBottomCaption(localizer.getString("info_hh_mm_ss"));

      // set on rotate listeners for sunrise and sunset views
      sunrise.setOnRotateListener(new DetectorView.OnRotateListener() {
        public void onRotate(boolean isRotated) {
          timeFormat.setTimeZone(TimeZone.getDefault());
          if (isRotated) {
            InfoFragment.this.sunrise.setTopCaption(localizer.getString("info_sunrise_today"));
            if (sunriseToday != null) {
              sunrise.setDetectorTimeValue(timeFormat.format(sunriseToday));
            }
            else {
              sunrise.setDetectorValue(EMPTY_VALUE);
            }
          } 
          else {
            InfoFragment.this.sunrise.setTopCaption(localizer.getString("info_sunrise_tomorrow"));
            if (sunriseTomorrow != null) {
              sunrise.setDetectorTimeValue(timeFormat.format(sunriseTomorrow));
            }
            else {
              sunrise.setDetectorValue(EMPTY_VALUE);
            }
          }
        }
      });
      sunset.setOnRotateListener(new DetectorView.OnRotateListener() {
        public void onRotate(boolean isRotated) {
          timeFormat.setTimeZone(TimeZone.getDefault());
          if (isRotated) {
            InfoFragment.this.sunset.setTopCaption(localizer.getString("info_sunset_today"));
            if (sunsetToday != null) {
              sunset.setDetectorTimeValue(timeFormat.format(sunsetToday));
            }
            else {
              sunset.setDetectorValue(EMPTY_VALUE);
            }
          } 
          else {
            InfoFragment.this.sunset.setTopCaption(localizer.getString("info_sunset_tomorrow"));
            if (sunsetTomorrow != null) {
              sunset.setDetectorTimeValue(timeFormat.format(sunsetTomorrow));
            }
            else {
              sunset.setDetectorValue(EMPTY_VALUE);
            }
          }
        }
      });
      angleToNorth.setTopCaption(localizer.getString("info_angle_to_north"));
      angleToNorth.setBottomCaption(localizer.getString("info_degree"));
      angleToMagneticNorth.setTopCaption(localizer.getString("info_angle_to_magnetic_north"));
      angleToMagneticNorth.setBottomCaption(localizer.getString("info_degree"));
      almanac.setTopCaption(localizer.getString("almanac"));
      ephemeris.setTopCaption(localizer.getString("ephemeris"));
      timeNeededForFix.setTopCaption(localizer.getString("info_time_needed_for_fix"));
      timeNeededForFix.setBottomCaption(localizer.getString("info_hh_mm_ss"));
      hdop.setTopCaption(localizer.getString("hdop"));
      vdop.setTopCaption(localizer.getString("vdop"));
      pdop.setTopCaption(localizer.getString("pdop"));
      text = Preferences.getInstance().isMetricUnits() ? localizer.getString("kmh") : localizer.getString("mph");
      currentSpeed.setBottomCaption(text);
      avgSpeed.setBottomCaption(text);
      minSpeed.setBottomCaption(text);
      maxSpeed.setBottomCaption(text);

      currentSpeed.setTopCaption(localizer.getString("info_current_speed"));
      avgSpeed.setTopCaption(localizer.getString("info_avg_speed"));
      minSpeed.setTopCaption(localizer.getString("info_min_speed"));
      maxSpeed.setTopCaption(localizer.getString("info_max_speed"));
    } catch (Exception e) {
      Log.e("My", CLASS_NAME + ": strings of detectors update error (" + e.getMessage() + ")");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDemoDataReceive(GPSUnit gpsUnit) {
    /*************************** demo mode ****************************/

    /* Hide Bad GPS reception screen */
    try {
      badGPSReceptionScreen.setVisibility(View.GONE);
    } catch (NullPointerException e) {}

    /* Latitude & Longitude & Format */
    try {
      double dlatitude = gpsUnit.getLocation().getLatitude();
      double dlongitude = gpsUnit.getLocation().getLongitude();
      // A location of exactly 0, 0 is treated as "no position" in demo data.
      if ((dlatitude == 0) && (dlongitude == 0)) {
        latitude.setDetectorValue(EMPTY_VALUE);
        longitude.setDetectorValue(EMPTY_VALUE);
      }
      else {
        showLatitudeLongitude(dlatitude, dlongitude);
      }
    } catch (NullPointerException e) {}

    /* Metric or Imperial Units */
    try {
      if (Preferences.getInstance().isMetricUnits()) {
        // A value of -1 in gpsUnit.gpsHeight means no height was recorded.
        if (gpsUnit.gpsHeight != -1)
          gpsHeight.setDetectorValue(NumberFormatter.format(gpsUnit.gpsHeight, 0, 0));
        else
          gpsHeight.setDetectorValue(EMPTY_VALUE);
        heightAboveSeaLevel.setDetectorValue(NumberFormatter.format(gpsUnit.getLocation().getAltitude(), 0, 0));
      }
      else {
        if (gpsUnit.gpsHeight != -1)
          gpsHeight.setDetectorValue(NumberFormatter.format(gpsUnit.gpsHeight * ConvertRatios.METERS_TO_FEETS, 0, 0));
        else
          gpsHeight.setDetectorValue(EMPTY_VALUE);
        heightAboveSeaLevel.setDetectorValue(NumberFormatter.format((gpsUnit.getLocation().getAltitude() * ConvertRatios.METERS_TO_FEETS),
            0, 0));
      }
    } catch (NullPointerException e) {}

    /* Almanac && Ephemeris */
    try {
      almanac.setDetectorValue(String.valueOf(gpsUnit.getAlmanac()));
      ephemeris.setDetectorValue(String.valueOf(gpsUnit.getEphemeris()));
    } catch (NullPointerException e) {}

    /* HDOP && VDOP && PDOP */
    try {
      hdop.setDetectorValue(NumberFormatter.format(gpsUnit.hdop, 1, 1));
      vdop.setDetectorValue(NumberFormatter.format(gpsUnit.vdop, 1, 1));
      pdop.setDetectorValue(NumberFormatter.format(gpsUnit.pdop, 1, 1));
    } catch (NullPointerException e) {}

    /* Format UTC time */
    try {
      utcTimeInMillis = gpsUnit.getLocation().getTime();
      if (utcTimeInMillis != 0) {
        Date utcDateTime = new Date(utcTimeInMillis);
        Calendar c = Calendar.getInstance();
        c.setTime(utcDateTime);

        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(utcTimeInMillis);

        // The year can't equal both 70 and 1970, so this branch is never taken and every non-zero
        // time is displayed.
        if ((c.get(Calendar.YEAR) == 70) && (c.get(Calendar.YEAR) == 1970)) {
          utcDate.setDetectorValue(EMPTY_VALUE);
          utcTime.setDetectorValue(EMPTY_VALUE);
        }
        else {
          utcDate.setDetectorDateValue(dateFormat.format(date));
          utcTime.setDetectorTimeValue(timeFormat.format(date));
        }
      }
      else {
        utcDate.setDetectorValue(EMPTY_VALUE);
        utcTime.setDetectorValue(EMPTY_VALUE);
      }
    } catch (NullPointerException e) {}

    /* Format GPS time */
    try {
      if (gpsUnit.gpsFixTime != 0) {
        Date date = new Date(gpsUnit.gpsFixTime);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        gpsDate.setDetectorDateValue(dateFormat.format(date));
        gpsTime.setDetectorTimeValue(timeFormat.format(date));
      }
      else {
        gpsDate.setDetectorValue(EMPTY_VALUE);
        gpsTime.setDetectorValue(EMPTY_VALUE);
      }
    } catch (NullPointerException e) {}

    /* Phone Date */
    try {
      if (gpsUnit.getPhoneDate() != null) {
        timeFormat.setTimeZone(TimeZone.getDefault());
        // The GPS and UTC steps above leave dateFormat in UTC; the phone date is local.
        dateFormat.setTimeZone(TimeZone.getDefault());
        phoneDate.setDetectorDateValue(dateFormat.format(gpsUnit.getPhoneDate()));
        phoneTime.setDetectorTimeValue(timeFormat.format(gpsUnit.getPhoneDate()));
      }
      else {
        phoneDate.setDetectorValue(EMPTY_VALUE);
        phoneTime.setDetectorValue(EMPTY_VALUE);
      }
    } catch (Exception e) {}

    /* Sunrise */
    try {
      if (sunrise.isRotatedNow()) {

        if (gpsUnit.getSunriseToday() != null) {
          // timeFormat's zone here is whatever an earlier step set, for example the default zone
          // from the phone date block.
          sunrise.setDetectorTimeValue(timeFormat.format(gpsUnit.getSunriseToday()));
        }
        else {
          sunrise.setDetectorValue(EMPTY_VALUE);
        }
      }
      else {
        if (gpsUnit.getSunriseTomorrow() != null) {
          sunrise.setDetectorTimeValue(timeFormat.format(gpsUnit.getSunriseTomorrow()));
        }
        else {
          sunrise.setDetectorValue(EMPTY_VALUE);
        }
      }
    } catch (Exception e) {}
    /* Sunset */
    try {
      if (sunset.isRotatedNow()) {
        if (gpsUnit.getSunsetToday() != null) {
          sunset.setDetectorTimeValue(timeFormat.format(gpsUnit.getSunsetToday()));
        }
        else {
          sunset.setDetectorValue(EMPTY_VALUE);
        }
      }
      else {
        if (gpsUnit.getSunsetTomorrow() != null) {
          sunset.setDetectorTimeValue(timeFormat.format(gpsUnit.getSunsetTomorrow()));
        }
        else {
          sunset.setDetectorValue(EMPTY_VALUE);
        }
      }
    } catch (Exception e) {}
    
    /* Time needed for fix */
    try {
      // Zero or negative values mean no fix time was recorded. Positive values are milliseconds
      // shown as a UTC time of day.
      if (gpsUnit.getTimeNeededForFix() > 0) {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeNeededForFix.setDetectorTimeValue(timeFormat.format(new Date(gpsUnit.getTimeNeededForFix())));
      }
      else {
        timeNeededForFix.setDetectorValue(EMPTY_VALUE);
      }
    } catch (Exception e) {}

    /* Angle to magnetic north */
    try {
      angleToMagneticNorth.setDetectorValue(NumberFormatter.format(gpsUnit.getSensorAzimuth(), 0, 0));

      GeomagneticField currentGeomagneticField = new GeomagneticField((float) gpsUnit.getLocation().getLatitude(),
          (float) gpsUnit.getLocation().getLongitude(), (float) gpsUnit.getLocation().getAltitude(),
          System.currentTimeMillis());

      // As in updateLocation: magnetic angle plus declination, wrapped into 0..360.
      int northAngle = (int) (gpsUnit.getSensorAzimuth() + currentGeomagneticField.getDeclination());
      if (northAngle < 0) {
        northAngle += 360;
      }
      else if (northAngle > 360) {
        northAngle -= 360;
      }
      angleToNorth.setDetectorValue(String.valueOf(northAngle));
    } catch (NullPointerException e) {}

    /* Speed */
    try {
      // This is the same km/h and mph conversion as updateLocation, but it uses separate demo
      // accumulators so playback doesn't mix with live statistics.
      float speed = gpsUnit.getLocation().getSpeed() * 60 * 60 / 1000;
      if (!Preferences.getInstance().isMetricUnits())
        speed *= ConvertRatios.KMH_TO_MPH;
      
      /* Current Speed */
      currentSpeed.setDetectorValue(NumberFormatter.format(speed, 1, 1));

      /* Max Speed */
      if (speed > demoMaxSpeed)
        demoMaxSpeed = speed;
      maxSpeed.setDetectorValue(NumberFormatter.format(demoMaxSpeed, 1, 1));

      /* Min Speed */
      if (speed < demoMinSpeed)
        demoMinSpeed = speed;
      minSpeed.setDetectorValue(NumberFormatter.format(demoMinSpeed, 1, 1));

      /* Average Speed */
      try {
        demoSpeedCounter++;
        demoTotalSpeed += speed;
        demoAvgSpeed = demoTotalSpeed / demoSpeedCounter;
        avgSpeed.setDetectorValue(NumberFormatter.format(demoAvgSpeed, 1, 1));
      } catch (Exception e) {
        demoSpeedCounter = 0;
        demoTotalSpeed = 0;
      }
    } catch (NullPointerException e) {}
  }

  /**
   * {@link Handler} for updating detector view
   * 
   */
  private static class DetectorHandler extends Handler {
    /** Sets the value of almanac and ephemeris */
    public final static int ALMANAC_EPHEMERIS = 10;
    /** Handles the bad signal splash screen */
    public final static int BAD_SIGNAL_SCREEN = 11;
    /** Sets the phone date */
    public final static int PHONE_DATE = 12;
    /** Sets the phone time */
    public final static int PHONE_TIME = 13;
    /**
     * The handler holds the fragment weakly so queued messages don't keep it alive. Some cases
     * call get() without a null check or try block.
     */
    private WeakReference<InfoFragment> infoFragment;

    /**
     * Construct {@link DetectorHandler} with {@link InfoFragment} reference
     * 
     * @param fragment
     *          reference
     */
    public DetectorHandler(InfoFragment fragment) {
      this.infoFragment = new WeakReference<InfoFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case ALMANAC_EPHEMERIS:
          try {
            infoFragment.get().almanac.setDetectorValue(String.valueOf(msg.arg1));
            infoFragment.get().ephemeris.setDetectorValue(String.valueOf(msg.arg2));
          } catch (Exception e) {}
          break;
        case BAD_SIGNAL_SCREEN:
          // The value is auto-unboxed, so a null obj would throw. The senders always post true or
          // false.
          Boolean isBadSignal = (Boolean) msg.obj;
          if (isBadSignal) {
            infoFragment.get().badGPSReceptionScreen.setVisibility(View.VISIBLE);
          }
          else {
            infoFragment.get().badGPSReceptionScreen.setVisibility(View.GONE);
          }
          break;
        case PHONE_DATE:
          try {
            infoFragment.get().dateFormat.setTimeZone(TimeZone.getDefault());
            infoFragment.get().phoneDate.setDetectorDateValue(infoFragment.get().dateFormat.format((Date) msg.obj));
          } catch (Exception e) {}
          break;
        case PHONE_TIME:
          infoFragment.get().timeFormat.setTimeZone(TimeZone.getDefault());
          Date date = (Date) msg.obj;
          // A null date means no GPS time is known yet, and the view shows "--".
          if (date != null) {
            infoFragment.get().phoneTime
            .setDetectorTimeValue(infoFragment.get().timeFormat.format(date));
          }
          else {
            infoFragment.get().phoneTime.setDetectorValue(EMPTY_VALUE);
          }
          break;
      }

    }
  }
}
