/*
 * Shows the visible satellite count, the satellites used in the fix, a signal-quality diagram and
 * position accuracy, fed either by live GPS callbacks or by demo data. `updateGPSStatus` counts
 * satellites with SNR above 1 and passes the satellites to the quality view. `updateLocation`
 * shows accuracy in metres or feet, then restarts a 3-second timeout on the `RefreshAccuracy`
 * handler. If no newer location arrives before the timeout, the handler resets the accuracy widget
 * to "not available". `onResume` resets the widget the same way, and `onPause` empties the handler
 * queue.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import android.hardware.SensorEvent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.consts.ConvertRatios;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.FileLog;
import de.talrovik.android.inviu.gpsdetails.utils.NumberFormatter;
import de.talrovik.android.inviu.gpsdetails.views.SNRDetectorView;
import de.talrovik.android.inviu.gpsdetails.views.SNRQualityView;
import de.talrovik.android.inviu.gpsdetails.views.SatellitesInfoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows SNR quality, satellites and number diagrams.
 * 
 */
public class SNRQualityFragment extends BaseFragment {

    /**
     * Private class that sets "Not Available" to the accuracy widget after a certain timeout.
     * 
     * 
     */
    private static class RefreshAccuracy extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still queued; if
         * `get()` returns null, the resulting exception is caught and logged below.
         */
        private WeakReference<SNRQualityFragment> fragment;

