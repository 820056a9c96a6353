/*
 * Draws a speed scale bitmap with evenly spaced tick marks labelled from a fixed value table (km/h
 * or mph, picked from preferences), four range titles beside it, and two slider bitmaps marking a
 * minimum and a maximum speed. initView fixes the orientation mode, bitmaps, paints, titles and
 * starting values, and onDraw then derives the scale rectangle, the cell size and each slider's
 * rectangle from those values. On drag moves near a slider, onTouchEvent maps the finger position
 * back to a value by linear interpolation inside one cell, stores it, calls the listener and
 * invalidates. The next draw places the slider again from the stored value. The scale and slider
 * rectangles are static, so every instance of this view shares them, and touch handling needs a
 * draw to have run first so the cell size and slider sizes are set.
 */
package de.talrovik.android.inviu.gpsdetails.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

/**
 * This class use for saving speedometer scale view parameters, like minimum and
 * maximum scale values and sliders position. In activity you must set first value
 * of minimum/maximum and listener for sliders for rebuild speedometer view.
 */
public class SpeedometerScaleView extends View 
{
    //================================================
    // Public classes
    //================================================
    
	public interface OnSlidersPositionListener
	{
		/**
		 * This method is callback for informing activity about new position
		 * of sliders. And you can use this integers for building new speedometer view.
		 * @param min New minimum scale value
		 * @param max New maximum scale value
		 */
		public void onChange(int min, int max);
	}
	
	//================================================
    // Constants
    //================================================
    
	/**
	 * Constant value for setting scale diapason in speedometer in kilometres
	 * for one hour.
	 */
	public static final int MAX_SPEED_IN_METERS = 1200;
	
	/**
	 * Constatnt value for setting scale diapason in speedometer in miles
	 * for one hour.
	 */
	public static final int MAX_SPEED_IN_MILES = 700;
	
	private static final boolean DEBUG = false;
	/**
	 * Number of cells used to centre the last range title: it sits 1.5 cells past mark 7 in both
	 * modes. In landscape it also puts the third title 3 cells past mark 2.
	 */
	private static final int RANGE_PLANE_CELL_COUNT = 3;
	private static final int SLIDER_SIDE_PADDING = 8;
	private static final int SCALE_LINE_SIZE = 12;
	private static final int SCALE_LINE_SIDE_PADDING = 4;
	private static final int RANGE_PADDING = 15;
	/**
	 * In dp: it is multiplied by density and widens the slider hit box by that much on every side,
	 * e.g. 70 px at density 2.
	 */
	private static final int TOUCH_PADDING = 35;
	/**
	 * Extra pixels that onMeasure adds across the scale (width in portrait, height in landscape),
	 * leaving room for the range titles and value labels.
	 */
	private static final float SIZE_BONUS = 200;
	/**
	 * onDraw divides the view size by these ratios to get the scale size, e.g. a 700x575 portrait
	 * view gives a 100x500 scale.
	 */
	private static final float PORT_SCALE_WIDTH_RATIO = 7f;
	private static final float PORT_SCALE_HEIGHT_RATIO = 1.15f;
	private static final float LAND_SCALE_WIDTH_RATIO = 1.1f;
	private static final float LAND_SCALE_HEIGHT_RATIO = 4.5f;
	private static final float SLIDER_WIDTH_RATIO_LAND = 40f;
	private static final float SLIDER_HEIGHT_RATIO_PORT = 32.13f;
	/**
	 * Fraction of the scale's cross size used for the slider's cross size; calculateSliderSize
	 * then adds two SLIDER_SIDE_PADDING.
	 */
	private static final float SLIDER_SIZE_FROM_SCALE = 0.32f;
	private static final int MODE_PORTRAIT = 100;
	private static final int MODE_LANDSCAPE = 101;
	private static final float VALUES_PADDING = 4.5f;
	protected static final String DEBUG_TAG = "My";
	/**
	 * Tick marks are drawn at equal spacing, so each cell between neighbours covers a different
	 * speed span, e.g. 20..50 and 200..500 take the same length. Values must ascend, because
	 * getDiapasonId finds a cell by comparing neighbours. Both tables have 11 entries, so the
	 * geometry is the same for either unit.
	 */
	private static final int[] SCALE_BAR_VALUES_KMH =
	{
			0, 10, 20, 50, 70, 100, 150, 200, 500, 1000, 1200
	};
	private static final int[] SCALE_BAR_VALUES_MPH =
	{
			0, 6, 12, 30, 40, 60, 90, 120, 300, 600, 700
	};
	
	
	//================================================
    // Objects
    //================================================
	
