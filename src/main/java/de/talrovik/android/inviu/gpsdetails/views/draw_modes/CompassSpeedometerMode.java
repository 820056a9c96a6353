/*
 * Gauge mode that puts the compass on the big circle and the animated speed scale on the small
 * dial. calculateDrawingStuffs extends the base layout with the small dial's center, which is the
 * pivot for every small-dial rotation, plus the text sizes and both pointer rectangles. Each
 * small-dial step first rotates the canvas by smallCircleRotationAngle about the big center, then
 * about the small dial's unrotated center, so a subclass can move the dial by changing that one
 * field.
 */
package de.talrovik.android.inviu.gpsdetails.views.draw_modes;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView;
import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView.SpeedometerHolder;
import de.talrovik.android.library.resources.locale.Localizer;

public class CompassSpeedometerMode extends AbstractSpeedometerMode {

	protected int compassRotationX = 0;
	protected int compassRotationY = 0;
	protected int compassHalfWidth = 0;

	public CompassSpeedometerMode(View view, Localizer localizer) {
		super(view, localizer);
	}

	@Override
	public void calculateDrawingStuffs(
			AnalogSpeedometerView.SpeedometerHolder sh, int w, int h) {
		super.calculateDrawingStuffs(sh, w, h);

		// Half the small dial's height is its radius; the pivot is its center before the draw-time
		// rotation, which then carries it along.
		compassHalfWidth = sh.smallCircleRect.bottom - sh.smallCircleRect.top;
		compassHalfWidth = compassHalfWidth / 2;

		compassRotationX = sh.smallCircleRect.left + compassHalfWidth;
		compassRotationY = sh.smallCircleRect.top + compassHalfWidth;

		sh.compassValuesPaint.setTextSize(view.getResources().getDimension(
				R.dimen.analog_compass_big_font));
		sh.compassValuesPaint.setTypeface(Typeface.DEFAULT_BOLD);

		sh.speedValuesPaint.setTextSize(view.getResources().getDimension(
				R.dimen.analog_speed_value_small_font));

		sh.measurementUnitsPaint
				.setTextSize(view.getResources().getDimension(
						R.dimen.analog_measurement_units_small_font));

		// The speed needle starts at the small dial's center and extends to the right; e.g. 131 /
		// 2.8 gives 46 px.
		int pointerLength = (int) (smallCircleSize / SPEED_POINTER_SMALL_SIZE_RATIO);
		int x = centerX;
		int y = sh.smallCircleRect.top + smallCircleSize / 2
				- sh.speedometerPointer.getHeight() / 2;
		fillRect(sh.speedometerPointerRect, x, y, x + pointerLength, y
				+ sh.speedometerPointer.getHeight());

		// The compass needle starts at the big center pointing right; drawBigCirclePointer turns
		// it upward.
		pointerLength = (int) (bigCircleSize / COMPASS_POINTER_BIG_SIZE_RATIO);
		x = centerX;
		y = centerY - sh.compassPointer.getHeight() / 2;
		fillRectF(sh.compassPointerRect, x, y, x + pointerLength, y
				+ sh.compassPointer.getHeight());
	}

	@Override
	protected void drawBigCircleValues(Canvas canvas, SpeedometerHolder sh) {

		drawCompassValues(canvas, sh, bigCircleSize, 0, centerX, centerY);

	}

	@Override
	protected void drawSmallCircleValues(Canvas canvas, SpeedometerHolder sh) {

		// Subtracting the dial rotation cancels it, so the first label lands at 215 degrees on
		// screen wherever the dial sits; e.g. 215 - 135 = 80 for the right position.
		int startAngle = START_VALUE_ANGLE - smallCircleRotationAngle;

		canvas.save();

		// rotate top of small circle
		canvas.rotate(smallCircleRotationAngle, centerX, centerY);

		for (Integer value : speedometerValues) {
			canvas.save();
			canvas.rotate(startAngle, compassRotationX, compassRotationY);
			float x = compassRotationX
					- sh.speedValuesPaint.measureText(String.valueOf(value)) / 2;
			float y = compassRotationY - compassHalfWidth
					+ getTextHeight(sh.speedValuesPaint) + SMALL_SPEEDOMETER_PADDING;
			canvas.drawText(String.valueOf(value), x, y, sh.speedValuesPaint);
			canvas.drawText(String.valueOf(value), x, y, sh.speedValuesPaint);

			canvas.restore();

			startAngle = (int) (startAngle + angleBetweenSpeedometerValues);
		}

		canvas.save();
		// Undoes the dial rotation about the dial's own center so the units text stays upright,
		// centered below the scale.
		canvas.rotate(-smallCircleRotationAngle, compassRotationX,
				compassRotationY);

		try {
			float x = centerX
					- sh.measurementUnitsPaint.measureText(measurementUnits)
					/ 2;
			float y = sh.smallCircleRect.bottom - SMALL_SPEEDOMETER_PADDING;
			canvas.drawText(measurementUnits, x, y, sh.measurementUnitsPaint);
		} catch (Exception e) {
		}
		canvas.restore();

		// back to original position
		canvas.restore();

	}

	@Override
	protected void drawBigCirclePointer(Canvas canvas, SpeedometerHolder sh) {

		canvas.save();

		if (!Preferences.getInstance().isCompassRotationEnabled()) {
			// The needle bitmap points right and -90 turns it to north; without label rotation the
			// needle turns by the bearing, and with it the labels turn instead, so only one of
			// them moves.
			canvas.rotate(-90 - bearing, centerX, centerY);
		} else {
			canvas.rotate(-90, centerX, centerY);
		}

		canvas.drawBitmap(sh.compassPointer, sh.compassPointerSourceRect,
				sh.compassPointerRect, sh.bitmapPaint);

		canvas.restore();

	}

	@Override
	protected void drawSmallCirclePointer(Canvas canvas, SpeedometerHolder sh) {

		// Cancels the dial rotation so speedAngle applies in screen terms, 90 degrees behind the
		// labels to match the sideways needle bitmap.
		int startAngle = -smallCircleRotationAngle;

		float speedAngle = calculateAnimationSpeedAngle();
		canvas.save();

		// rotate top of small circle
		canvas.rotate(smallCircleRotationAngle, centerX, centerY);

		// draw speed pointer
		canvas.save();

		canvas.rotate(startAngle + speedAngle, compassRotationX,
				compassRotationY);

		canvas.drawBitmap(sh.speedometerPointer, sh.speedometerPointerSourceRect,
				sh.speedometerPointerRect, sh.bitmapPaint);

		// back to compass position
		canvas.restore();

		canvas.restore();

	}

	@Override
	protected void drawSmallCirclePin(Canvas canvas, SpeedometerHolder sh) {

		canvas.save();

		// The mini pin rect sits on the unrotated dial center, so it needs the same rotation as
		// the dial.
		canvas.rotate(smallCircleRotationAngle, centerX, centerY);

		canvas.drawBitmap(SpeedometerHolder.pinMini, sh.pinMiniSourceRect,
				sh.pinMiniRect, sh.bitmapPaint);

		canvas.restore();

	}
}