        public RefreshAccuracy(SNRQualityFragment fragment) {
            this.fragment = new WeakReference<SNRQualityFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // This runs on the thread the handler was created on, so the widget is touched
                // from that thread.
                fragment.get().accuracyDetector.setDetectorValue(fragment.get().localizer.getString("not_available"));
            } catch (Exception e) {
                Log.e("My", CLASS_NAME + ": RefreshAccuracy error in handleMessage(): " + e.getMessage());
            }
        }

        /**
         * Removing what=0 messages first makes each call restart the countdown. For example, calls
         * at t=0 and t=2000 with 3000 ms fire once, at t=5000.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };

    /** The class name, for logging purposes. */
    private static final String CLASS_NAME = SNRQualityFragment.class.getSimpleName();

    /**
     * Instantiates a new snr quality fragment.
     * 
     * @return the snr quality fragment
     */
    public static SNRQualityFragment newInstance() {
        // The arguments bundle is empty; setting it still gives the fragment a non-null
        // `getArguments()`.
        SNRQualityFragment fragment = new SNRQualityFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /** Satellites detector. */
    private SatellitesInfoView satellitesView;

    /** Accuracy detector. */
    private SNRDetectorView accuracyDetector;

    /** The signal quality view. */
    private SNRQualityView signalQualityView;

    /** Used to set "Not Available" to the accuracy widget. */
    private RefreshAccuracy refereshAccuracy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The chosen layout id is kept in the inherited `fragmentLayoutId` field as well as being
        // inflated.
        fragmentLayoutId = getContentId(R.layout.snr_quality_port, R.layout.snr_quality_land);
        View rootView = inflater.inflate(fragmentLayoutId, container, false);

        satellitesView = (SatellitesInfoView) rootView.findViewById(R.id.satelliteDetector);
        accuracyDetector = (SNRDetectorView) rootView.findViewById(R.id.accuracyDetector);
        signalQualityView = (SNRQualityView) rootView.findViewById(R.id.snrView);

        // Created here, the handler binds to the looper of the thread running `onCreateView`,
        // normally the main thread.
        refereshAccuracy = new RefreshAccuracy(this);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        refereshAccuracy.sendMessage(refereshAccuracy.obtainMessage());
        // Clearing every callback and message drops a pending accuracy timeout, so it cannot fire
        // while the fragment is paused.
        refereshAccuracy.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            accuracyDetector.setTopCaption(localizer.getString("accuracy"));
            // Accuracy reads "not available" until a location or demo data arrives after resuming.
            accuracyDetector.setDetectorValue(localizer.getString("not_available"));
        } catch (Exception e) {
            Log.e("My", CLASS_NAME + ": onResume - " + e.getMessage());
            FileLog.writeExceptionToLog(this.getClass().getName(), e);
        }
    }

    @Override
    public void updateGPSStatus(int event, GpsStatus gpsStatus) {
        // All other status events, such as start, stop or first fix, are ignored.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            List<GpsSatellite> satStat = new ArrayList<GpsSatellite>();
            Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
            Iterator<GpsSatellite> iterator = sats.iterator();

            // Copy the satellites into a list
            while (iterator.hasNext()) {
                satStat.add(iterator.next());
            }

            int count = 0;
            int satsInUse = 0;
            for (GpsSatellite sat : satStat) {

                // Only satellites with SNR above 1 are counted, and a satellite used in the fix
                // but with SNR 1 or less is not counted as in use. For example, SNRs 0, 15 and 30,
                // with the 30 satellite in the fix, give `count` 2 and `satsInUse` 1.
                if (sat.getSnr() > 1) {
                    count++;
                    if (sat.usedInFix()) {
                        satsInUse++;
                    }
                }
            }

            try {
                // A fresh iterator is taken from the same `Iterable` because the one used for
                // copying is already exhausted.
                signalQualityView.setGPSSatellites(sats.iterator());
                satellitesView.updateSatellitesInfo(count, satsInUse);
            } catch (NullPointerException e) {
                // The catch covers a status event arriving before the views have been found, or
                // after they are gone.
                Log.e("My", CLASS_NAME + ": Signal quality views are NULL");
            }
        }
    }

    /**
     * Sets the values, received from demo data program
     * 
     * @param demoData
     *            the demo data
     */
    @Override
    public void onDemoDataReceive(GPSUnit demoData) {

        if (signalQualityView != null) {

            signalQualityView.setDemoSatellites(demoData.getSatellites());
        }

        if (satellitesView != null) {

            satellitesView.updateSatellitesInfo(demoData.getInView(), demoData.getInUse());
        }

        if (accuracyDetector != null) {

            // `getAccuracy()` is in metres, so it is shown directly in metric mode and multiplied
            // by the feet ratio otherwise.
            float accuracy = demoData.getLocation().getAccuracy();

            if (Preferences.getInstance().isMetricUnits()) {

                accuracyDetector.setMeasurementUnits(localizer.getString("accuracy_meters"));
            } else {

                accuracyDetector.setMeasurementUnits(localizer.getString("accuracy_feets"));
                accuracy = accuracy * ConvertRatios.METERS_TO_FEETS;
            }

            // Zero stays zero after conversion, so a demo location with no accuracy shows "not
            // available" in either unit.
            if (accuracy == 0) {

                accuracyDetector.setDetectorValue(localizer.getString("not_available"));
            } else {

                accuracyDetector.setDetectorValue(NumberFormatter.format(accuracy, 0, 0));
            }
        }
    }

    @Override
    public void updateLocation(Location location) {

        /*
         * Accuracy showing
         */
        if (location != null) {
            // Widening to double keeps the converted feet value at double precision for
            // formatting.
            double accuracy = location.getAccuracy();

            if (!Preferences.getInstance().isMetricUnits()) {
                accuracy = accuracy * ConvertRatios.METERS_TO_FEETS;
            }
            try {
                // The value is set before the units, and both are refreshed on every location
                // update, so switching the unit preference takes effect on the next fix.
                accuracyDetector.setDetectorValue(NumberFormatter.format(accuracy, 0, 0));
                if (Preferences.getInstance().isMetricUnits()) {
                    accuracyDetector.setMeasurementUnits(localizer.getString("accuracy_meters"));
                } else {
                    accuracyDetector.setMeasurementUnits(localizer.getString("accuracy_feets"));
                }
            } catch (Exception e) {
                Log.e("My", CLASS_NAME + ": can't retrieve Accuracy value");
            }
            try {
                // Each fix pushes the 3000 ms timeout back, so "not available" appears only after
                // three seconds without a new location.
                refereshAccuracy.sleep(3000);
            } catch (Exception e) {
                // On failure, show the accuracy as not available
                if (accuracyDetector != null) {
                    accuracyDetector.setDetectorValue(localizer.getString("not_available"));
                }
            }
        }
    }

    /**
     * NMEA updates are not used by this screen.
     */
    @Override
    public void updateNMEA() {
    }

    /**
     * Sensor events are not used by this screen.
     */
    @Override
    public void updateSensor(SensorEvent sensor) {
    }
}
