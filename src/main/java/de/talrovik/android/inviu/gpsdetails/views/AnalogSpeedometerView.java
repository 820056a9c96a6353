/*
 * Draws an analog speedometer and compass dial by handing layout and painting to one of three
 * interchangeable draw-mode objects, chosen from a mode name stored in Preferences. The public
 * setters store the value, pass it to the current mode and invalidate the view. onDraw has the
 * mode fill the rectangles in the shared SpeedometerHolder and then paint from them. Taps on
 * quadrants of the big circle, and some bearings, switch modes through
 * changeSpeedometerDrawingMethod. That method rebuilds the holder, gives the new mode the last
 * bearing, speed, units and scale, and saves the new mode name.
 */
package de.talrovik.android.inviu.gpsdetails.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.FileLog;
import de.talrovik.android.inviu.gpsdetails.views.draw_modes.CompassSpeedometerLeftMode;
import de.talrovik.android.inviu.gpsdetails.views.draw_modes.CompassSpeedometerMode;
import de.talrovik.android.inviu.gpsdetails.views.draw_modes.SpeedometerCompassMode;
import de.talrovik.android.inviu.gpsdetails.views.draw_modes.SpeedometerModeInterface;
import de.talrovik.android.library.resources.locale.Localizer;

import java.util.ArrayList;
import java.util.List;

public class AnalogSpeedometerView extends View {

	protected static final String TAG = "My";
	
	/**
	 * Candidate gaps between neighbouring dial numbers, tried smallest first by setSpeedDiapason.
	 */
	protected static final int[] FIXED_STEPS = new int[] {1, 2, 5, 10, 20, 50, 100};
	
	protected static final int MAX_COUNT_SPEED_DIGITS = 14;
	
	protected static final int MIN_COUNT_SPEED_DIGITS = 7;
	
	/**
	 * Receives the new mode name after a switch, but only while the digit-value preference is
	 * enabled.
	 */
	public static interface OnDrawingMethodChange {
		public void onChange(String newMode);
	}
	
	private OnDrawingMethodChange onDrawingMetodChange;
	
	/**
	 * State shared between this view and its draw mode. The four static bitmaps are decoded by the
	 * first initView that finds them null, then reused by every instance. Each source rect covers
	 * its whole bitmap. The destination rects start empty and are filled by the mode's
	 * calculateDrawingStuffs before each draw.
	 */
	public static class SpeedometerHolder {
		public static Bitmap bigCircle;
		public static Bitmap smallCircle;
		public static Bitmap pinMaxi;
		public static Bitmap pinMini;
		
		public Bitmap speedometerPointer;
		public Rect speedometerPointerSourceRect;
		
		public Bitmap compassPointer;
		public Rect compassPointerSourceRect;

		public Paint bitmapPaint;
		public Paint speedValuesPaint;
		public Paint compassValuesPaint;
		public Paint measurementUnitsPaint;
		
		public Rect bigCircleSourceRect;
		public Rect smallCircleSourceRect;
		public Rect pinMaxiSourceRect;
		public Rect pinMiniSourceRect;
		
		public Rect bigCircleRect = new Rect();
		public Rect smallCircleRect = new Rect();
		public Rect pinMaxiRect = new Rect();
		public RectF pinMiniRect = new RectF();
		public Rect speedometerPointerRect = new Rect();
		public RectF compassPointerRect = new RectF();
	}
	
	/**
	 * The last speed, bearing and units are kept here so that a mode switch can hand them to the
	 * new mode.
	 */
	private int speed;
	private int bearing;
	private String speedMeasurementUnits;
	private List<Integer> speedometerValues;
	
	private SpeedometerHolder holder;
	private Localizer localizer;
	
	private SpeedometerModeInterface currentDrawingMode;
	
