/*
 * Shows one value centred between an optional top and bottom caption over the view's background,
 * with an optional arrow bitmap in the lower-right corner. The setters store text, recompute
 * positions with the calc methods and call updateView. onDraw recalculates every position from the
 * current size, so positions computed before layout, at size 0, are corrected when drawn. Date and
 * time values can be split into two runs drawn with different paints. When the view is rotatable,
 * each touch-down flips isRotatedNow and reports it to the OnRotateListener.
 */
package de.talrovik.android.inviu.gpsdetails.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;

public class DetectorView extends View {

	public static interface OnRotateListener {
		/**
		 * Receives the state after the toggle.
		 */
		public void onRotate(boolean isRotatedNow);
	}
	
	/**
	 * The two spann modes draw the value as two runs; DEFAULT draws it whole.
	 * calcDetectorValuePosition falls back to DEFAULT when the length does not fit.
	 */
	private enum DrawMode {
		DATE_SPANN, TIME_SPANN, DEFAULT
	};

	protected Paint bitmapPaint, captionsPaint, valuePaint;
	
	/**
	 * A copy of valuePaint made in init that differs only in its text size.
	 */
	private Paint valueSecondSpannPartPaint;

	private Bitmap rotationBitmap;
	
	private OnRotateListener rotateListener;
	
	protected String detectorValue, topCaption;
	
	private String bottomCaption, firstSpannPart, secondSpannPart;
	
	private DrawMode drawMode = DrawMode.DEFAULT;
	
	/**
	 * isRotatedNow starts true when isRotatable is already set at init time, and each tap flips
	 * it.
	 */
	private boolean isRotatable, isRotatedNow;
	
	/**
	 * All x/y pairs are text baseline coordinates for drawText.
	 */
	protected int topCaptionX, topCaptionHeight, valueX, valueY;
	
	private int bottomCaptionX, bottomCaptionY, rotationBitmapX, rotationBitmapY;
	
	/** używane/obsługiwane dla spanna tekstowego */
	private int firstPartX, firstPartY, secondPartX, secondPartY;
	
	/**
	 * Shared by all instances and overwritten by each getTextHeight call.
	 */
	private static Rect helperRect = new Rect(); 
	
	private static final String CLASS_NAME = DetectorView.class.getSimpleName();
	
	/**
	 * Jako padding rysuje grafike do prawego dolnego rogu widoku
	 */
	private static final int ROTATION_BITMAP_PADDING = 5;
	
	/**
	 * Dodatkowa przestrzen miedzy board wartosciami
	 */
	protected static final int PADDING_TOP = 3;
	
	/**
	 * Converts dp paddings to pixels; at density 2, ROTATION_BITMAP_PADDING becomes 10 px.
	 */
	protected float density;
	
	public DetectorView(Context context) {
		super(context);
		init();
	}