	private OnSlidersPositionListener onSlidersPositionListener;
	private Paint scalePaint;
	private Paint linesPaint;
	private Paint topSliderPaint;
	private Paint bottomSliderPaint;
	private Paint valuesPaint;
	private Paint rangeTitlePaint;
	private Paint debugPaint;
	private Rect scaleRect;
	/**
	 * Static, so they are shared by all instances of this view; onDraw writes them and
	 * onTouchEvent reads them to hit-test and bound the sliders.
	 */
	private static Rect savedScaleRect = new Rect();
	private static Rect topZipRect = new Rect();
	private static Rect bottomZipRect = new Rect();
	/**
	 * Scratch rectangle filled by getTextHeight.
	 */
	private static Rect helperRect = new Rect();
	private Rect sliderRect;
	private Bitmap scaleBitmap;
	private Bitmap sliderBitmap;
	private String[] rangeTitles;
	
	
	
	//================================================
    // Variables
    //================================================
	
	private final float density = getContext().getResources().getDisplayMetrics().density;
	private float rangeTitleHeight;
	/**
	 * Pixel distance between neighbouring marks, set in onDraw; until then it is 0 and the touch
	 * maths have no usable cell size.
	 */
	private float oneScaleWidth;
	/**
	 * Current slider values in table units; initView loads them from preferences and they are
	 * rewritten by drags and by the slider position setters.
	 */
	private int scaleMinimum;
	private int scaleMaximum;
	private int screenMode;
	/**
	 * Measured width of the second range title only; in drawRangeTitles it cancels out of the x
	 * formula.
	 */
	private int rangeMaxWidth;
	private int sliderHeight;
	private int sliderWidth;
	/**
	 * Points to one of the two static tables, chosen once in initView from the unit preference.
	 */
	private int[] currentScaleBarValues;

    //================================================
    // Main Methods
    //================================================
	
	public SpeedometerScaleView(Context context) {
		super(context);
		initView();
	}
	
	public SpeedometerScaleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	
	public SpeedometerScaleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Use this method for setting listener, which notify about changing sliders
	 * position on scale view.
	 * @param listener Your listener which will inform about valus change
	 */
	public void setOnSliderPositionListener(OnSlidersPositionListener listener)
	{
		// Must be set before the user drags a slider, because onTouchEvent calls onChange without
		// checking for null.
		onSlidersPositionListener = listener;
	}
	
	/**
	 * Use it method for set new minimum and maximum values of the sliders.
	 * @param min New minimum scale value
	 * @param max New maximum scale value
	 */
	public void setScaleDiapason(int min, int max)
	{
		scaleMinimum = min;
		scaleMaximum = max;
		// The dirty area reaches one slider height past the scale ends because sliders are centred
		// on marks and overhang them; sliderHeight comes from the last draw and is 0 before it.
		invalidate(savedScaleRect.left, savedScaleRect.top - sliderHeight, savedScaleRect.right, savedScaleRect.bottom + sliderHeight);
		requestLayout();
	}
	
