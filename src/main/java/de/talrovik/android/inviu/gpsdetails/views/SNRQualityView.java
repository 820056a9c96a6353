/*
 * Draws a bar chart of satellite signal-to-noise ratios. Satellites come either from a live
 * GpsSatellite iterator, copied into GPSUnit.Satellite objects, or from a demo list. Each draw
 * first lays a base axis and grid lines for SNR 10 to 40, which sets axisLineY. It then splits
 * satellites by PRN into GPS and GLONASS groups and draws one bar per satellite with its PRN
 * below. Each group gets a bracket labeled with the provider name. The bitmaps, their source
 * rects, the density and the scratch RectF are static, so all instances share them.
 */
package de.talrovik.android.inviu.gpsdetails.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit.Satellite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SNRQualityView extends View {

	/**
	 * A PRN of 65 or more counts as GLONASS and 1 to 64 as GPS; PRNs of 0 or less are not drawn.
	 */
	private static final int GLONASS_MIN_PRN = 65;
	private static final int PADDING_BIG = 8;
	private static final int PADDING_SMALL = 5;
	private static final int ORANGE_BAR = 1;
	private static final int BLUE_BAR = 2;
	private static final int GREY_BAR = 0;
	private static final String GPS = "GPS";
	private static final String GLONASS = "GLONASS";
	private static final int AXIS_TEXT_PADDING = 20;

	private static final int[] AXIS_VALUES = { 10, 20, 30, 40 };
	/**
	 * An SNR equal to this value reaches the top of the scale; larger values go above it.
	 */
	private static final int AXIS_MAX_VALUE = 40;

	/**
	 * Decoded only once, by the first instance to initialize, and reused afterwards.
	 */
	private static Bitmap axisLine;
	private static Bitmap bar_gray;
	private static Bitmap bar_orange;
	private static Bitmap bar_blue;
	private static Bitmap bracketLeft;
	private static Bitmap bracketRight;
	private static Bitmap bracketMiddle;
	
	private static float density;
	private static Rect axisLineRect;
	private static Rect barGrayRect;
	private static Rect barBlueRect;
	private static Rect barOrangeRect;
	private static Rect bracketMiddleRect;
	
	/**
	 * Scratch rect that is refilled by fillHelperRect before each stretched drawBitmap call.
	 */
	private static RectF helperRect = new RectF();
	
	private Paint paintSatSNRText;
	private Paint paintScaleUnits;
	private Paint paintBar;
	private Paint paintBitmap;
	private Paint paintProviderName;
	
	/**
	 * Source list for each draw; the two provider lists are cleared and rebuilt from it every
	 * time.
	 */
	private List<GPSUnit.Satellite> satellites;
	private List<GPSUnit.Satellite> glonassSatellites;
	private List<GPSUnit.Satellite> gpsSatellites;
	
	private int providerTextHeight;
	private int prnValueHeight;
	private float providerBottomPadding;

	private int gpsTextWidth;
	private int glonassTextWidth;

	/**
	 * The left edge of the next bar. It is reset once per draw and carries on from the GPS group
	 * into the GLONASS group.
	 */
	private int barX;
	/**
	 * Set by drawAxisLines, so that method must run before drawSatellites.
	 */
	private int axisLineY;

	public SNRQualityView(Context c, AttributeSet s, int d) {
		super(c, s, d);
		this.initView();
	}

	public SNRQualityView(Context c, AttributeSet s) {
		super(c, s);
		this.initView();
	}

	public SNRQualityView(Context c) {
		super(c);
		this.initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only padding counts as the minimum, so a wrap_content size holds just the padding.
		int minW = getPaddingLeft() + getPaddingRight();
		int minH = getPaddingTop() + getPaddingBottom();
		int w = resolveSize(minW, widthMeasureSpec);
		int h = resolveSize(minH, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawAxisLines(canvas);
		this.drawSatellites(canvas);
	}

	private void drawSatellites(Canvas c) {
		// The first bar starts 40dp in, which leaves room for the axis labels.
		barX = (int) (40.0f * density);
		gpsSatellites.clear();
		glonassSatellites.clear();
		
		for (Satellite sat : satellites) {
			if (sat.prn < GLONASS_MIN_PRN && sat.prn > 0) {
				gpsSatellites.add(sat);
			} else if(sat.prn >= GLONASS_MIN_PRN) {
				glonassSatellites.add(sat);
			}
		}
		
		int satellitesCount = gpsSatellites.size() + glonassSatellites.size();
		// At least 13 slots are assumed, which caps bar width for small counts. With width 720 and
		// a 20px grey bar bitmap, 680/13 gives 52; 20 satellites give 34.
		int size = ( getWidth() - 2 * bar_gray.getWidth())/
				((satellitesCount <= 13) ? 13 : satellitesCount);
		
		// GPS is drawn first, so GLONASS bars follow on from where GPS bars ended.
		drawBarsForProvider(c, GPS, gpsSatellites, axisLineY, size);
		drawBarsForProvider(c, GLONASS, glonassSatellites, axisLineY, size);
	}
	
	private void drawBarsForProvider(Canvas c, String provider, List<Satellite> satList, int y, int barSize){
		// brackets used to visualize provider's satellites range
		// determine brackets start position
		float bracketLeftX = barX;
		// An empty list draws nothing, including no bracket or name.
		for (int i = 0; i != satList.size(); i++) {
			Satellite sat = satList.get(i);
			
			// Calculate sizing for a single bar
			fillHelperRect(barX, y - getSNRHeight(y, sat.snr), barX + barSize, y);
			// The bar rises from the axis by the scaled SNR. The color case also sets the PRN
			// label's color.
			switch (checkPaintColor(sat)) {
			case GREY_BAR:
				paintSatSNRText.setColor(getResources().getColor(R.color.my_gray));
				c.drawBitmap(bar_gray, barGrayRect, helperRect, paintBar);
				break;
			case ORANGE_BAR:
				paintSatSNRText.setColor(getResources().getColor(R.color.my_yellow));
				c.drawBitmap(bar_orange, barOrangeRect, helperRect, paintBar);
				break;
			case BLUE_BAR:
				paintSatSNRText.setColor(getResources().getColor(R.color.myblue));
				c.drawBitmap(bar_blue, barBlueRect, helperRect, paintBar);
				break;
			default:
				break;
			}
			
			// if this is the last element, determine coordinates of closing bracket's rectangle
			// and draw this rectangle onto canvas with provider's name inside
			if (i == satList.size() - 1) {
				// The right bracket starts two thirds of the way across the last bar. Both
				// brackets sit PADDING_BIG dp plus the PRN height below the axis.
				float  bracketRightX = barX + barSize / 1.5f;
				float  bracketY = y + PADDING_BIG * density
						 + prnValueHeight;
				// draw brackets with provider's name inside based on calculated parameters
				drawBrackets(c, provider, bracketLeftX, bracketY, bracketRightX, bracketY);
			}
			
			// draw only one PRN number
			paintSatSNRText.setTypeface(Typeface.DEFAULT_BOLD);
			// paintSatSNRText is center-aligned, so the PRN is centered under its bar.
			float inUseTextX = barX + barSize / 2;
			float inUseTextY = prnValueHeight + y + PADDING_SMALL * density;
			c.drawText(Integer.toString(sat.prn), inUseTextX, inUseTextY, paintSatSNRText);
			paintSatSNRText.setTypeface(Typeface.DEFAULT);
			
			// increase real bar position
			barX += barSize;
		}
	}
	
	/**
	 * The end bitmaps are drawn unscaled at their top-left corners, and the middle piece is
	 * stretched from the end of the left piece to right. The name is centered under the whole
	 * span. For example, left 40, 10px ends and right 200 give a 150px middle and a 170px span, so
	 * a 30px-wide GPS label lands at 85 - 15 + 40 = 110.
	 */
	private void drawBrackets(Canvas c, String provider, float left, float bottom, float right, float top) {
		// left bracket
		c.drawBitmap(bracketLeft, left, bottom, paintBitmap);
		// right bracket
		c.drawBitmap(bracketRight, right, top, paintBitmap);
		
		// middle bracket, which is scaled depends on elements count
		fillHelperRect(left + bracketLeft.getWidth(), bottom, right,
				bottom + bracketMiddle.getHeight());
		c.drawBitmap(bracketMiddle, bracketMiddleRect, helperRect, paintBitmap);
		
		// calculate (x, y) for provider's name and draw this name
		int bracketsWidth = (int) (bracketLeft.getWidth()
				+ (helperRect.right - helperRect.left) + bracketRight.getWidth());
		// Provider names other than GPS and GLONASS keep x at 0.
		float textX = 0;
		if (provider.equals(GPS)) {
			textX = bracketsWidth / 2 - gpsTextWidth / 2 + left;
		} else if (provider.equals(GLONASS)) {
			textX = bracketsWidth / 2 - glonassTextWidth / 2 + left;
		}
		// The name's baseline sits below the bracket by one provider text height plus 5px.
		float textY = bottom + bracketLeft.getHeight() + providerTextHeight + 5;
		drawProviderName(c, provider, textX, textY);
	}

	private void drawAxisLines(Canvas c) {
		// The axis is placed by working up from the bottom, leaving room for the provider name,
		// the bracket, the PRN label and 8 pixels.
		axisLineY = (int) (getHeight() - providerBottomPadding
				- providerTextHeight
				- bracketLeft.getHeight()
				- prnValueHeight
				- PADDING_BIG);

		fillHelperRect(0, axisLineY, getWidth(), axisLineY + axisLine.getHeight());
		c.drawBitmap(axisLine, axisLineRect, helperRect, paintBitmap);

		// Grid lines are centered on their SNR level by half the axis bitmap's height.
		float rectTopValue = axisLineY - axisLine.getHeight() / 2;
		float rectBottomValue = axisLineY + axisLine.getHeight() / 2;
		for (int i : AXIS_VALUES) {
			// The label sits at x = 20px with its baseline 5px below the line's level. The line
			// starts 25px plus the label width from the left and ends 20px before the right edge.
			c.drawText(String.valueOf(i), AXIS_TEXT_PADDING,
					axisLineY - getSNRHeight(axisLineY, i) + 5, paintScaleUnits);
			fillHelperRect(25 + paintScaleUnits.measureText(String.valueOf(i)), 
					rectTopValue - getSNRHeight(axisLineY, i),
					getWidth() - AXIS_TEXT_PADDING,
					rectBottomValue - getSNRHeight(axisLineY, i));
			c.drawBitmap(axisLine, axisLineRect, helperRect, paintBitmap);
		}
	}

	// Draw provider name
	private void drawProviderName(Canvas c, String name, float x, float y) {
		c.drawText(name, x, y, paintProviderName);
		c.drawText(name, x, y, paintProviderName);
	}

	/**
	 * A null iterator leaves an empty list, so no bars are drawn. Each GpsSatellite is copied into
	 * a new GPSUnit.Satellite.
	 */
	public void setGPSSatellites(Iterator<GpsSatellite> iterator) {
		satellites.clear();

		if (iterator != null) {
			while (iterator.hasNext()) {
				GpsSatellite gpsSatellite = iterator.next();
				GPSUnit.Satellite satellite = new GPSUnit.Satellite();
				satellite.prn = gpsSatellite.getPrn();
				satellite.snr = gpsSatellite.getSnr();
				satellite.azimuth = gpsSatellite.getAzimuth();
				satellite.elevation = gpsSatellite.getElevation();
				satellite.hasAlmanac = gpsSatellite.hasAlmanac();
				satellite.hasEphemeris = gpsSatellite.hasEphemeris();
				satellite.usedInFix = gpsSatellite.usedInFix();
				satellites.add(satellite);
			}
		}

		this.invalidate();
		this.requestLayout();
	}

	public void setDemoSatellites(List<Satellite> satellites) {
		// The caller's list is kept by reference, so later changes to it appear in the next draw.
		this.satellites = satellites;

		this.invalidate();
		this.requestLayout();
	}

	/**
	 * A linear scale: (h - 40/3 dp) / 40 * snr. With h 400 and density 1.5, 380 / 40 = 9.5, so an
	 * SNR of 30 gives 285. An SNR of 40 ends 40/3 dp below the top.
	 */
	private static int getSNRHeight(int h, float snr) {
		return (int) ((h - 40.0 / 3.0 * density) /
				AXIS_MAX_VALUE * snr);
	}

	/**
	 * Satellites not used in the fix are grey; those used are orange below an SNR of 30 and blue
	 * at 30 or above.
	 */
	private int checkPaintColor(GPSUnit.Satellite sat) {
		if (sat.usedInFix) {
			if (sat.snr < 30)
				return ORANGE_BAR;
			else
				return BLUE_BAR;
		}
		return GREY_BAR;
	}
	
	private void fillHelperRect(float left, float top, float right, float bottom) {
		helperRect.left = left;
		helperRect.top = top;
		helperRect.right = right;
		helperRect.bottom = bottom;
	}

	private void initView() {
		// Static, so the most recently created instance's density applies to all of them.
		density = getContext().getResources().getDisplayMetrics().density;
		// Satellite SNR settings
		paintSatSNRText = new Paint();
		paintSatSNRText.setColor(Color.WHITE);
		paintSatSNRText.setStyle(Style.FILL);
		paintSatSNRText.setTextAlign(Align.CENTER);
		paintSatSNRText.setTextSize(10.66f * density);
		paintSatSNRText.setAntiAlias(true);

		// Vertical scale values settings
		paintScaleUnits = new Paint(paintSatSNRText);
		paintScaleUnits.setTextAlign(Align.LEFT);
		paintScaleUnits.setARGB(255, 255, 255, 255);
		paintScaleUnits.setShadowLayer(8.0f, 1.0f, 1.0f, getResources().getColor(R.color.myblue));

		// Paint for Bars
		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setFilterBitmap(true);
		paintBitmap.setDither(true);

		paintBar = new Paint();
		paintBar.setDither(false);
		
		// Provider name settings
		paintProviderName = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintProviderName.setColor(getResources().getColor(R.color.white));
		paintProviderName.setTextSize(12.0f * density);
		paintProviderName.setShadowLayer(8.0f, 1.0f, 1.0f, getResources().getColor(R.color.myblue));

		if (axisLine == null) {
			axisLine = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.axis_line);
		}
		if (bar_blue == null) {
			bar_blue = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bar_blue_port);
		}
		if (bar_gray == null) {
			bar_gray = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bar_grey_port);
		}
		if (bar_orange == null) {
			bar_orange = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bar_yellow_port);
		}
		if(bracketLeft == null) {
			bracketLeft = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bracket_left_part);
		}
		if(bracketRight == null) {
			bracketRight = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bracket_right_part);
		}
		if(bracketMiddle == null) {
			bracketMiddle = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bracket_middle_part);
		}

		// Each source rect covers the whole bitmap, so drawBitmap stretches the full image into
		// helperRect.
		axisLineRect = new Rect(0, 0, axisLine.getWidth(), axisLine.getHeight());
		barBlueRect = new Rect(0, 0, bar_blue.getWidth(), bar_blue.getHeight());
		barGrayRect = new Rect(0, 0, bar_gray.getWidth(), bar_gray.getHeight());
		barOrangeRect = new Rect(0, 0, bar_orange.getWidth(), bar_orange.getHeight());
		bracketMiddleRect =  new Rect(0, 0, bracketMiddle.getWidth(), bracketMiddle.getHeight());
		
		Rect bounds = new Rect();
		// determine height of 'PROVIDER' string to place it into correct position
		paintProviderName.getTextBounds(GLONASS, 0, GLONASS.length() - 1, bounds);
		this.providerTextHeight = bounds.bottom - bounds.top;
		// calculate providers names lengths
		this.gpsTextWidth = (int) paintProviderName.measureText(GPS);
		this.glonassTextWidth = (int) paintProviderName.measureText(GLONASS);
		// calculate bottom padding to put provider names
		this.providerBottomPadding = providerTextHeight * density;

		// calculate height of satellite's PRN number
		paintSatSNRText.getTextBounds("10", 0, 1, bounds);
		this.prnValueHeight = bounds.bottom - bounds.top;
		
		// These lists are created last, after all measuring, so any draw or setter call must come
		// after initView.
		satellites = new ArrayList<Satellite>();
		gpsSatellites = new ArrayList<Satellite>();
		glonassSatellites = new ArrayList<Satellite>();
	}
}
