/*
 * Gauge mode that puts the speed scale and animated needle on the big circle and a compass on the
 * small dial, which is always placed at 135 degrees. calculateDrawingStuffs adds the small dial's
 * center as the compass pivot, the compass text size and both pointer rectangles, which the draw
 * steps then rotate into place. drawSmallCircle sets smallCircleRotationAngle before
 * drawSmallCirclePointer reads it, relying on the base class's draw order.
 */
package de.talrovik.android.inviu.gpsdetails.views.draw_modes;

import android.graphics.Canvas;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView;
import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView.SpeedometerHolder;
import de.talrovik.android.library.resources.locale.Localizer;

public class SpeedometerCompassMode extends AbstractSpeedometerMode {
	private int compassRotationX = 0;
	private int compassRotationY = 0;
	private int compassHalfWidth = 0;

	public SpeedometerCompassMode(View view, Localizer localizer) {
		super(view, localizer);

	}

	@Override
	public void calculateDrawingStuffs(
			AnalogSpeedometerView.SpeedometerHolder sh, int w, int h) {
		super.calculateDrawingStuffs(sh, w, h);

		compassHalfWidth = sh.smallCircleRect.bottom - sh.smallCircleRect.top;
		compassHalfWidth = compassHalfWidth / 2;

		compassRotationX = sh.smallCircleRect.left + compassHalfWidth;
		compassRotationY = sh.smallCircleRect.top + compassHalfWidth;

		sh.compassValuesPaint.setTextSize(view.getResources().getDimension(
				R.dimen.analog_compass_small_font));

		// The speed needle runs right from the big center; e.g. 380 / 2.4 gives 158 px.
		int pointerLength = (int) (bigCircleSize / SPEED_POINTER_BIG_SIZE_RATIO);
		int x = centerX;
		int y = centerY - sh.speedometerPointer.getHeight() / 2;
		fillRect(sh.speedometerPointerRect, x, y, x + pointerLength, y
				+ sh.speedometerPointer.getHeight());

		pointerLength = (int) (smallCircleSize / COMPASS_POINTER_SMALL_SIZE_RATIO);
		float fx = centerX;
		// 2.0F keeps the half size fractional for the float rect.
		float fy = sh.smallCircleRect.top + smallCircleSize / 2.0F
				- sh.compassPointer.getHeight() / 2;
		fillRectF(sh.compassPointerRect, fx, fy, fx + pointerLength, fy
				+ sh.compassPointer.getHeight());
	}

	@Override
	protected void drawBigCircleValues(Canvas canvas, SpeedometerHolder sh) {
		// Labels step clockwise from 215 degrees; with 11 values and a 23 degree step the last one
		// sits at 445, which is 85 degrees past the top.
		int startAngle = START_VALUE_ANGLE;

		for (Integer value : speedometerValues) {
			canvas.save();
			canvas.rotate(startAngle, centerX, centerY);
			float x = centerX
					- sh.speedValuesPaint.measureText(String.valueOf(value)) / 2;
			float y = centerY - bigCircleSize / 2
					+ getTextHeight(sh.speedValuesPaint) + SMALL_SPEEDOMETER_PADDING;
			canvas.drawText(String.valueOf(value), x, y, sh.speedValuesPaint);
			canvas.drawText(String.valueOf(value), x, y, sh.speedValuesPaint);
			canvas.restore();

			startAngle = (int) (startAngle + angleBetweenSpeedometerValues);
		}

		try {
			float x = centerX
					- sh.measurementUnitsPaint.measureText(measurementUnits)
					/ 2;
			// The units text is centered 10 px above the big circle's bottom edge, which the scale
			// running from 215 round to 85 degrees leaves empty.
			float y = sh.bigCircleRect.bottom - SMALL_SPEEDOMETER_PADDING;
			canvas.drawText(measurementUnits, x, y, sh.measurementUnitsPaint);
		} catch (Exception e) {
		}
	}

	@Override
	protected void drawSmallCircle(Canvas canvas, SpeedometerHolder sh) {

		smallCircleRotationAngle = SMALL_CIRCLE_POSITION_RIGHT_ANGLE;

		super.drawSmallCircle(canvas, sh);

	}

	@Override
	protected void drawSmallCircleValues(Canvas canvas, SpeedometerHolder sh) {

		canvas.save();

		canvas.rotate(SMALL_CIRCLE_POSITION_RIGHT_ANGLE, centerX, centerY);

		// Cancels the 135 degree dial rotation, so north is drawn at the top of the screen before
		// any bearing is added.
		int startAngle = -SMALL_CIRCLE_POSITION_RIGHT_ANGLE;

		drawCompassValues(canvas, sh, smallCircleSize, startAngle,
				compassRotationX, compassRotationY);

		canvas.restore();
	}

	@Override
	protected void drawBigCirclePointer(Canvas canvas, SpeedometerHolder sh) {

		float speedAngle = calculateAnimationSpeedAngle();

		canvas.save();

		// No offset is needed here, because the needle is drawn in screen terms and its 125 start
		// against the labels' 215 already allows for the sideways bitmap.
		canvas.rotate(speedAngle, centerX, centerY);

		canvas.drawBitmap(sh.speedometerPointer, sh.speedometerPointerSourceRect,
				sh.speedometerPointerRect, sh.bitmapPaint);

		canvas.restore();

	}

	@Override
	protected void drawSmallCirclePointer(Canvas canvas, SpeedometerHolder sh) {

		// -(135 + 90) cancels the dial rotation and turns the right-pointing bitmap to north; the
		// bearing is subtracted only when the labels stay fixed.
		int startAngle = -(smallCircleRotationAngle + 90);

		canvas.save();

		// rotate top of small circle
		canvas.rotate(smallCircleRotationAngle, centerX, centerY);

		// draw compass pointer
		canvas.save();

		if (Preferences.getInstance().isCompassRotationEnabled()) {
			canvas.rotate(startAngle, compassRotationX, compassRotationY);
		} else {
			canvas.rotate(startAngle - bearing, compassRotationX,
					compassRotationY);
		}

		canvas.drawBitmap(sh.compassPointer, sh.compassPointerSourceRect,
				sh.compassPointerRect, sh.bitmapPaint);

		canvas.restore();

		canvas.restore();

	}

	@Override
	protected void drawSmallCirclePin(Canvas canvas, SpeedometerHolder sh) {
		canvas.save();

		canvas.rotate(SMALL_CIRCLE_POSITION_RIGHT_ANGLE, centerX, centerY);

		canvas.drawBitmap(SpeedometerHolder.pinMini, sh.pinMiniSourceRect,
				sh.pinMiniRect, sh.bitmapPaint);

		canvas.restore();

	}

}
