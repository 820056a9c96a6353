/*
 * Draws a two-dial gauge, a large circle with a smaller one laid inside near its edge, and holds
 * the layout and speed-to-angle math shared by its subclasses, which decide which dial shows the
 * speed scale and which the compass. calculateDrawingStuffs must run for a view size before
 * drawing: it stores the center and circle sizes in fields and writes the target rectangles into
 * the SpeedometerHolder, which draw then reads. draw paints the layers in a fixed order, and each
 * step saves and restores the canvas so its rotations stay local. smallCircleRotationAngle is read
 * by the small-dial steps, and animatedSpeed moves every time a pointer angle is asked for.
 */
package de.talrovik.android.inviu.gpsdetails.views.draw_modes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView;
import de.talrovik.android.inviu.gpsdetails.views.AnalogSpeedometerView.SpeedometerHolder;
import de.talrovik.android.library.resources.locale.Localizer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpeedometerMode implements SpeedometerModeInterface {

	protected static final String TAG = "My";
	private static final int ANGLE = 260;
	private static final int START_POINTER_ANGLE = 125;
	/**
	 * Labels are drawn at the top of a circle and rotated from 12 o'clock, while pointer bitmaps
	 * lie along the positive x axis from the center (3 o'clock), so label angle 215 and pointer
	 * angle 125 differ by 90 to line the pointer up with the first value.
	 */
	protected static final int START_VALUE_ANGLE = 215;
	protected static final int SMALL_CIRCLE_POSITION_LEFT_ANGLE = -45;
	protected static final int SMALL_CIRCLE_POSITION_RIGHT_ANGLE = 135;
	protected static final float PIN_MINI_RATIO = (float) 4.7;
	protected static final float PIN_MAXI_RATIO = (float) 9.2;
	protected static final float COMPASS_POINTER_BIG_SIZE_RATIO = (float) 3;
	protected static final float COMPASS_POINTER_SMALL_SIZE_RATIO = (float) 3.3;
	protected static final float SPEED_POINTER_BIG_SIZE_RATIO = (float) 2.4;
	protected static final float SPEED_POINTER_SMALL_SIZE_RATIO = (float) 2.8;
	protected static final float SMALL_CIRCLE_FROM_BIG_RATIO = (float) 2.9;
	protected static final int SMALL_SPEEDOMETER_PADDING = 10;
	protected static final int BIG_CIRCLE_PADDING = 20;
	public static final int SPEEDOMETER_VALUES_COUNT = 11;

	protected List<Integer> speedometerValues;
	protected List<String> compassValues;
	protected float angleBetweenSpeedometerValues;
	/**
	 * Speed the needle currently shows; each call to calculateAnimationSpeedAngle moves it one
	 * step toward speed, so the needle eases instead of jumping.
	 */
	protected int animatedSpeed = 0;
	protected int speed = 0;
	protected int bearing = 0;
	protected View view;
	protected int centerX = 0;
	protected int centerY = 0;
	protected int bigCircleSize = 0;
	protected int smallCircleSize = 0;
	protected String measurementUnits;
	/**
	 * Clockwise rotation about the big circle's center applied to the small dial, which is laid
	 * out at the big circle's top; 135 carries it to the lower right and -45 to the upper left.
	 */
	protected int smallCircleRotationAngle = SMALL_CIRCLE_POSITION_RIGHT_ANGLE;
	private static Rect rect = new Rect();

	public AbstractSpeedometerMode(View view, Localizer localizer) {
		this.view = view;
		speedometerValues = new ArrayList<Integer>();
		compassValues = new ArrayList<String>();
		loadCompassStrings(compassValues, localizer);

		if (Preferences.getInstance().isMetricUnits())
			measurementUnits = view.getResources().getString(R.string.kmh);
		else
			measurementUnits = view.getResources().getString(R.string.mph);

	}

	@Override
	public void setSpeedometerValues(List<Integer> values) {
		// Keeps the caller's list itself, so later changes to its contents are drawn, but the
		// angle step is only recomputed here.
		speedometerValues = values;
		// Integer division: 260 / 11 values gives 23, not 23.6, so 11 labels span 230 degrees; an
		// empty list throws ArithmeticException.
		angleBetweenSpeedometerValues = ANGLE / speedometerValues.size();
	}

	@Override
	public void setSpeed(int speedValue) {
		this.speed = speedValue;

	}

	@Override
	public void setBearing(int bearing) {
		this.bearing = bearing;

	}

	@Override
	public void setMeasurementUnits(String units) {
		this.measurementUnits = units;
	}

	@Override
	public void calculateDrawingStuffs(
			AnalogSpeedometerView.SpeedometerHolder sh, int w, int h) {

		// Example for a 400 x 600 view: center (200, 300), big circle 380, so its rect runs from
		// (10, 110) to (390, 490).
		centerX = w / 2;
		centerY = h / 2;

		bigCircleSize = calculateBigCircleWidth(w, h);

		int x = centerX - bigCircleSize / 2;
		int y = centerY - bigCircleSize / 2;
		fillRect(sh.bigCircleRect, x, y, x + bigCircleSize, y + bigCircleSize);

		smallCircleSize = (int) (bigCircleSize / SMALL_CIRCLE_FROM_BIG_RATIO);

		x = centerX - smallCircleSize / 2;
		// The small dial sits 10 px below the big circle's top edge, centered horizontally; the
		// draw-time rotation then carries it to its final place.
		y = y + SMALL_SPEEDOMETER_PADDING;
		fillRect(sh.smallCircleRect, x, y, x + smallCircleSize, y
				+ smallCircleSize);

		int pinWidth = (int) (bigCircleSize / PIN_MAXI_RATIO);
		x = centerX - pinWidth / 2;
		y = centerY - pinWidth / 2;
		fillRect(sh.pinMaxiRect, x, y, x + pinWidth, y + pinWidth);

		float fpinWidth = smallCircleSize / PIN_MINI_RATIO;

		float fx, fy;
		fx = centerX - fpinWidth / 2;
		fy = sh.smallCircleRect.top + smallCircleSize / 2 - fpinWidth / 2;
		fillRectF(sh.pinMiniRect, fx, fy, fx + fpinWidth, fy + fpinWidth);

	}

	/**
	 * Layer order matters: later bitmaps cover earlier ones, so pointers paint over their scales
	 * and the top pin covers the big pointer's pivot.
	 */
	@Override
	public final void draw(Canvas canvas, SpeedometerHolder sh) {

		// big circle
		canvas.drawBitmap(SpeedometerHolder.bigCircle, sh.bigCircleSourceRect,
				sh.bigCircleRect, sh.bitmapPaint);
		drawBigCircleValues(canvas, sh);

		// small circle
		drawSmallCircle(canvas, sh);
		drawSmallCircleValues(canvas, sh);
		drawSmallCirclePointer(canvas, sh);

		drawSmallCirclePin(canvas, sh);

		// big circle pointer (compass or speedometer, depending on mode)
		drawBigCirclePointer(canvas, sh);

		// top pin
		canvas.drawBitmap(SpeedometerHolder.pinMaxi, sh.pinMaxiSourceRect,
				sh.pinMaxiRect, sh.bitmapPaint);
	}

	protected void drawSmallCircle(Canvas canvas, SpeedometerHolder sh) {

		canvas.save();

		canvas.rotate(smallCircleRotationAngle, centerX, centerY);

		canvas.drawBitmap(SpeedometerHolder.smallCircle,
				sh.smallCircleSourceRect, sh.smallCircleRect, sh.bitmapPaint);

		canvas.restore();

	}

	protected void drawCompassValues(Canvas canvas, SpeedometerHolder sh,
			int size, int angle, int x, int y) {

		int startCompassAngle;
		if (Preferences.getInstance().isCompassRotationEnabled())
			startCompassAngle = angle + this.bearing;
		else
			startCompassAngle = angle;
		int i = 0;
		// Labels go out 90 degrees apart in list order, each rotated about (x, y) and drawn just
		// inside the top edge of a circle of the given size.
		for (String s : compassValues) {
			i++;
			canvas.save();
			canvas.rotate(startCompassAngle, x, y);
			float textX = x - sh.compassValuesPaint.measureText(s) / 2;
			float textY = y - size / 2 + getTextHeight(sh.compassValuesPaint)
					+ SMALL_SPEEDOMETER_PADDING;

			// The third label, 180 degrees from the first, gets an extra half turn about the
			// middle of its text, so it is not upside down when the first label is at the top.
			if (i == 3) {
				float textXNew = textX + sh.compassValuesPaint.measureText(s)
						/ 2;
				float textYNew = textY - getTextHeight(sh.compassValuesPaint)
						/ 2;
				canvas.rotate(-180, textXNew, textYNew);
			}

			canvas.drawText(s, textX, textY, sh.compassValuesPaint);

			canvas.restore();

			startCompassAngle += 90;
		}

	}

	/**
	 * Each gap between neighboring values gets angleBetweenSpeedometerValues degrees, and the
	 * angle grows linearly inside a gap, at a rate taken from the last gap when the speed is in it
	 * and from the first gap otherwise. Example with values 0, 20, ..., 200 and a 23 degree step:
	 * speed 50 lies in 40..60, giving 125 + 2*23 + 10*(23/20) = 182.5; any speed above 200 stops
	 * at 125 + 10*23 = 355. Needs at least two values.
	 */
	private float calculateSpeedAngle(int speed) {

		float angle = START_POINTER_ANGLE;
		float constant;

		int l = speedometerValues.size();
		if (speed >= speedometerValues.get(l - 2) && speed <= speedometerValues.get(l - 1))
			constant = angleBetweenSpeedometerValues / (speedometerValues.get(l - 1) - speedometerValues.get(l - 2));
		else
			constant = angleBetweenSpeedometerValues / (speedometerValues.get(1) - speedometerValues.get(0));

		for (int i = 0; i != speedometerValues.size(); i++) {

			if (i == speedometerValues.size() - 1) {
				if (speed > speedometerValues.get(speedometerValues.size() - 1)) {

					angle = START_POINTER_ANGLE + i
							* angleBetweenSpeedometerValues;
				} else {

					angle = START_POINTER_ANGLE + i
							* angleBetweenSpeedometerValues
							+ (speed - speedometerValues.get(i)) * constant;
				}
				break;
			}
			if (speed >= speedometerValues.get(i)
					&& speed < speedometerValues.get(i + 1)) {
				angle = START_POINTER_ANGLE + i * angleBetweenSpeedometerValues
						+ (speed - speedometerValues.get(i)) * constant;
				break;

			}

		}

		return angle;
	}

	/**
	 * Each call moves animatedSpeed toward speed by a step that shrinks as the gap closes (40
	 * above 400 units, down to 1 within 5) and never passes it, then returns the angle for that
	 * value; e.g. speed 120 from 0 steps by 8. Speeds under the first value pin the needle to the
	 * first label without moving animatedSpeed.
	 */
	protected float calculateAnimationSpeedAngle() {

		float angle = START_POINTER_ANGLE;

		if (speedometerValues.size() == 0)
			return angle;

		if (speed < speedometerValues.get(0)) {
			angle = calculateSpeedAngle(speedometerValues.get(0));
			return angle;
		}

		if (speed < animatedSpeed) {
			if (animatedSpeed - speed > 400)
				animatedSpeed -= 40;
			else if (animatedSpeed - speed > 200)
				animatedSpeed -= 16;
			else if (animatedSpeed - speed > 100)
				animatedSpeed -= 8;
			else if (animatedSpeed - speed > 50)
				animatedSpeed -= 6;
			else if (animatedSpeed - speed > 25)
				animatedSpeed -= 4;
			else if (animatedSpeed - speed > 5)
				animatedSpeed -= 2;
			else
				animatedSpeed -= 1;

		} else if (speed > animatedSpeed) {
			if (speed - animatedSpeed > 400)
				animatedSpeed += 40;
			else if (speed - animatedSpeed > 200)
				animatedSpeed += 16;
			else if (speed - animatedSpeed > 100)
				animatedSpeed += 8;
			else if (speed - animatedSpeed > 50)
				animatedSpeed += 6;
			else if (speed - animatedSpeed > 25)
				animatedSpeed += 4;
			else if (speed - animatedSpeed > 5)
				animatedSpeed += 2;
			else
				animatedSpeed += 1;

		}

		angle = calculateSpeedAngle(animatedSpeed);
		return angle;
	}

	/**
	 * Takes the smaller side less 20 px so the circle fits in either orientation; 400 x 600 gives
	 * 380.
	 */
	protected int calculateBigCircleWidth(int w, int h) {

		int size;

		if (w > h)
			size = h;
		else
			size = w;

		size -= BIG_CIRCLE_PADDING;
		return size;
	}

	protected static void fillRect(Rect rect, int l, int t, int r, int b) {

		rect.left = l;
		rect.top = t;
		rect.right = r;
		rect.bottom = b;
	}

	protected static void fillRectF(RectF rect, float l, float t, float r,
			float b) {

		rect.left = l;
		rect.top = t;
		rect.right = r;
		rect.bottom = b;
	}

	protected abstract void drawBigCirclePointer(Canvas canvas,
			SpeedometerHolder sh);

	protected abstract void drawBigCircleValues(Canvas canvas,
			SpeedometerHolder sh);

	protected abstract void drawSmallCircleValues(Canvas canvas,
			SpeedometerHolder sh);

	protected abstract void drawSmallCirclePointer(Canvas canvas,
			SpeedometerHolder sh);

	protected abstract void drawSmallCirclePin(Canvas canvas,
			SpeedometerHolder sh);

	/**
	 * Only the first W is measured because the end index is exclusive; the result follows the
	 * paint's current text size and lands in the shared static rect.
	 */
	protected int getTextHeight(Paint p) {
		String text = "WW";
		p.getTextBounds(text, 0, text.length() - 1, rect);
		return (rect.bottom - rect.top);
	}

	private void loadCompassStrings(List<String> compassValues,
			Localizer localizer) {
		// Order matters: drawCompassValues places these 90 degrees apart from its start angle and
		// flips the third.
		if (compassValues.size() != 0)
			compassValues.clear();
		compassValues.add(localizer.getString("north"));
		compassValues.add(localizer.getString("east"));
		compassValues.add(localizer.getString("south"));
		compassValues.add(localizer.getString("west"));
	}

}
