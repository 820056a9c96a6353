/*
 * A callback contract through which implementers receive Android SensorEvent readings.
 */
package de.talrovik.android.inviu.gpsdetails.interfaces;

import android.hardware.SensorEvent;

public interface SensorObserver {
    void updateSensor(SensorEvent event);
}
