/*
 * Defines one drawing mode of the analog speedometer view: it computes its geometry from a shared
 * holder and the view size, draws on a canvas, and takes speed, units, bearing and scale values.
 */
package de.talrovik.android.inviu.gpsdetails.views.draw_modes;

import android.graphics.Canvas;

import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView;

import java.util.List;

public interface SpeedometerModeInterface {

    void calculateDrawingStuffs(AnalogSpeedometerView.SpeedometerHolder speedometerHolder, int analogSpeedometerViewWidth, int analogSpeedometerViewHeight);

    void draw(Canvas canvas, AnalogSpeedometerView.SpeedometerHolder speedometerHolder);

    void setSpeed(int speed);

    void setMeasurementUnits(String units);

    void setBearing(int bearing);

    void setSpeedometerValues(List<Integer> speedometerValues);
}
