package de.talrovik.android.inviu.gpsdetails.utils;

import android.hardware.SensorManager;

public class AzimuthUtil {

	private float[] R = new float[9];
	private float[] I = new float[9];
	private float[] orientation = new float[3];
	/**
	 * Carries state between calls, so one instance should be used per sensor stream.
	 */
	private float filteredAzimuth = 0;
	
	/**
	 * Return azimuth based on Orientation float[]
	 * that is calculated with Magnetometer and Accelerometer
	 * 
	 * @param sensEventAccelerometer accelerometer values
	 * @param sensEventMagneticField magnetic field values
	 * @return azimuth in degrees, or 0 if the rotation matrix could not be computed
	 */
	public float getAzimuth(float[] sensEventAccelerometer, float[] sensEventMagneticField ) {

		// Returns 0 without changing the filter when the rotation matrix cannot be computed.
		float azimuth = 0;
        boolean successRR= SensorManager.getRotationMatrix(R, I, sensEventAccelerometer, sensEventMagneticField );
        
        if (successRR){

            SensorManager.getOrientation(R, orientation);

            azimuth = (float) Math.toDegrees(orientation[0]);
            
            filteredAzimuth = calculateFilteredAngle(azimuth, filteredAzimuth);
    		azimuth = filteredAzimuth;
		}
        
        return azimuth;
	}
	
	
	/**
	 * Keeps the angle in -180/+180 degrees
	 * @param tmpAngle angle in degrees
	 * @return the same angle within [-180, 180)
	 */
	private float restrictAngle(float tmpAngle) {
		while (tmpAngle >= 180){
			tmpAngle -= 360;
		}
		while (tmpAngle < -180){
			tmpAngle += 360;
		}
		return tmpAngle;
	}
	
	/**
	 * 
	 * @param measuredValue angle that has been measured
	 * @param lastFilteredValue angle that is filtered
	 * @return angle that is filtered and act for new lastFilteredValue 
	 */
	private float calculateFilteredAngle(float measuredValue, float lastFilteredValue) {
		
		// Each reading moves the output 10% of the way; for example, filtered 0 and measured 20
		// give 2.
		float weightOfNewAngle = 0.1f;
		
        // The difference is wrapped first so that crossing ±180 takes the short way: 170 to -170
        // is a delta of +20, not -340.
        float deltaAngle = measuredValue-lastFilteredValue;
        deltaAngle=restrictAngle(deltaAngle);

        return restrictAngle(lastFilteredValue+deltaAngle*weightOfNewAngle);
}
}
