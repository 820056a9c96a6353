/*
 * Draws an animated sky plot: a background, a decorative ring that spins 5 degrees per frame, a
 * dial and eight localized direction labels turned by a smoothed compass angle, a marker for each
 * satellite with SNR above 1 placed by azimuth and elevation, and status text with the counts and
 * azimuth. setCompassData and setCompassDemoData set a target angle adjusted for the screen
 * rotation, and animateCompassValue moves the displayed angle toward that target a few degrees per
 * frame. onDraw pauses 40 ms and then invalidates itself, so the view redraws continuously. The
 * bitmaps, the spin angle, the displayed angle and the azimuth strings are static, so every
 * instance shares them. drawSatellites recounts inView and inUse, which drawSatellitesStatus then
 * prints, so it must run first.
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
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

import java.util.ArrayList;
import java.util.List;

public class SatellitesPositionView extends View {

	private static final int GREY_MARKER = 0;
	private static final int ORANGE_MARKER = 1;
	private static final int BLUE_MARKER = 2;
	// general
	private List<GPSUnit.Satellite> satellites;
	/**
	 * Set in onDraw to the shorter side minus gap; it sets the scale of the elevation radius in
	 * getSatElevation and is distinct from the local y (the center) in drawSatellites.
	 */
	private int y = 0;
	private static int gap = 5;
	/**
	 * Static bitmaps are decoded once by the first instance's initView and reused by later
	 * instances.
	 */
	private static Bitmap snrBackground;
	private static Bitmap compasBackgroundRotated;
	private Rect compassBackgroundRotatedRect;
	private static Bitmap compasBackground;
	private Rect compassBackgroundRect;
	private Rect snrBackgroundRect;
	private final float scale;
	private static Bitmap compasMarkerGray;
	private Rect compassMarkerGreyRect;
	private static Bitmap compasMarkerOrange;
	private Rect compassMarkerOrangeRect;
	private static Bitmap compasMarkerBlue;
	private Rect compassMarkerBlueRect;
	private static String azimuthString = "";
	private static String degreeString = "";
	private int inView;
	private int inUse;
	private Paint paintCardinals;
	private float compassAzimuth;
	/**
	 * Spin angle of the ring; static, so all instances advance the same value.
	 */
	private static int animationAngle = 0;
	private Paint paintBitmap;
	private int orientation;
	private Localizer localizer;
	private Paint paintSatSNRText;
	/**
	 * Displayed compass angle, stepped toward compassAzimuth each frame; static and shared by all
	 * instances.
	 */
	private static float animatedCompasAzimuth = 0;

	public SatellitesPositionView(Context context) {
		super(context);
		scale = getContext().getResources().getDisplayMetrics().density;
		initView();
	}

	public SatellitesPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = getContext().getResources().getDisplayMetrics().density;
		initView();
	}

	public SatellitesPositionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		scale = getContext().getResources().getDisplayMetrics().density;
		initView();
	}

	/**
	 * Single destination rectangle for every bitmap draw; each caller fills it right before
	 * drawing, and drawMarker relies on the rectangle its caller filled.
	 */
	private static RectF helperRect = new RectF();

	private void fillHelperRect(float left, float top, float right, float bottom) {
		helperRect.left = left;
		helperRect.top = top;
		helperRect.right = right;
		helperRect.bottom = bottom;
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		fillHelperRect(0, 0, getWidth(), getHeight());
		c.drawBitmap(snrBackground, snrBackgroundRect, helperRect, paintBitmap);

		// The animated angle is advanced before drawing, so this frame already uses the new value.
		animateCompassValue();

		// For a 480x800 view this gives y = 480 - 5 = 475.
		if (getWidth() <= getHeight()) {
			y = getWidth() - gap;
		} else {
			y = getHeight() - gap;
		}
		drawSatellites(c);
		drawSatellitesStatus(c);

		// Pausing 40 ms and then invalidating limits the redraw loop to at most about 25 frames
		// per second.
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
		}
		invalidate();
		requestLayout();
	}

	private void drawSatellites(Canvas c) {
		int width;

		if (getWidth() > getHeight()) {
			width = getHeight();
		} else {
			width = getWidth();
		}

		float x = getWidth() / 2;
		float y = getHeight() / 2;
		// Ratio of the drawn square to the dial bitmap width, used to scale the label offset from
		// the dial's edge.
		float scl = (float) width / compasBackground.getWidth();

		if (getWidth() <= getHeight()) {
			// Builds a square of side width - 20, inset 10 px and centered vertically; for 480x800
			// it is (10, 170, 470, 630).
			fillHelperRect(10, y - (getWidth() - 20) / 2, getWidth() - 10, (getWidth() - 20) / 2 + y);

			// compass background rotated
			c.save();
			// Rotating the canvas around the center (x, y) and restoring afterwards turns only
			// this bitmap.
			c.rotate(animationAngle, x, y);
			c.drawBitmap(compasBackgroundRotated, compassBackgroundRotatedRect,
					helperRect, paintBitmap);
			c.restore();

			// compass rotated
			c.save();
			c.rotate(animatedCompasAzimuth, x, y);
			c.drawBitmap(compasBackground, compassBackgroundRect, helperRect,
					paintBitmap);
			c.restore();
		} else {
			fillHelperRect(x- (getHeight() - 20) / 2, 10, (getHeight() - 20) / 2 + x, getHeight() - 10);

			// compass background rotated
			c.save();
			c.rotate(animationAngle, x, y);
			c.drawBitmap(compasBackgroundRotated, compassBackgroundRotatedRect,
					helperRect, paintBitmap);
			c.restore();

			// compass rotated
			c.save();
			c.rotate(animatedCompasAzimuth, x, y);
			c.drawBitmap(compasBackground, compassBackgroundRect, helperRect,
					paintBitmap);
			c.restore();
		}

		paintCardinals.setTextSize(10.66f * scale);
		float xn = x;
		// Each label is drawn at the same point, 20 * scl below the dial's top edge, with the
		// canvas turned 45 degrees further each time, so the eight labels sit around the center.
		float yn = y - helperRect.height() / 2 + 20 * scl;

		// north
		c.save();
		c.rotate(0 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("north"), xn, yn, paintCardinals);
		c.restore();
		// northeast
		c.save();
		c.rotate(45 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("northeast"), xn, yn, paintCardinals);
		c.restore();
		// east
		c.save();
		c.rotate(90 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("east"), xn, yn, paintCardinals);
		c.restore();
		// southeast
		c.save();
		c.rotate(135 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("southeast"), xn, yn, paintCardinals);
		c.restore();
		// south
		c.save();
		c.rotate(180 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("south"), xn, yn, paintCardinals);
		c.restore();
		// southwest
		c.save();
		c.rotate(225 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("southwest"), xn, yn, paintCardinals);
		c.restore();
		// west
		c.save();
		c.rotate(270 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("west"), xn, yn, paintCardinals);
		c.restore();
		// northwest
		c.save();
		c.rotate(315 + animatedCompasAzimuth, x, y);

		c.drawText(localizer.getString("northwest"), xn, yn, paintCardinals);
		c.restore();

		// The angle climbs 0, 5, ..., 355, 360 and then resets to 0.
		if (animationAngle < 359) {
			animationAngle += 5;
		} else {
			animationAngle = 0;
		}

		// Counts are rebuilt each frame: SNR above 1.0 counts as in view, and such a satellite
		// that is also used in the fix counts as in use.
		inView = 0;
		inUse = 0;

		for (int i = 0; i < satellites.size(); i++) {
			GPSUnit.Satellite s = satellites.get(i);
			if (s.snr > 1.0) {
				inView++;
				if (s.usedInFix) {
					inUse++;
				}
				c.save();
				// After this rotation the marker is placed straight above the center, so the
				// canvas angle alone sets its direction.
				c.rotate(animatedCompasAzimuth + s.azimuth, x, y);

				
				float width_half_compas = compasMarkerGray.getWidth() / 2;
				float height_half_compas = compasMarkerGray.getHeight() / 2;
				
				// The marker distance from the center is getSatElevation(this.y, 90 - elevation),
				// so elevation 90 lands at the center and 0 at the rim; the grey bitmap's size
				// sets the bounds for all three colors.
				fillHelperRect(
						x - width_half_compas, 
						y - getSatElevation(this.y, 90 - s.elevation) - height_half_compas,
						x + width_half_compas,
						y - getSatElevation(this.y, 90 - s.elevation) + height_half_compas);

				switch (checkPaintColor(s.usedInFix, s.snr)) {
				case GREY_MARKER:
					drawMarker(c, i, compasMarkerGray, compassMarkerGreyRect,
							x, y);
					break;
				case ORANGE_MARKER:
					drawMarker(c, i, compasMarkerOrange,
							compassMarkerOrangeRect, x, y);
					break;
				case BLUE_MARKER:
					drawMarker(c, i, compasMarkerBlue, compassMarkerBlueRect,
							x, y);
					break;
				}
				// drawMarker leaves the paint black and bold, so it is reset here for later
				// drawing.
				paintSatSNRText.setColor(Color.WHITE);
				paintSatSNRText.setTypeface(Typeface.DEFAULT);
				c.restore();
			}
		}
	}

	/**
	 * Draws the chosen marker into helperRect, then turns the canvas back by the same angle around
	 * the marker's point so the PRN number reads upright, 6 px below that point; the caller's
	 * restore undoes both rotations.
	 */
	private void drawMarker(Canvas canvas, int i, Bitmap bitmap, Rect rect,
			float x, float y) {

		GPSUnit.Satellite s = satellites.get(i);
		canvas.drawBitmap(bitmap, rect, helperRect, paintBitmap);
		canvas.rotate((animatedCompasAzimuth + s.azimuth) * -1, x, y
				- getSatElevation(this.y, 90 - s.elevation));
		paintSatSNRText.setTextSize(10.66f * scale);
		paintSatSNRText.setTypeface(Typeface.DEFAULT_BOLD);
		paintSatSNRText.setColor(Color.BLACK);
		canvas.drawText(Integer.toString(s.prn), x, y
				- getSatElevation(this.y, 90 - s.elevation) + 6, paintSatSNRText);
	}

	/**
	 * With y = 475 and gap 5, each degree is (237.5 - 5) / 90, about 2.58 px, so s = 90 gives 232
	 * px and s = 0 gives 0.
	 */
	private static int getSatElevation(int y, float s) {
		return (int) (((y / 2.0 - gap) / 90) * s);
	}

	/**
	 * A satellite not used in the fix gets grey; if used, SNR below 30 gives orange and 30 or more
	 * gives blue, so a used satellite with SNR 35 is blue.
	 */
	private int checkPaintColor(boolean in_use, float snr) {
		int returnValue = 0;
		if (in_use) {
			if (snr < 30) {
				returnValue = ORANGE_MARKER;
			} else {
				returnValue = BLUE_MARKER;
			}
		} else {
			returnValue = GREY_MARKER;
		}
		return returnValue;
	}

	private void drawSatellitesStatus(Canvas c) {
		// A copy is used so size, alignment and shadow changes here do not alter the paint shared
		// with marker drawing.
		Paint temp = new Paint(paintSatSNRText);

		float scl = 16 * scale;
		temp.setTextSize(scl);
		temp.setTypeface(Typeface.DEFAULT);
		temp.setTextAlign(Paint.Align.LEFT);
		// The in-view line is left-aligned at (5, 30) and the in-use line right-aligned at width -
		// 5 on the same baseline.
		String tempString = localizer.getString("snr_in_view") + " "
				+ Integer.toString(inView);
		c.drawText(tempString, 5, 30, temp);
		temp.setTextAlign(Paint.Align.RIGHT);
		temp.setShadowLayer(10, 1, 2, Color.rgb(70, 180, 231));
		tempString = localizer.getString("snr_in_use") + " "
				+ Integer.toString(inUse);
		c.drawText(tempString, getWidth() - 5, 30, temp);
		c.drawText(tempString, getWidth() - 5, 30, temp);
		c.drawText(tempString, getWidth() - 5, 30, temp);
		// The shadow is cleared before the azimuth line so it draws without a glow.
		temp.setShadowLayer(0, 0, 0, 0);

		scl = 14 * scale;
		temp.setTextSize(scl);
		temp.setTypeface(Typeface.DEFAULT);
		temp.setTextAlign(Paint.Align.CENTER);
		// The shown number reverses the dial rotation: a displayed angle of 330 prints as 30.
		tempString = azimuthString + " " + Integer.toString(360 - (int) (animatedCompasAzimuth))
				+ degreeString + ")";
		// The baseline sits 35 * (scale / 1.5) px above the bottom, which is 35 px at density 1.5.
		c.drawText(tempString, getWidth() / 2,
				(float) (getHeight() - (35d * (scale / 1.5d))), temp);
	}

	/**
	 * Converts a heading into the dial rotation (360 - heading, wrapped), then offsets it by 90
	 * degrees for landscape rotations and by 180 for an upside-down screen. Heading 30 gives 330,
	 * and under ROTATION_90 that becomes 240.
	 */
	public void setCompassData(float compasData) {
		compassAzimuth = 360 - compasData;
		if (compassAzimuth < 0) {
			compassAzimuth += 360;
		} else if (compassAzimuth > 360) {
			compassAzimuth -= 360;
		}
		if (orientation == Surface.ROTATION_90) {
			compassAzimuth -= 90;
			if (compassAzimuth < 0) {
				compassAzimuth += 360;
			}
		} else if (orientation == Surface.ROTATION_180) {
			compassAzimuth -= 180;
			if (compassAzimuth < 0) {
				compassAzimuth += 360;
			}
		} else if (orientation == Surface.ROTATION_270) {
			compassAzimuth += 90;
			if (compassAzimuth > 360) {
				compassAzimuth -= 360;
			}
		}
	}

	/**
	 * Same as setCompassData except that the first result is not wrapped, so an input outside 0 to
	 * 360 can leave compassAzimuth outside that range.
	 */
	public void setCompassDemoData(float compasData) {
		compassAzimuth = 360 - compasData;
		if (orientation == Surface.ROTATION_90) {
			compassAzimuth -= 90;
			if (compassAzimuth < 0) {
				compassAzimuth += 360;
			}
		} else if (orientation == Surface.ROTATION_180) {
			compassAzimuth -= 180;
			if (compassAzimuth < 0) {
				compassAzimuth += 360;
			}
		} else if (orientation == Surface.ROTATION_270) {
			compassAzimuth += 90;
			if (compassAzimuth > 360) {
				compassAzimuth -= 360;
			}
		}
	}

	/**
	 * Only the reference is stored; the list is read on every frame, so later changes to it show
	 * on the next frame.
	 */
	public void setSatellites(List<GPSUnit.Satellite> satellites) {
		this.satellites = satellites;
	}

	/**
	 * Orientation is applied only inside the compass setters, so a change takes effect on the next
	 * compass update.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * The strings are static and stay empty until this is called, so the azimuth line shows only
	 * the number and ")" before then.
	 */
	public void setLanguageValues() {
		azimuthString = localizer.getString("azimuth");
		degreeString = localizer.getString("degree");
	}
	
	/**
	 * Wraps the displayed angle back into 0 to 360, then picks a step by its distance from the
	 * target: over 100 moves 5 degrees, over 50 moves 4, over 25 moves 3, over 10 moves 2, over 2
	 * moves 1, and 2 or less snaps to the target.
	 */
	private void animateCompassValue() {
		if (animatedCompasAzimuth > 360) {
			animatedCompasAzimuth -= 360;
		} else if (animatedCompasAzimuth < 0) {
			animatedCompasAzimuth += 360;
		}
		if ((animatedCompasAzimuth - compassAzimuth) > 100
				|| (animatedCompasAzimuth - compassAzimuth) < -100) {
			setAnimatedCompassAzimuth(5);
		} else if ((animatedCompasAzimuth - compassAzimuth) > 50
				|| (animatedCompasAzimuth - compassAzimuth) < -50) {
			setAnimatedCompassAzimuth(4);
		} else if ((animatedCompasAzimuth - compassAzimuth) > 25
				|| (animatedCompasAzimuth - compassAzimuth) < -25) {
			setAnimatedCompassAzimuth(3);
		} else if ((animatedCompasAzimuth - compassAzimuth) > 10
				|| (animatedCompasAzimuth - compassAzimuth) < -10) {
			setAnimatedCompassAzimuth(2);
		} else if ((animatedCompasAzimuth - compassAzimuth) > 2
				|| (animatedCompasAzimuth - compassAzimuth) < -2) {
			setAnimatedCompassAzimuth(1);
		} else {
			animatedCompasAzimuth = compassAzimuth;
		}
	}

	/**
	 * Steps along the shorter arc: from 10 toward 300 the gap is 290, more than 180, so the angle
	 * decreases to 5 and wraps through 360 on later frames.
	 */
	private void setAnimatedCompassAzimuth(int value) {
		if (animatedCompasAzimuth > compassAzimuth) {
			if (animatedCompasAzimuth - compassAzimuth > 180) {
				animatedCompasAzimuth += value;
			} else {
				animatedCompasAzimuth -= value;
			}
		} else {
			if (compassAzimuth - animatedCompasAzimuth > 180) {
				animatedCompasAzimuth -= value;
			} else {
				animatedCompasAzimuth += value;
			}
		}
	}

	private void initView() {
		satellites = new ArrayList<GPSUnit.Satellite>();

		paintSatSNRText = new Paint();
		paintSatSNRText.setColor(Color.WHITE);
		paintSatSNRText.setStyle(Paint.Style.FILL);
		paintSatSNRText.setTextAlign(Paint.Align.CENTER);
		paintSatSNRText.setTextSize(24f * scale);
		paintSatSNRText.setAntiAlias(true);

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setFilterBitmap(true);
		paintBitmap.setDither(true);

		paintCardinals = new Paint();
		paintCardinals.setColor(Color.parseColor("#acbdc5"));
		paintCardinals.setTypeface(Typeface.DEFAULT_BOLD);
		paintCardinals.setTextAlign(Paint.Align.CENTER);
		paintCardinals.setAntiAlias(true);

		// Bitmaps are decoded only while the static field is null, so the first instance loads
		// them and later instances reuse them.
		if (snrBackground == null)
			snrBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.background);
		if (compasBackground == null)
			compasBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.compass_background1);
		if (compasBackgroundRotated == null)
			compasBackgroundRotated = BitmapFactory.decodeResource(
					getResources(), R.drawable.compass_background2);
		if (compasMarkerGray == null)
			compasMarkerGray = BitmapFactory.decodeResource(getResources(),
					R.drawable.compass_marker_gray);
		if (compasMarkerOrange == null)
			compasMarkerOrange = BitmapFactory.decodeResource(getResources(),
					R.drawable.compass_marker_orange);
		if (compasMarkerBlue == null)
			compasMarkerBlue = BitmapFactory.decodeResource(getResources(),
					R.drawable.compass_marker_blue);
		// Source rectangles cover each whole bitmap, so draws scale the full image into
		// helperRect.
		snrBackgroundRect = new Rect(0, 0, snrBackground.getWidth(),
				snrBackground.getHeight());
		compassBackgroundRotatedRect = new Rect(0, 0,
				compasBackgroundRotated.getWidth(),
				compasBackgroundRotated.getHeight());
		compassBackgroundRect = new Rect(0, 0, compasBackground.getWidth(),
				compasBackground.getHeight());
		compassMarkerGreyRect = new Rect(0, 0, compasMarkerGray.getWidth(),
				compasMarkerGray.getHeight());
		compassMarkerOrangeRect = new Rect(0, 0, compasMarkerOrange.getWidth(),
				compasMarkerOrange.getHeight());
		compassMarkerBlueRect = new Rect(0, 0, compasMarkerBlue.getWidth(),
				compasMarkerBlue.getHeight());
		localizer = new Localizer(getContext(), "resources");
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {

			@Override
			public String getLocale() {
				return Preferences.getInstance().getLanguage();
			}
		});

		// Counts, target angle and orientation start at zero; orientation 0 gets no offset in the
		// compass setters.
		inView = 0;
		inUse = 0;
		compassAzimuth = 0;
		orientation = 0;
	}
}
