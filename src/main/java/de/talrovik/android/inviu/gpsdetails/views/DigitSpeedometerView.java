/*
 * A custom view that draws one string centered and grows its font to fill the view. On each draw,
 * calculateFontSize raises the paint size from 20 in steps of 5 until the text's height (landscape
 * display) or width (portrait display) reaches 75% of the view's matching side. calculateSize then
 * re-measures, and the text is drawn centered, raised by 20dp unless the language preference is
 * "en". Every setter changes the text or paint and then calls calculateSize, which caches the
 * measured size that onMeasure reads and asks for a redraw and a relayout.
 */
package de.talrovik.android.inviu.gpsdetails.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;

public class DigitSpeedometerView extends View{
	private Paint		textPaint;
	private String		text		= null;
	private int			textWidth	= 0;
	private int			textHeight	= 0;
	private int 		textX;
	private int 		textY;
	/**
	 * Static, so all instances share this scratch rect; getTextHeight overwrites it on every call.
	 */
	private static Rect helperRect = new Rect();
	/**
	 * Static and set again by each instance's initView from its own resources.
	 */
	private static float  density;
	private static final float SIZE_RATIO = 0.25f;
	private static final int FONT_SIZE = 14;
	
	public DigitSpeedometerView(Context c) {
		super(c);
		this.initView();
	}

	public DigitSpeedometerView(Context c, AttributeSet s) {
		super(c,s);
		this.initView();
	}

	public DigitSpeedometerView(Context c, AttributeSet s, int d) {
		super(c,s,d);
		this.initView();

	}
	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		
		// The font is fitted first so that calculateSize measures the text at its new size; the
		// cached textWidth and textHeight then match what is drawn.
		calculateFontSize(getWidth(), getHeight());
		calculateSize();
		
		// Left edge at the center minus half the text width, e.g. width 400 and text 120 give x =
		// 140.
		textX = getWidth()/2-textWidth/2;
		if(Preferences.getInstance().getLanguage().equals("en")) {
			// The text baseline sits half the text height below the vertical middle, which centers
			// the glyph box.
			textY = getHeight()/2+textHeight/2;
		} else {
			textY = (int)(getHeight()/2+textHeight/2-20*density);
		}
		
		c.drawText(text, textX, textY, textPaint);
		
	}
	
	/**
	 * The bounds are 75% of each side, e.g. iw 400 gives boundW 300. The display's orientation,
	 * not the view's shape, picks which side is tested. Because each step is 5, the final size can
	 * pass the bound by up to one step.
	 */
	private void calculateFontSize(int iw, int ih) {
		float boundW = iw - ( iw * SIZE_RATIO );
		float boundH = ih - ( ih * SIZE_RATIO );
		int currentW = 0;
		int currentH = 0;
		float fontSize = 20.0f;
		
		textPaint.setTextSize(fontSize);
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		
		if (dm.widthPixels > dm.heightPixels) {
			currentH = getTextHeight(text, textPaint);
		} else {
			currentW = (int) (textPaint.measureText(text));
		}
		
		// Reads back the 20 just set, so the loops start from the paint's actual size.
		fontSize = textPaint.getTextSize();
		if (dm.widthPixels > dm.heightPixels) {	
			// The height is measured after the size is raised, so the loop ends at the first size
			// that reached the bound.
			while(currentH < boundH) {
				fontSize+=5;
				textPaint.setTextSize(fontSize);
				currentH = getTextHeight(text, textPaint);
			}
		} else {
			// Portrait branch: it grows the font until the drawn width reaches boundW.
			while (currentW < boundW) {
				fontSize+=5;
				textPaint.setTextSize(fontSize);
				currentW = (int) (textPaint.measureText(text));
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cached text size plus padding is the minimum, and resolveSize respects EXACTLY and
		// AT_MOST specs.
		int minW = getPaddingLeft() + getPaddingRight() + this.textWidth;
		int minH = getPaddingBottom() + getPaddingTop() + this.textHeight;
		int w = resolveSize(minW, widthMeasureSpec);
		int h = resolveSize(minH, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		this.calculateSize();
	}

	/**
	 * Set typeface.
	 * 
	 * @param typeface
	 *            typeface.
	 */
	public void setTypeface(final Typeface typeface) {
		this.textPaint.setTypeface(typeface);
		this.calculateSize();
	}

	/**
	 * Set text size.
	 * 
	 * @param size size.
	 */
	public void setTextSize(final float size) {
		// Scales from dp to pixels. onDraw resets the paint size before fitting, so this size only
		// drives measurement until the next draw.
		textPaint.setTextSize(density * size);
		this.calculateSize();
	}
	
	public void setShadowLayer(int radius, int dx, int dy, int color) {
		this.textPaint.setShadowLayer(radius, dx, dy, color);
		this.calculateSize();
	}
	
	public void setTextColor(int color) {
		this.textPaint.setColor(color);
		this.calculateSize();
	}
	
	/**
	 * Every setter ends here so that onMeasure's cached sizes stay in step with the paint. The
	 * view is then redrawn and laid out again.
	 */
	private void calculateSize() {
		this.textWidth = (int) (textPaint.measureText(text));
		this.textHeight = getTextHeight(this.text, this.textPaint);
		
		this.invalidate();
		this.requestLayout();
	}
	
	protected int getTextHeight(String text, Paint paint) {
		// The end index is exclusive, so length takes in every character.
		paint.getTextBounds(text, 0, text.length(), helperRect);
		// The bounds' top is negative above the baseline, so bottom minus top is the full ink
		// height.
		return helperRect.bottom - helperRect.top;
	}
	
	/**
	 * Density is read before the paint so that the default 14dp size can be converted to pixels.
	 */
	private void initView() {
		density = this.getResources().getDisplayMetrics().density;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(FONT_SIZE * density);
	}
}