	public AnalogSpeedometerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AnalogSpeedometerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AnalogSpeedometerView(Context context) {
		super(context);
		initView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The big circle's height serves as its side length, so the two tests below split it into
		// square quadrants. For example, with a rect from 0 to 400, a tap at (300, 300) falls in
		// the lower-right quadrant.
		int bigCircleWidth = holder.bigCircleRect.bottom - holder.bigCircleRect.top;
		
		float x = event.getX();
		float y = event.getY();
		
		String currentMode = Preferences.getInstance().getAnalogSpeedoDrawingMethod();
		
		boolean actionHandled = false;
		// Returning true for ACTION_DOWN makes this view the gesture's target; the later events of
		// the gesture return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// The lower-right quadrant toggles between the two main modes, and the upper-left
			// quadrant only leaves the left variant. Any other tap, including one exactly on a
			// midline, changes nothing, but is still redrawn and consumed.
			if (x > holder.bigCircleRect.left + bigCircleWidth / 2 && x < holder.bigCircleRect.right
					&& y > holder.bigCircleRect.top + bigCircleWidth / 2 && y < holder.bigCircleRect.bottom) {
				if (currentMode.equals("speedometer_compass_mode")) {
					changeSpeedometerDrawingMethod(new CompassSpeedometerMode(this, localizer), "compass_speedometer_mode");
				} else if (currentMode.equals("compass_speedometer_mode")) {
					changeSpeedometerDrawingMethod(new SpeedometerCompassMode(this, localizer), "speedometer_compass_mode");
				}
			} else {
				if (x > holder.bigCircleRect.left && x < holder.bigCircleRect.left + bigCircleWidth / 2
						&& y > holder.bigCircleRect.top && y < holder.bigCircleRect.top + bigCircleWidth / 2) {
					if (currentMode.equals("compass_speedometer_left")) {
						changeSpeedometerDrawingMethod(new SpeedometerCompassMode(this, localizer), "speedometer_compass_mode");
					}
				}
			}
			
			invalidate();
			requestLayout();
			actionHandled = true;
		}
		