	/**
	 * Saves your user settings to preferences for load it into this scale view
	 * next time.
	 */
	public void saveScaleValues()
	{
		// Only stores the two current values; nothing here loads them again, as initView does that
		// on construction.
		Preferences.getInstance().setScaleMinimum(scaleMinimum);
		Preferences.getInstance().setScaleMaximum(scaleMaximum);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w ;
		int h;
		// Desired size is the scale bitmap plus padding, with SIZE_BONUS added across the scale
		// axis for labels; resolveSize then fits it to the parent's spec.
		if(screenMode == MODE_PORTRAIT)
		{
			w = getPaddingLeft() + getPaddingRight() + scaleBitmap.getWidth() + (int)SIZE_BONUS;
			h = getPaddingBottom() + getPaddingTop() + scaleBitmap.getHeight() ;
		}
		else
		{
			w = getPaddingLeft() + getPaddingRight() + scaleBitmap.getWidth() ;
			h = getPaddingBottom() + getPaddingTop() + scaleBitmap.getHeight() + (int)SIZE_BONUS;
		}
		int measuredWidth = resolveSize(w, widthMeasureSpec);
		int measuredHeight = resolveSize(h, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xClick = event.getX();
		float yClick = event.getY();
		int tmpId;
		int start;
		int end;
		if(screenMode == MODE_PORTRAIT)
		{
			// Top (minimum) slider in portrait: the finger must be within the padded box, at or
			// below scale top plus SLIDER_SIDE_PADDING, and above the bottom slider less about one
			// cell, so the minimum stays above the maximum.
			if(xClick >= topZipRect.left - TOUCH_PADDING * density &&
				xClick<= topZipRect.right + TOUCH_PADDING * density	&& 
				yClick >= topZipRect.top - TOUCH_PADDING * density && 
				yClick <= topZipRect.bottom + TOUCH_PADDING * density && event.getAction() == MotionEvent.ACTION_MOVE
				&& yClick >=savedScaleRect.top + SLIDER_SIDE_PADDING && !(yClick>bottomZipRect.top - oneScaleWidth + sliderHeight))
			{
				// Centres the slider on the finger; this rectangle only lasts until the next draw,
				// which rebuilds it from scaleMinimum.
				topZipRect.top = (int)(yClick - sliderHeight/2);
				topZipRect.bottom = topZipRect.top + sliderHeight;
				// Cell under the slider centre, counted in steps of oneScaleWidth from the first
				// mark, where onDraw puts it, as the index of its upper mark; a centre above the
				// first mark can give 0, which is bumped to the first cell below.
				tmpId = (int) ((topZipRect.bottom - sliderHeight/2 - getFirstMarkCoordinate())/oneScaleWidth) + 1;
				if(tmpId == 0)
				{
					tmpId = tmpId+1;
					start = currentScaleBarValues[0];
					end = currentScaleBarValues[1];
				}
				else
				{
					// An index outside the table makes the lookup return -1, so the array read
					// throws and the catch falls back to the first cell.
					int tmp = findIndexOfNearestScaleValues(tmpId);
					try
					{
						start = currentScaleBarValues[tmp-1];
						end = currentScaleBarValues[tmp];
					}
					catch (Exception e) {
						start = currentScaleBarValues[0];
						end = currentScaleBarValues[1];
					}
				}
				// Worked example: first mark 104, cell 49 and finger y 230 give tmpId 3, cell
				// 20..50, offset 230-104-98=28, so 57 percent and minimum 20+30*57/100=37.
				scaleMinimum = getSliderValue((int)yClick,tmpId,start,end);
				if(scaleMinimum < 0) scaleMinimum = 0;
				// The listener gets both values, with the maximum unchanged by this drag.
				onSlidersPositionListener.onChange(scaleMinimum, scaleMaximum);
				invalidate(savedScaleRect.left, savedScaleRect.top - sliderHeight, savedScaleRect.right, savedScaleRect.bottom + sliderHeight);
			}
			// Bottom (maximum) slider in portrait: the finger must be roughly a cell below the top
			// slider and no more than one slider height past the scale bottom.
			if(xClick >= bottomZipRect.left - TOUCH_PADDING * density &&
					xClick<= bottomZipRect.right + TOUCH_PADDING * density	&& 
					yClick >= bottomZipRect.top - TOUCH_PADDING * density && 
					yClick <= bottomZipRect.bottom + TOUCH_PADDING * density && event.getAction() == MotionEvent.ACTION_MOVE
					&& yClick >= topZipRect.bottom + oneScaleWidth - sliderHeight/2 && !(yClick > savedScaleRect.bottom + sliderHeight))
			{
					// Here the slider's top edge follows the finger rather than its centre, so the
					// value below is read at yClick plus half a slider.
					bottomZipRect.top = (int)yClick ;
					bottomZipRect.bottom = bottomZipRect.top + sliderHeight;
					tmpId = (int) ((bottomZipRect.bottom - sliderHeight/2 - getFirstMarkCoordinate())/oneScaleWidth) + 1;
					// The last cell runs from the second-to-last to the last table value.
					if(tmpId == currentScaleBarValues.length - 1) 
					{
						start = currentScaleBarValues[currentScaleBarValues.length - 2];
						end = currentScaleBarValues[currentScaleBarValues.length - 1];
					}
					else if(tmpId == currentScaleBarValues.length)
					{
						// A centre past the last mark gives tmpId equal to the table length; it is
						// pulled back into the last cell, and the percent then exceeds 100.
						tmpId = tmpId - 1;
						start = currentScaleBarValues[currentScaleBarValues.length - 2];
						end = currentScaleBarValues[currentScaleBarValues.length - 1];
					}
					else
					{
					int tmp  = findIndexOfNearestScaleValues(tmpId);
					try
					{
						start = currentScaleBarValues[tmp-1];
						end = currentScaleBarValues[tmp];
					}
					catch (Exception e) {
						start = currentScaleBarValues[currentScaleBarValues.length - 2];
						end = currentScaleBarValues[currentScaleBarValues.length - 1];
					}
					}
					// Example: first mark 104, cell 49 and centre 600 give tmpId 11, pulled back
					// to 10, in cell 1000..1200 at 112 percent, which is 1224 and is clamped just
					// below to 1200.
					scaleMaximum = getSliderValue((int)yClick + sliderHeight/2 , tmpId, start, end);
					if(scaleMaximum > currentScaleBarValues[currentScaleBarValues.length - 1]) 
						scaleMaximum = currentScaleBarValues[currentScaleBarValues.length - 1];
					onSlidersPositionListener.onChange(scaleMinimum, scaleMaximum);
					invalidate(savedScaleRect.left, savedScaleRect.top - sliderHeight, savedScaleRect.right, savedScaleRect.bottom + sliderHeight);
			}
		}
		else if(screenMode == MODE_LANDSCAPE)
		{
			// Landscape top slider: same logic along x, with the finger at least
			// SCALE_LINE_SIDE_PADDING past the scale's left edge and kept short of the bottom
			// slider by about a cell less 1.5 slider widths.
			if(xClick >= topZipRect.left - TOUCH_PADDING * density &&
					xClick<= topZipRect.right + TOUCH_PADDING * density	&& 
					yClick >= topZipRect.top - TOUCH_PADDING * density && 
					yClick <= topZipRect.bottom + TOUCH_PADDING * density && event.getAction() == MotionEvent.ACTION_MOVE
					&& xClick >=savedScaleRect.left + SCALE_LINE_SIDE_PADDING && !(xClick>bottomZipRect.left - oneScaleWidth + sliderWidth*1.5))
				{
					// Centres the slider horizontally on the finger, and the value is read at that
					// centre.
					topZipRect.left = (int)(xClick - sliderWidth/2);
					topZipRect.right = topZipRect.left + sliderWidth;
						tmpId = (int) ((topZipRect.right - sliderWidth/2 - getFirstMarkCoordinate())/oneScaleWidth) + 1;
					if(tmpId == 0)
					{
						tmpId = tmpId+1;
						start = currentScaleBarValues[0];
						end = currentScaleBarValues[1];
					}
					else
					{
						int tmp = findIndexOfNearestScaleValues(tmpId);
						try
						{
							start =currentScaleBarValues[tmp-1];
							end = currentScaleBarValues[tmp];
						}
						catch (Exception e) {
							start = currentScaleBarValues[0];
							end = currentScaleBarValues[1];
						}
					}
					// Minimum is clamped at 0, the lowest table value.
					scaleMinimum = getSliderValue(topZipRect.right - sliderWidth/2,tmpId,start,end);
					if(scaleMinimum < 0) scaleMinimum = 0;
					onSlidersPositionListener.onChange(scaleMinimum, scaleMaximum);
					invalidate(savedScaleRect.left - sliderWidth, savedScaleRect.top, savedScaleRect.right + sliderWidth, savedScaleRect.bottom);
				}
			// Landscape bottom slider: the finger must be at least a cell right of the top slider
			// and no further than two thirds of a slider width past the scale's right edge.
			if(xClick >= bottomZipRect.left - TOUCH_PADDING * density &&
					xClick<= bottomZipRect.right + TOUCH_PADDING * density	&& 
					yClick >= bottomZipRect.top - TOUCH_PADDING * density && 
					yClick <= bottomZipRect.bottom + TOUCH_PADDING * density && event.getAction() == MotionEvent.ACTION_MOVE
					&& xClick >= topZipRect.right + oneScaleWidth && !(xClick>savedScaleRect.right + sliderWidth/1.5))
			{
					// Unlike the portrait branch, the bottom slider is centred on the finger here.
					bottomZipRect.left = (int)(xClick - sliderWidth/2);
					bottomZipRect.right = bottomZipRect.left + sliderWidth;
					tmpId = (int) ((bottomZipRect.right - sliderWidth/2 - getFirstMarkCoordinate())/oneScaleWidth) + 1;
					if(tmpId == currentScaleBarValues.length - 1) 
					{
						start = currentScaleBarValues[currentScaleBarValues.length -2];
						end = currentScaleBarValues[currentScaleBarValues.length -1];
					}
					else if(tmpId == currentScaleBarValues.length )
					{
						tmpId = tmpId - 1;
						start = currentScaleBarValues[currentScaleBarValues.length -2];
						end = currentScaleBarValues[currentScaleBarValues.length -1];
					}
					else
					{
						int tmp = findIndexOfNearestScaleValues(tmpId);
						try
						{
							start = currentScaleBarValues[tmp-1];
							end = currentScaleBarValues[tmp];
						}
						catch (Exception e) {
							start = currentScaleBarValues[currentScaleBarValues.length -2];
							end = currentScaleBarValues[currentScaleBarValues.length -1];
						}
					}
					scaleMaximum = getSliderValue(bottomZipRect.right - sliderWidth/2, tmpId, start, end);
					if(scaleMaximum > currentScaleBarValues[currentScaleBarValues.length - 1]) 
						scaleMaximum = currentScaleBarValues[currentScaleBarValues.length - 1];
					onSlidersPositionListener.onChange(scaleMinimum,scaleMaximum);
					// In landscape the dirty area is widened by a slider width left and right
					// instead of vertically.
					invalidate(savedScaleRect.left - sliderWidth, savedScaleRect.top, savedScaleRect.right + sliderWidth, savedScaleRect.bottom);
			}
		}
		// Returning true for every action, ACTION_DOWN included, is what keeps the following
		// ACTION_MOVE events coming to this view.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int scaleWidth;
		int scaleHeight; 
		// The scale rectangle is a fixed fraction of the view size, centred in the view.
		if(screenMode == MODE_PORTRAIT)
		{
			scaleWidth = (int) (getWidth()/PORT_SCALE_WIDTH_RATIO);
			scaleHeight = (int)(getHeight()/PORT_SCALE_HEIGHT_RATIO);
		}
		else
		{
			scaleWidth = (int) (getWidth()/LAND_SCALE_WIDTH_RATIO);
			scaleHeight = (int) (getHeight()/LAND_SCALE_HEIGHT_RATIO);
		}
		float left = getWidth()/2 - scaleWidth/2;
		float top = getHeight()/2 - scaleHeight/2;
		fillRect(savedScaleRect, left, top, left + scaleWidth, top + scaleHeight);
		if(screenMode == MODE_PORTRAIT)
		{
			// Ten cells span the usable length minus SLIDER_SIDE_PADDING. The operands are ints,
			// so the division truncates: a 500 px scale gives (500-8)/10=49 even though the field
			// is a float.
			oneScaleWidth = (savedScaleRect.bottom - savedScaleRect.top - SLIDER_SIDE_PADDING) / (currentScaleBarValues.length - 1);
		}
		else
		{
			oneScaleWidth = (savedScaleRect.right - savedScaleRect.left - SLIDER_SIDE_PADDING) / (currentScaleBarValues.length - 1);
		}
		// scaleRect covers the whole bitmap, so the full image is stretched into the computed
		// scale rectangle.
		canvas.drawBitmap(scaleBitmap, scaleRect, savedScaleRect, scalePaint);
		float xLine;
		float yLine;
		float xText;
		float yText;
		// The first mark sits SCALE_LINE_SIDE_PADDING inside the scale, the same point
		// getFirstMarkCoordinate and the slider setters use, so marks and sliders line up.
		if(screenMode == MODE_PORTRAIT)
		{
			xLine = savedScaleRect.right;
			yLine = top + SCALE_LINE_SIDE_PADDING;
			xText = savedScaleRect.right + SCALE_LINE_SIZE + VALUES_PADDING;
			// Moving the baseline half a text height down roughly centres each label on its mark.
			yText = top  + getTextHeight(valuesPaint)/2;
		}
		else
		{
			xLine = left + SCALE_LINE_SIDE_PADDING;
			yLine = savedScaleRect.top;
			xText = left;
			// In landscape, the ticks rise from the scale's top edge and the labels sit one text
			// height above them.
			yText = savedScaleRect.top - SCALE_LINE_SIZE - getTextHeight(valuesPaint); 
		}
		if(screenMode == MODE_PORTRAIT)
		{
			// One tick and one label per table value, each a cell further on; the enhanced for
			// yields values, not indexes.
			for(int i : currentScaleBarValues)
			{
				canvas.drawLine(xLine, yLine, xLine + SCALE_LINE_SIZE, yLine, linesPaint);
				yLine = yLine + oneScaleWidth;
				canvas.drawText(String.valueOf(i), xText, yText, valuesPaint);
				yText = yText + oneScaleWidth;
			}
		}
		else
		{
			for(int i : currentScaleBarValues)
			{
				canvas.drawLine(xLine, yLine, xLine, yLine - SCALE_LINE_SIZE, linesPaint);
				xLine = xLine + oneScaleWidth;
				// Subtracting half the measured width centres each label on its mark.
				canvas.drawText(String.valueOf(i), xText - valuesPaint.measureText(String.valueOf(i)) / 2, yText, valuesPaint);
				xText  = xText + oneScaleWidth;
			}
		}
		// The drawing order matters: range titles use oneScaleWidth from above, and slider sizes
		// must be computed before drawSliders places the sliders.
		drawRangeTitles(canvas, left, top);
		calculateSliderSize();
		drawSliders(canvas, left, top);
	}

	
	
	//================================================
    // Private Methods
    //================================================
	
	
	private void drawRangeTitles(Canvas canvas, float x, float y)
	{
		float startX;
		float startY;
		// In portrait, each title ends RANGE_PADDING left of the scale, since x - rangeMaxWidth -
		// RANGE_PADDING + (rangeMaxWidth - w) reduces to x - RANGE_PADDING - w. Vertically the
		// titles sit at 0.5, 2, 5 and 8.5 cells below the top, lowered by half a title height.
		if(screenMode == MODE_PORTRAIT)
		{
			float constY = y + rangeTitleHeight/2;
			startX = x - rangeMaxWidth  - RANGE_PADDING + (rangeMaxWidth - rangeTitlePaint.measureText(rangeTitles[0]));
			startY = constY + oneScaleWidth/2;
			canvas.drawText(rangeTitles[0], startX , startY, rangeTitlePaint);
			startX = x - rangeMaxWidth  - RANGE_PADDING + (rangeMaxWidth - rangeTitlePaint.measureText(rangeTitles[1]));
			startY = constY + oneScaleWidth * 2;
			canvas.drawText(rangeTitles[1], startX , startY, rangeTitlePaint);
			
			startX = x - rangeMaxWidth  - RANGE_PADDING + (rangeMaxWidth - rangeTitlePaint.measureText(rangeTitles[2]));
			startY = constY + oneScaleWidth * 5;
			canvas.drawText(rangeTitles[2], startX , startY, rangeTitlePaint);
			
			startX = x - rangeMaxWidth  - RANGE_PADDING + (rangeMaxWidth - rangeTitlePaint.measureText(rangeTitles[3]));
			// RANGE_PLANE_CELL_COUNT / 2 is applied to a float product, so it adds 1.5 cells, not
			// 1.
			startY = constY + oneScaleWidth * 7 + oneScaleWidth * RANGE_PLANE_CELL_COUNT / 2;
			canvas.drawText(rangeTitles[3], startX , startY , rangeTitlePaint); 
		}
		else
		{
			// In landscape, all four titles share one baseline below the scale, centred at 0.5, 2,
			// 5 and 8.5 cells from the left edge.
			startY = y + (savedScaleRect.bottom - savedScaleRect.top) + rangeTitleHeight + RANGE_PADDING;
			startX = x  + oneScaleWidth - oneScaleWidth/2 - rangeTitlePaint.measureText(rangeTitles[0])/2;
			canvas.drawText(rangeTitles[0], startX, startY, rangeTitlePaint);
			
			startX = x  + oneScaleWidth * 2 - rangeTitlePaint.measureText(rangeTitles[1])/2;
			canvas.drawText(rangeTitles[1], startX, startY, rangeTitlePaint);
			
			startX = x  + oneScaleWidth * 2 + oneScaleWidth *RANGE_PLANE_CELL_COUNT - rangeTitlePaint.measureText(rangeTitles[2])/2;
			canvas.drawText(rangeTitles[2], startX, startY, rangeTitlePaint);
			
			startX = x + oneScaleWidth * 7 + oneScaleWidth * RANGE_PLANE_CELL_COUNT / 2 - rangeTitlePaint.measureText(rangeTitles[3])/2;
			canvas.drawText(rangeTitles[3], startX, startY, rangeTitlePaint);
		}
		
	}
	
	
	private void calculateSliderSize()
	{
		if(screenMode == MODE_PORTRAIT)
		{
			// Portrait sliders are about a third of the scale width plus padding wide and 1/32.13
			// of its height tall, e.g. 500/32.13 gives 15 px; landscape swaps the axes and uses
			// 1/40 of the width.
			sliderWidth = (int) ((savedScaleRect.right-savedScaleRect.left)* SLIDER_SIZE_FROM_SCALE + 2 * SLIDER_SIDE_PADDING);
			sliderHeight = (int) ((savedScaleRect.bottom-savedScaleRect.top)/SLIDER_HEIGHT_RATIO_PORT);
		}
		else
		{
			sliderWidth = (int) ((savedScaleRect.right - savedScaleRect.left)/ SLIDER_WIDTH_RATIO_LAND);
			sliderHeight =  (int) ((savedScaleRect.bottom - savedScaleRect.top) * SLIDER_SIZE_FROM_SCALE + 2 * SLIDER_SIDE_PADDING);
		}
	}
	
	private void drawSliders(Canvas canvas, float x, float y)
	{
		// Each slider rectangle is rebuilt from its stored value, overriding whatever rectangle
		// the last touch set.
		setTopSliderPosition(scaleMinimum);
		canvas.drawBitmap(sliderBitmap, sliderRect, topZipRect, topSliderPaint);
		setBottomSliderPosition(scaleMaximum);
		canvas.drawBitmap(sliderBitmap, sliderRect, bottomZipRect, bottomSliderPaint);
	}
	
	/**
	 * Returns value itself when it equals an index in the table, otherwise -1; callers use it as a
	 * range check on a cell index.
	 */
	private int findIndexOfNearestScaleValues(float value)
	{
			for(int i = 0; i != currentScaleBarValues.length; i ++)
			{
				if(i == value) return i;
			}
			return -1;
	}
	
	private int getSliderSpaceInPercent(int y, int tmpId)
	{
		int result;
		// This product is 0 when oneScaleWidth is still 0 (before a draw) or tmpId is -1, and then
		// the percent is 0.
		int oneBarValue = (int) (oneScaleWidth * (tmpId + 1) );
		if(oneBarValue  == 0) result = 0; 
		else 
		{
			// offset of the slider inside its scale cell, which starts at mark tmpId - 1
			int different = (int) (y - getFirstMarkCoordinate() - oneScaleWidth * (tmpId - 1));
			// Not clamped: a position before or past the cell gives a negative percent or one
			// above 100.
			result =  (int) (different* 100/ oneScaleWidth);
		}
		return result;
	}
	
	/**
	 * Coordinate of the first mark, where onDraw and the slider positions start the scale.
	 */
	private float getFirstMarkCoordinate()
	{
		if(screenMode == MODE_PORTRAIT)
			return savedScaleRect.top + SCALE_LINE_SIDE_PADDING;
		return savedScaleRect.left + SCALE_LINE_SIDE_PADDING;
	}
	
	/**
	 * Linear interpolation in integers, start + (end-start)*percent/100, e.g. 57 percent of 20..50
	 * gives 37.
	 */
	private int getSliderValue(int y, int tmpId,int start, int end)
	{
		int percent = getSliderSpaceInPercent(y,tmpId);
		int different = end - start;
		int result = start + different * percent / 100; 
		return result;
	}
	/**
	 * Returns the upper mark index of the half-open cell [table[i], table[i+1]) containing the
	 * value, e.g. kmh 60 gives 4 (cell 50..70). A value at or above the last entry makes the i+1
	 * read throw, so the catch returns the last index, 10. A value below the first entry matches
	 * no cell and gives 0.
	 */
	private int getDiapasonId(int setedValue)
	{
		int tmp = 0;
		for(int i = 0; i != currentScaleBarValues.length; i ++)
		{
			try
			{
				if(currentScaleBarValues[i] <= setedValue && currentScaleBarValues[i+1] > setedValue)
				{
					tmp = i+1;
					break;
				}
			}
			catch (Exception e) 
			{
				tmp = i;
				break;
			}
		}
		return tmp;
	}
	
	public void setTopSliderPosition(int minimum)
	{
		scaleMinimum = minimum;
		// The cell's bounds are read at index-1 and index, so the value needs a cell index of at
		// least 1.
		int tmpId = getDiapasonId(minimum);
		int index = findIndexOfNearestScaleValues(tmpId);
		int start = currentScaleBarValues[index-1];
		int end = currentScaleBarValues[index];
		// Linear fraction inside the cell, e.g. kmh minimum 60 lies in cell 50..70, which gives
		// (60-50)*100/20 = 50 percent of the cell.
		int percent =  (minimum - start) * 100 / (end - start);
		int result;
		if(screenMode == MODE_PORTRAIT)
		{
			// Cell start is the first mark plus (tmpId-1) cells. For kmh 60 with first mark 104
			// and cell 49 that is 251, plus 50 percent of 49 truncated to 24, which puts the
			// slider centre at 275.
			float startY = oneScaleWidth * (tmpId - 1)+ savedScaleRect.top  + SCALE_LINE_SIDE_PADDING;
			float stopY = startY + oneScaleWidth;
			result = (int) ((stopY - startY)*percent/100);
			// In portrait, the slider's right edge sits SLIDER_SIDE_PADDING past the scale's right
			// edge.
			float x = savedScaleRect.right + SLIDER_SIDE_PADDING - sliderWidth;
			float y = startY + result - sliderHeight/2;
			fillRect(topZipRect, x, y, x + sliderWidth, y + sliderHeight);
		}
		else
		{
			float startX = oneScaleWidth * (tmpId - 1)+ savedScaleRect.left + SCALE_LINE_SIDE_PADDING;
			float stopX = startX + oneScaleWidth;
			result = (int) ((stopX - startX)*percent/100);
			float x = result + startX - sliderWidth/2;
			// In landscape, the slider starts SLIDER_SIDE_PADDING above the scale's top edge.
			float y = savedScaleRect.top - SLIDER_SIDE_PADDING;
			fillRect(topZipRect,x,y, x + sliderWidth,y + sliderHeight);
			
		}
	}

	public void setBottomSliderPosition(int maximum)
	{
		scaleMaximum = maximum;
		int tmpId = getDiapasonId(maximum);
		int index = findIndexOfNearestScaleValues(tmpId);
		int start = currentScaleBarValues[index -1];
		int end = currentScaleBarValues[index];
		// Same interpolation as the top slider; for maximum 150 in kmh getDiapasonId picks cell
		// 150..200, so percent is 0 and the slider lands on the 150 mark.
		int percent =  (maximum - start) * 100 / (end - start);
		int result;
		if(screenMode == MODE_PORTRAIT)
		{
			float startY = oneScaleWidth * (tmpId - 1)+ savedScaleRect.top  + SCALE_LINE_SIDE_PADDING;
			float stopY = startY + oneScaleWidth;
			// diff is truncated to int first, so the offset here is pure integer arithmetic, while
			// the top slider multiplies in float before truncating.
			int diff = (int) (stopY - startY);
			result = diff * percent / 100;
			float x = savedScaleRect.right + SLIDER_SIDE_PADDING - sliderWidth;
			float y = startY + result - sliderHeight/2;
			fillRect(bottomZipRect, x, y, x + sliderWidth, y + sliderHeight);
		}
		else
		{
			float startX = oneScaleWidth * (tmpId - 1)+ savedScaleRect.left + SCALE_LINE_SIDE_PADDING;
			float stopX = startX + oneScaleWidth;
			int diff = (int) (stopX - startX);
			result = diff * percent / 100;
			float x = result + startX - sliderWidth/2;
			float y = savedScaleRect.top - SLIDER_SIDE_PADDING;
			fillRect(bottomZipRect,x,y, x + sliderWidth,y + sliderHeight);
		}
	}
	
	/**
	 * Each coordinate is cast to int, which truncates toward zero.
	 */
	private static void fillRect(Rect rect, float left, float top, float right, float bottom)
	{
		rect.left = (int)left;
		rect.top = (int)top;
		rect.right = (int)right;
		rect.bottom = (int)bottom;
	}
	
	/**
	 * Bounds height of the first two characters of the sample, a capital-letter height with no
	 * descender, used to offset text around marks and titles.
	 */
	private int getTextHeight(Paint paint)
	{
		String str = "WWW";
		paint.getTextBounds(str, 0, str.length() - 1, helperRect);
		return helperRect.bottom - helperRect.top; 
	}
	

	
	
	//================================================
    // Init Methods
    //================================================
	
	
	private void initView()
	{
		// The slider paints copy scalePaint's dither flag, then set their own colours.
		scalePaint = new Paint();
		scalePaint.setDither(true);
		linesPaint = new Paint();
		linesPaint.setStyle(Paint.Style.STROKE);
		linesPaint.setColor(getResources().getColor(R.color.my_gray));
		linesPaint.setStrokeWidth(1);
		topSliderPaint = new Paint(scalePaint);
		topSliderPaint.setColor(Color.GREEN);
		bottomSliderPaint = new Paint(scalePaint);
		bottomSliderPaint.setColor(Color.RED);
		valuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuesPaint.setTextSize(14f * density);
		valuesPaint.setTextSkewX(-0.25f);
		valuesPaint.setColor(Color.WHITE);
		rangeTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rangeTitlePaint.setTextSize(15f * density);
		rangeTitlePaint.setColor(getResources().getColor(R.color.myblue));
		rangeTitlePaint.setFakeBoldText(true);
		debugPaint = new Paint();
		debugPaint.setStyle(Paint.Style.STROKE);
		debugPaint.setColor(Color.RED);
		// The mode comes from the display's pixel size at construction time, not from this view's
		// size; nothing else in the class changes screenMode or the bitmaps.
		if(getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels)
		{
			screenMode = MODE_LANDSCAPE;
			scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale_bar_land);
			sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zip_land);
		}
		else
		{
			screenMode = MODE_PORTRAIT;
			scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale_bar_port);
			sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zip_port);
		}
		// Source rectangles cover each whole bitmap, so drawBitmap scales the full image into the
		// target rectangle.
		scaleRect = new Rect(0,0,scaleBitmap.getWidth(),scaleBitmap.getHeight());
		sliderRect = new Rect(0,0,sliderBitmap.getWidth(),sliderBitmap.getHeight());
		
		// The locale provider reads the language preference, so the titles come from resources in
		// the user's chosen language.
		Localizer loc = new Localizer(getContext(), "resources");
	    loc.setLocaleProvider(new Localizer.LocaleProvider() {
	        @Override
	        public String getLocale() {
	            return Preferences.getInstance().getLanguage();
	        }
	    });
		rangeTitles = new String[]
	    		{
					loc.getString("range_title_foot"),
					loc.getString("range_title_bike"),
					loc.getString("range_title_car"),
					loc.getString("range_title_plane")
	    		};
		rangeTitleHeight =  getTextHeight(rangeTitlePaint);
		// Only the second title is measured for this width.
		rangeMaxWidth = (int)rangeTitlePaint.measureText(rangeTitles[1]);
		// Metric units select the km/h table, otherwise the mph table.
		if(Preferences.getInstance().isMetricUnits()) currentScaleBarValues = SCALE_BAR_VALUES_KMH;
		else currentScaleBarValues = SCALE_BAR_VALUES_MPH;
		// The stored values should lie within the chosen table, since the slider setters place
		// sliders by looking up the cell that contains each value.
		scaleMinimum = Preferences.getInstance().getScaleMinimum();
		scaleMaximum = Preferences.getInstance().getScaleMaximum();
	}
	
}