	/**
	 * Attributes are read before init, so init keeps a value declared in the layout and sees the
	 * rotatable flag. The other constructors read no attributes: both captions stay null, and the
	 * value shows "--". recycle sits in finally so the TypedArray is returned even if a read
	 * throws.
	 */
	public DetectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DetectorView, 0, 0);

        try {
        	isRotatable = a.getBoolean(R.styleable.DetectorView_isRotatable, false);
        	
        	topCaption = a.getString(R.styleable.DetectorView_topCaption);
        	
        	bottomCaption = a.getString(R.styleable.DetectorView_bottomCaption);
        	
        	detectorValue = a.getString(R.styleable.DetectorView_detectorValue);
        	
        } finally {
            a.recycle();
        }
		
        init();
	}

	public DetectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			
		calcDetectorValuePosition();
        calcTopCaptionPosition();
        calcBottomCaptionPosition();
		
        if (topCaption != null) {
			// The top caption's baseline is twice the sample text height from the top, independent
			// of the view's height.
			canvas.drawText(topCaption,
					topCaptionX,
					getTextHeight(captionsPaint)*2,
					captionsPaint);
		}
		
		if (detectorValue != null) {
			// The second run is drawn with its own paint, starting where the first run ends.
			if (drawMode == DrawMode.DATE_SPANN || drawMode == DrawMode.TIME_SPANN) {		
				canvas.drawText(firstSpannPart, firstPartX, firstPartY,
						valuePaint);
				
				canvas.drawText(secondSpannPart, secondPartX, secondPartY,
						valueSecondSpannPartPaint);
			} else { //normal mode
				canvas.drawText(detectorValue, valueX, valueY,
						valuePaint);
			}
		}
		
		if (bottomCaption != null) {
			// The bottom caption's baseline is the view height minus the text height minus
			// PADDING_TOP unscaled pixels: a height of 120 with text 20 high gives 97.
			canvas.drawText(bottomCaption,
					bottomCaptionX,
					bottomCaptionY-getTextHeight(captionsPaint)-PADDING_TOP,
					captionsPaint);
		}
		
		if (isRotatable) {
			// Places the arrow's right and bottom edges 5 dp inside the view's corner.
			rotationBitmapX = (int) (getWidth() - rotationBitmap.getWidth() - density*ROTATION_BITMAP_PADDING);
			rotationBitmapY = (int) (getHeight() - rotationBitmap.getHeight() - density*ROTATION_BITMAP_PADDING);
			
			canvas.drawBitmap(rotationBitmap,
					rotationBitmapX,
					rotationBitmapY,
				    bitmapPaint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, even on a non-rotatable view; only a down on a rotatable one
		// toggles. A rotatable view needs setOnRotateListener first, as the listener is called
		// without a null check.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isRotatable) {
			isRotatedNow = !isRotatedNow;
			rotateListener.onRotate(isRotatedNow);
		}
		
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size comes from the background drawable's minimum size plus padding, so a
		// background must be set.
		int contentWidth = getPaddingLeft() + getPaddingRight() + getBackground().getMinimumWidth();
		int contentHeight = getPaddingTop() + getPaddingBottom() + getBackground().getMinimumHeight();

		int measuredWidth = resolveSize(contentWidth, widthMeasureSpec);
		int measuredHeight = resolveSize(contentHeight, heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Only valuePaint changes; the second spann paint keeps its own size.
	 */
	public void setValueTextSize(float textSize) {
		valuePaint.setTextSize(textSize);
		calcDetectorValuePosition();
		updateView();
	}

	/**
	 * Metoda ustawia OnRotateListener CallBack
	 * 
	 * @param listener
	 *            - wskaźnik do metodu CallBack
	 */
	public void setOnRotateListener(OnRotateListener listener) {
		this.rotateListener = listener;
	}

	public boolean isRotatedNow() {
		return isRotatedNow;
	}

	public boolean isRotatable() {
		return isRotatable;
	}

	public String getTopCaption() {
		return topCaption;
	}

	public String getBottomCaption() {
		return bottomCaption;
	}

	public String getDetectorValue() {
		return detectorValue.toString();
	}

	/**
	 * Neither redraws nor changes isRotatedNow; the arrow appears or disappears at the next draw.
	 */
	public void setRotatable(boolean isRotatable) {
		this.isRotatable = isRotatable;
	}

	public void setTopCaption(String topCaption) {
		this.topCaption = topCaption;
		calcTopCaptionPosition();
		updateView();
	}

	public void setBottomCaption(String bottomCaption) {
		this.bottomCaption = bottomCaption;
		calcBottomCaptionPosition();
		updateView();
	}

	public void setDetectorValue(String detectorValue) {
		this.drawMode = DrawMode.DEFAULT;
		this.detectorValue = detectorValue;
		calcDetectorValuePosition();
		updateView();
	}

	public void setDetectorDateValue(String detectorValue) {
		// The mode is set before the position calculation, because that calculation reads it.
		drawMode = DrawMode.DATE_SPANN;
		this.detectorValue = detectorValue;
		calcDetectorValuePosition();
		updateView();
	}

	public void setDetectorTimeValue(String detectorValue) {
		drawMode = DrawMode.TIME_SPANN;
		this.detectorValue = detectorValue;
		calcDetectorValuePosition();
		updateView();
	}
	
	protected void updateView() {
		invalidate();
		requestLayout();
	}
	
	protected void calcTopCaptionPosition() {
		int topCaptionWidth = 0;
		try {
			// measureText on a null caption throws; this is caught, and the width stays 0.
			topCaptionWidth = (int) captionsPaint.measureText(topCaption);
		} catch (Exception e) {
		}
	    // Centres horizontally: a 200 px view with an 80 px caption gives x = 60.
	    topCaptionX = (getWidth() / 2) - (topCaptionWidth / 2);   
	    
	    try {
	    	Rect topCaptionRect = new Rect();
		    // Any failure here, including a null caption, leaves the height at 0.
		    captionsPaint.getTextBounds(topCaption, 0, topCaption.length()-1, topCaptionRect);
		    topCaptionHeight = topCaptionRect.bottom - topCaptionRect.top;
	    } catch (Exception e) {
	    	topCaptionHeight = 0;
	    }
	}
	
	private void calcBottomCaptionPosition() {	
		int bottomCaptionWidth = 0;
		try {
			bottomCaptionWidth = (int) captionsPaint.measureText(bottomCaption);
		} catch (Exception e) {
		}
		
		bottomCaptionX = (getWidth() / 2) - (bottomCaptionWidth / 2);
		// onDraw subtracts the text height and PADDING_TOP from this to get the baseline.
		bottomCaptionY = getHeight();	
	}
	
	protected void calcDetectorValuePosition() {
		try {
			if (detectorValue != null) {
				int valueTextWidth;
				// A 10-character date draws its first five characters with valuePaint and the last
				// five with the second paint. The two runs are centred together: a 300 px view
				// with runs 100 and 60 wide gives firstPartX 70 and secondPartX 170.
				if (drawMode == DrawMode.DATE_SPANN && detectorValue.length() == 10) {
					firstSpannPart = detectorValue.substring(0, 5);
					valueTextWidth = (int) valuePaint.measureText(firstSpannPart);
					
					secondSpannPart = detectorValue.substring(5, 10);
					
					int secondPartTextWidth = 
							(int) valueSecondSpannPartPaint.measureText(secondSpannPart);
					
					firstPartX = (getWidth() / 2) - ((valueTextWidth + secondPartTextWidth) / 2);
					// Vertically centred: half the height plus half the sample text height.
					firstPartY = (getHeight() / 2) + (getTextHeight(valuePaint) / 2);
					
					secondPartX = firstPartX + valueTextWidth;
					secondPartY = firstPartY;
					
				} else if (drawMode == DrawMode.TIME_SPANN && detectorValue.length() == 8) {
					firstSpannPart = detectorValue.substring(0, 5);
					valueTextWidth = (int) valuePaint.measureText(firstSpannPart);
					
					secondSpannPart = detectorValue.substring(5, 8);
					
					int secondPartTextWidth = 
							(int) valueSecondSpannPartPaint.measureText(secondSpannPart);
					
					firstPartX = (getWidth() / 2) - ((valueTextWidth + secondPartTextWidth) / 2);
					firstPartY = (getHeight() / 2) + (getTextHeight(valuePaint) / 2);
					
					secondPartX = firstPartX + valueTextWidth;
					secondPartY = firstPartY;
					
				} else {
					// A date or time of another length is drawn whole, in this default layout.
					drawMode = DrawMode.DEFAULT;
					String savedValue = detectorValue;
					if (detectorValue.length() == 1) {
						detectorValue += "0";
					}
					
					// valueY depends only on the paint's sample text height, not on the value
					// string.
					valueY = (getHeight() / 2) + (getTextHeight(valuePaint) / 2);
					detectorValue = savedValue;		
							
					valueTextWidth = (int) valuePaint.measureText(detectorValue);
					
					valueX = (getWidth() / 2) - (valueTextWidth / 2);
				}
			}		
			
		} catch (Exception e) {
			// After an exception the positions keep their earlier values.
			Log.e("My", new StringBuilder(CLASS_NAME).append(": Error at DetectorView - ").append(e.getMessage()).toString(), e);
		}
	}
	
	/**
	 * Measures the bounds of a fixed digit sample, so the result depends only on the paint's text
	 * size and not on any shown text.
	 */
	protected int getTextHeight(Paint paint) {
		String text = "000";
		paint.getTextBounds(text, 0, text.length()-1, helperRect);
		return helperRect.bottom - helperRect.top;
	}

	protected void init() {
		if (isRotatable) {
			isRotatedNow = true;
		}

		// The arrow is decoded even for a view that is not rotatable.
		rotationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orange_arrow);

		bitmapPaint = new Paint();
		bitmapPaint.setDither(true);

		captionsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		captionsPaint.setColor(Color.WHITE);
		captionsPaint.setFakeBoldText(true);
		captionsPaint.setTextSize(getResources()
				.getDimension(R.dimen.detector_view_top_caption_font_size));

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(getResources().getColor(R.color.myblue));
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextSize(getResources()
				.getDimension(R.dimen.detector_view_value_font_size_big));
		
		valueSecondSpannPartPaint = 
				new Paint(valuePaint);
		valueSecondSpannPartPaint.setTextSize(getResources()
				.getDimension(R.dimen.detector_view_value_spann_font_size));
		
		// "--" is shown until a real value is set, unless the layout declared one. The empty spann
		// parts keep onDraw from drawing null if a spann mode is set before a matching value
		// arrives.
		if (detectorValue == null) {
			detectorValue = "--";
		}

		firstSpannPart = ""; secondSpannPart = "";
		
		density = getResources().getDisplayMetrics().density;
	}
}