		return actionHandled;
	}
	
	private void changeSpeedometerDrawingMethod(SpeedometerModeInterface newDraw, String newConfig) {
		// initView replaces the holder and the scale list, and builds a mode from the
		// still-unchanged preference, which the next line discards. Everything is therefore
		// reapplied to the new mode afterwards. setSpeedDiapason must run after the assignment,
		// because it hands the rebuilt scale to currentDrawingMode.
		initView();
		currentDrawingMode = newDraw;
		currentDrawingMode.setBearing(bearing);
		// The new mode shows the current speed in the current units, as the old one did.
		currentDrawingMode.setSpeed(speed);
		currentDrawingMode.setMeasurementUnits(speedMeasurementUnits);
		
		setSpeedDiapason(Preferences.getInstance().getScaleMinimum(), Preferences.getInstance().getScaleMaximum());
		
		// Saving the name here makes later taps, bearing checks and initView calls see the new
		// mode.
		Preferences.getInstance().setAnalogSpeedoDrawingMethod(newConfig);
		
		if (Preferences.getInstance().isAnalogSpeedoDigitValueEnabled()) {
			onDrawingMetodChange.onChange(newConfig);
		}
	}
	
	public void setOnDrawingMethodChange(OnDrawingMethodChange listener) {
		this.onDrawingMetodChange = listener;
	}
	
	/**
	 * The field is updated before any switch, so changeSpeedometerDrawingMethod already hands the
	 * new (truncated) bearing to the new mode. The comparisons below use the float parameter,
	 * which shadows the field.
	 */
	public void setBearing(float bearing) {
		this.bearing = (int) bearing;
		
		String currentMode = Preferences.getInstance().getAnalogSpeedoDrawingMethod();
		
		if (!Preferences.getInstance().isCompassRotationEnabled()) {			
			if (currentMode.equals("compass_speedometer_mode")) {
				// With compass rotation off, a bearing strictly between 180 and 270 (for example
				// 200) selects the left variant, and one outside that range (for example 90)
				// returns to the normal mode. Exactly 180 or 270 keeps whichever mode is current.
				if (bearing > 180 && bearing < 270) {
					changeSpeedometerDrawingMethod(new CompassSpeedometerLeftMode(this, localizer), "compass_speedometer_left");
				}
			} else if (currentMode.equals("compass_speedometer_left")) {
				if (bearing < 180 || bearing > 270) { 
					changeSpeedometerDrawingMethod(new CompassSpeedometerMode(this, localizer), "compass_speedometer_mode");
				}
			}	
		} else {
			// While compass rotation is on, the left variant is always left for the normal mode.
			if (currentMode.equals("compass_speedometer_left")) {
				changeSpeedometerDrawingMethod(new CompassSpeedometerMode(this, localizer), "compass_speedometer_mode");
			}
		}
		
		currentDrawingMode.setBearing((int) bearing);
		invalidate();
		requestLayout();
	}
	
	public void setSpeed(int speed) {
		currentDrawingMode.setSpeed(speed);
		this.speed = speed;
		// Only the big circle's area is repainted; its rect is the one the mode set in the last
		// onDraw.
		invalidate(holder.bigCircleRect);
		requestLayout();
	}
	
	/**
	 * Builds the dial numbers. For example, 3..97 rounds to 0..100 (delta 100). Steps 1, 2 and 5
	 * give more than 13 digits, so step 10 is chosen. The loop adds 0 to 90, and then 100 is
	 * appended, giving eleven values.
	 */
	public void setSpeedDiapason(int minValue, int maxValue) {
		// minValue se zaokrouhli dolu na nejblizsi cislo delitelne peti, maxValue nahoru na nejblizsi cislo delitelne peti.
		int from = minValue;
		int to = maxValue;
		while (from % 5 != 0) --from;
		while (to % 5 != 0) ++to;
		
		// krok ciselnicku z FIXED_STEPS, pri kterem vyjde 6 az 13 cislic
		int delta = to - from;
		int step = 0;
		float countOfDigits;
		for (int i = 0; i != FIXED_STEPS.length; ++i) {
			// Integer division: countOfDigits holds a whole number even though it is a float, so
			// 0..95 gives 95/10 = 9 and picks step 10. The counts fall as the steps grow, so the
			// first step with at most 13 digits is the one with 6 to 13 where there is one; a range
			// that no step splits so (0..5, or 0..280: 14 with 20, 5 with 50) gets fewer digits.
			countOfDigits = delta / FIXED_STEPS[i];
			if (countOfDigits > 13) continue;
			step = FIXED_STEPS[i];
			break;
		}
		
		speedometerValues.clear();

		// The number of whole steps minus one; the loop below therefore adds delta/step values,
		// from "from" upward.
		final int countFixCount = (delta / step) - 1;

		float value = from;
		for (int i = 0; i != countFixCount + 1; ++i) {
			speedometerValues.add((int) value);
			value += step;
		}
		
		// pokud posledni cislo nedosahuje "to", doplni se jedno nebo dve dalsi
		int lastValue = speedometerValues.get(countFixCount);
		if (lastValue != to) {
			// Because delta/step truncates, to - lastValue equals one step plus the remainder.
			// With no remainder, "to" itself is appended. Otherwise the two added values bracket
			// "to", and the dial ends above it: 0..95 with step 10 ends 80, 90, 100.
			if (to - lastValue > step) {
				speedometerValues.add(lastValue + step);
				speedometerValues.add(step * 2 + lastValue);
			} else {
				speedometerValues.add(to);
			}
		}
		// The same list object is passed on every call and is cleared at the start of the next
		// call.
		currentDrawingMode.setSpeedometerValues(speedometerValues);
		
		invalidate(holder.bigCircleRect);
		requestLayout();
	}
	
	public void setMeasurementUnits(String units) {
		speedMeasurementUnits = units;
		currentDrawingMode.setMeasurementUnits(speedMeasurementUnits);
		invalidate(holder.bigCircleRect);
		requestLayout();
	}
	
	/**
	 * The wanted size is the big circle bitmap plus padding, fitted to the parent's constraints;
	 * this relies on initView having decoded that bitmap.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = getPaddingLeft() + getPaddingRight() + SpeedometerHolder.bigCircle.getWidth();
		int contentHeight = getPaddingBottom() + getPaddingTop() + SpeedometerHolder.bigCircle.getHeight();
		
		int measuredWidth = resolveSize(contentWidth, widthMeasureSpec);
		int measuredHeight = resolveSize(contentHeight, heightMeasureSpec);
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rectangles are recomputed from the current size on every frame, before painting.
		currentDrawingMode.calculateDrawingStuffs(holder, getWidth(), getHeight());
		currentDrawingMode.draw(canvas, holder);

		// While the speed is above zero, each frame requests another repaint of the dial, so it
		// keeps redrawing until the speed drops to 0.
		if (speed > 0) {
			invalidate(holder.bigCircleRect);
		}
	}
	
	/**
	 * Called by every constructor and on every mode switch. The Localizer is built once and reads
	 * the language from Preferences each time it is asked. The scale, holder, paints and pointer
	 * bitmaps are created anew on every call.
	 */
	private void initView() {
		if (localizer == null) {
			localizer = new Localizer(getContext(), "resources");
			localizer.setLocaleProvider(new Localizer.LocaleProvider() {				
				@Override
				public String getLocale() {
					return Preferences.getInstance().getLanguage();
				}
			});
		}
		
		speedometerValues = new ArrayList<Integer>();
		// Eleven zero placeholders exist until setSpeedDiapason fills in the real scale.
		for (int i = 0; i != 11; ++i) speedometerValues.add(0);
		
		holder = new SpeedometerHolder();
		holder.bitmapPaint = new Paint();
		holder.bitmapPaint.setDither(true);
		
		holder.speedValuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		holder.speedValuesPaint.setColor(Color.WHITE);
		holder.speedValuesPaint.setTextSize(getResources().getDimension(R.dimen.analog_speed_value_big_font));
		holder.speedValuesPaint.setShadowLayer(10f, 1, 1, getResources().getColor(R.color.myblue));
		
		holder.compassValuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		holder.compassValuesPaint.setColor(getResources().getColor(R.color.mylightgray));
		holder.compassValuesPaint.setTextSize(getResources().getDimension(R.dimen.analog_compass_small_font));
		
		holder.measurementUnitsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		holder.measurementUnitsPaint.setColor(getResources().getColor(R.color.myblue));
		holder.measurementUnitsPaint.setTextSize(getResources().getDimension(R.dimen.analog_measurement_units_big_font));
        
		if (SpeedometerHolder.bigCircle == null) {
			SpeedometerHolder.bigCircle = BitmapFactory.decodeResource(getResources(), R.drawable.big_circle_background);
		}
		
		holder.bigCircleSourceRect = new Rect(0, 0, SpeedometerHolder.bigCircle.getWidth(), SpeedometerHolder.bigCircle.getHeight());

		if (SpeedometerHolder.smallCircle == null) {
			SpeedometerHolder.smallCircle = BitmapFactory.decodeResource(getResources(), R.drawable.small_circle_background);
		}
		
		holder.smallCircleSourceRect = new Rect(0, 0, SpeedometerHolder.smallCircle.getWidth(), SpeedometerHolder.smallCircle.getHeight());

		if (SpeedometerHolder.pinMaxi == null) {
			SpeedometerHolder.pinMaxi = BitmapFactory.decodeResource(getResources(), R.drawable.pin_maxi);
		}
		
		holder.pinMaxiSourceRect = new Rect(0, 0, SpeedometerHolder.pinMaxi.getWidth(), SpeedometerHolder.pinMaxi.getHeight());

		if (SpeedometerHolder.pinMini == null) {
			SpeedometerHolder.pinMini = BitmapFactory.decodeResource(getResources(), R.drawable.pin_mini);
		}
		holder.pinMiniSourceRect = new Rect(0, 0, SpeedometerHolder.pinMini.getWidth(), SpeedometerHolder.pinMini.getHeight());
		
		// Unlike the static circle and pin bitmaps, the pointers are per instance and are decoded
		// again on each initView.
		holder.speedometerPointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_speedometer);
		holder.speedometerPointerSourceRect = new Rect(0, 0, holder.speedometerPointer.getWidth(), holder.speedometerPointer.getHeight());
		
		holder.compassPointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_compass);
		holder.compassPointerSourceRect = new Rect(0, 0, holder.compassPointer.getWidth(), holder.compassPointer.getHeight());
		
		String currentModeName = Preferences.getInstance().getAnalogSpeedoDrawingMethod();
		
		// An unrecognised name leaves currentDrawingMode as it was, which is null on first
		// construction. The getClass call below then throws NullPointerException, which is caught
		// and logged to both Logcat and the file log.
		if (currentModeName.equals("speedometer_compass_mode")) {
			currentDrawingMode = new SpeedometerCompassMode(this, localizer);
		} else if (currentModeName.equals("compass_speedometer_mode")) {
			currentDrawingMode = new CompassSpeedometerMode(this, localizer);
		} else if (currentModeName.equals("compass_speedometer_left")) {
			currentDrawingMode = new CompassSpeedometerLeftMode(this, localizer);
		}
		
		try {
			Log.d(TAG, "Current drawing mode: " + currentDrawingMode.getClass().getSimpleName());
		} catch (NullPointerException e) {
			Log.e(TAG, "Error: " + this.getClass().getSimpleName() + " cannot initialize drawing mode - " + currentModeName);
			FileLog.writeExceptionToLog(this.getClass().getName(), e);
		}
		
	}

}
