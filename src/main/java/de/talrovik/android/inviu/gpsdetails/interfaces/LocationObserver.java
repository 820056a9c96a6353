/*
 * A callback contract that receives new Location fixes, NMEA notifications that carry no data, and
 * GpsStatus events with their event code.
 */
package de.talrovik.android.inviu.gpsdetails.interfaces;

import android.location.GpsStatus;
import android.location.Location;

public interface LocationObserver {
    void updateLocation(Location location);
    void updateNMEA();
    void updateGPSStatus(int event, GpsStatus status);
}
