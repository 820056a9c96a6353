/*
 * Same compass-on-big-circle, speed-on-small-dial gauge as its parent, but the small dial is
 * turned to -45 degrees about the big center instead of 135, putting it on the opposite side.
 * Every small-dial step sets the shared rotation field before delegating, so each one uses the
 * same placement.
 */
package de.talrovik.android.inviu.gpsdetails.views.draw_modes;

import android.graphics.Canvas;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView.SpeedometerHolder;
import de.talrovik.android.library.resources.locale.Localizer;

public class CompassSpeedometerLeftMode extends CompassSpeedometerMode {

	public CompassSpeedometerLeftMode(View view, Localizer localizer) {
		super(view, localizer);

	}

	@Override
	protected void drawSmallCircle(Canvas canvas, SpeedometerHolder sh) {
		smallCircleRotationAngle = SMALL_CIRCLE_POSITION_LEFT_ANGLE;
		super.drawSmallCircle(canvas, sh);
	}

	@Override
	protected void drawSmallCircleValues(Canvas canvas, SpeedometerHolder sh) {
		smallCircleRotationAngle = SMALL_CIRCLE_POSITION_LEFT_ANGLE;
		super.drawSmallCircleValues(canvas, sh);
	}

	@Override
	protected void drawSmallCirclePointer(Canvas canvas, SpeedometerHolder sh) {
		smallCircleRotationAngle = SMALL_CIRCLE_POSITION_LEFT_ANGLE;
		super.drawSmallCirclePointer(canvas, sh);

	}

	@Override
	protected void drawSmallCirclePin(Canvas canvas, SpeedometerHolder sh) {
		smallCircleRotationAngle = SMALL_CIRCLE_POSITION_LEFT_ANGLE;
		super.drawSmallCirclePin(canvas, sh);
	}

}
