/*
 * Draws satellite positions on a sky view that is turned by a compass azimuth. Each satellite
 * status event rebuilds a shared list of `GPSUnit.Satellite` values from the platform satellites
 * and hands it to `SatellitesPositionView`. Accelerometer and magnetic readings are buffered until
 * one of each is present; then `AzimuthUtil` turns the pair into an azimuth and both buffers are
 * reset. Demo data supplies both the satellites and the azimuth, and every update also passes the
 * current display rotation.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.utils.AzimuthUtil;
import de.talrovik.android.inviu.gpsdetails.views.SatellitesPositionView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that displays the satellites positions in the sky.
 * 
 */
public class SatellitesPositionFragment extends BaseFragment {

    /** The class name, for logging purposes. */
    private static final String CLASS_NAME = SatellitesPositionFragment.class.getSimpleName();

    /**
     * Instantiates a new satellites position fragment.
     * 
     * @return the satellites position fragment
     */
    public static SatellitesPositionFragment newInstance() {
        SatellitesPositionFragment fragment = new SatellitesPositionFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /** Sensor accelerometer array */
    private float[] accelerometerArray = null;

    /** Sensor magnetic array */
    private float[] magneticArray = null;

    /** Azimuth util. */
    private AzimuthUtil azimuthUtil = new AzimuthUtil();

    /** The list of satellites. */
    private List<GPSUnit.Satellite> satellites;

    /** The satellites position view. */
    private SatellitesPositionView satPosView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.satellites, null);

        satPosView = (SatellitesPositionView) rootView.findViewById(R.id.gpdView);

        satellites = new ArrayList<GPSUnit.Satellite>();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // The rotation passed is the display's `Surface.ROTATION_*` value from
            // `getRotation()`.
            satPosView.setOrientation(getActivity().getWindowManager().getDefaultDisplay().getRotation());
            satPosView.setLanguageValues();
        } catch (Exception e) {
            Log.e("My", CLASS_NAME + ": " + e.getMessage());
        }
    }

    @Override
    public void updateGPSStatus(int event, GpsStatus gpsStatus) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {

            Iterator<GpsSatellite> sats = gpsStatus.getSatellites().iterator();
            // Clearing first drops satellites that are no longer reported, instead of keeping
            // stale entries.
            satellites.clear();

            while (sats.hasNext()) {

                GpsSatellite sat = sats.next();

                GPSUnit.Satellite satellite = new GPSUnit.Satellite();

                satellite.azimuth = sat.getAzimuth();
                satellite.elevation = sat.getElevation();
                satellite.hasAlmanac = sat.hasAlmanac();
                satellite.hasEphemeris = sat.hasEphemeris();
                satellite.usedInFix = sat.usedInFix();
                satellite.prn = sat.getPrn();
                satellite.snr = sat.getSnr();

                satellites.add(satellite);
            }

            try {
                satPosView.setSatellites(satellites);
            } catch (NullPointerException e) {
                return;
            }
        }
    }

    /**
     * Called when new values arrive from the SensorEventListener
     */
    @Override
    public void updateSensor(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the framework may reuse a `SensorEvent` and its array
            // for later events.
            accelerometerArray = event.values.clone();
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticArray = event.values.clone();
        }

        // An azimuth is computed only when both readings have arrived since the last computation.
        // For example, the sequence accelerometer, accelerometer, magnetic yields one azimuth
        // using the second accelerometer reading.
        if (accelerometerArray != null & magneticArray != null) {
            satPosView.setOrientation(getActivity().getWindowManager().getDefaultDisplay().getRotation());
            satPosView.setCompassData(azimuthUtil.getAzimuth(accelerometerArray, magneticArray));

            // Resetting both buffers means the next azimuth waits for a fresh reading of each
            // sensor.
            accelerometerArray = null;
            magneticArray = null;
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
        try {
            satPosView.setOrientation(getActivity().getWindowManager().getDefaultDisplay().getRotation());
            // In demo mode the azimuth comes from the demo data, not from the device sensors.
            satPosView.setCompassDemoData(demoData.getSensorAzimuth());
            satPosView.setSatellites(demoData.getSatellites());
        } catch (NullPointerException e) {
            // A null view, or a null activity before attach or after detach, ends the demo update
            // without drawing.
            return;
        }
    }

    /**
     * Location updates are not used by this screen.
     */
    @Override
    public void updateLocation(Location location) {
    }

    /**
     * NMEA updates are not used by this screen.
     */
    @Override
    public void updateNMEA() {
    }
}
