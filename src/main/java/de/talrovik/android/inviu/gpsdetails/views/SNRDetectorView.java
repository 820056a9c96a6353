/*
 * A detector view that shows a localized caption at the top and, near the bottom, a value followed
 * by its measurement units. When the value is missing, or equals the localized "not_available"
 * string, that string is drawn centered instead. Each constructor gives a Localizer a locale
 * provider that returns the language preference. calcDetectorValuePosition lets the superclass
 * place the value first, then centers the value and units together.
 */
package de.talrovik.android.inviu.gpsdetails.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

public class SNRDetectorView extends DetectorView {

	private static final int TOP_CAPTION_PADDING = 10;
	private static final int PADDING = 5;
	private String measureUnits = "m";
	/**
	 * Created in init and used both to draw and to measure the units suffix.
	 */
	private Paint measureUnitsPaint;
	private Localizer localizer;
	
	public SNRDetectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		localizer = new Localizer(context, "resources");
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return Preferences.getInstance().getLanguage();
			}
		});
	}
	
	public SNRDetectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		localizer = new Localizer(context, "resources");
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return Preferences.getInstance().getLanguage();
			}
		});
	}

	public SNRDetectorView(Context context) {
		super(context);
		localizer = new Localizer(context, "resources");
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return Preferences.getInstance().getLanguage();
			}
		});
	}
	
	public void setMeasurementUnits(String units) {
		this.measureUnits = units;
		updateView();
	}
	
	@Override
	public void onDraw(Canvas c) {
		// Both the alert text and the value test below compare against this one localized string.
		String alertText = localizer.getString("not_available");
		
		calcTopCaptionPosition();
		if(topCaption!=null) {
			// The caption baseline is 1.85 times the caption text height from the top.
			c.drawText(topCaption, topCaptionX, 
					getTextHeight(captionsPaint)*1.85f, captionsPaint);
		}
		
		calcDetectorValuePosition();
		// A null value, or one that equals the alert text, counts as unavailable.
		if(detectorValue!=null &&
				!detectorValue.equals(alertText)) {
			c.drawText(detectorValue, valueX, valueY, valuePaint);
			c.drawText(detectorValue, valueX, valueY, valuePaint);
			// The units share the value's baseline, PADDING dp to the right of the value's
			// measured width.
			c.drawText(measureUnits, valueX + valuePaint.measureText(detectorValue)+PADDING*density, valueY, measureUnitsPaint);
		} else {
			c.drawText(alertText, getWidth()/2 - valuePaint.measureText(alertText)/2, valueY, valuePaint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The minimum size comes from the background drawable plus padding, not from the text.
		int minW = getPaddingLeft() + getPaddingRight() + this.getBackground().getMinimumWidth();
		int minH = getPaddingTop() + getPaddingBottom() + this.getBackground().getMinimumHeight();
		
		int w = resolveSize(minW, widthMeasureSpec); 
		int h = resolveSize(minH, heightMeasureSpec);

		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void calcDetectorValuePosition() {
		// The superclass places the value first. This override then recenters the value and units
		// as one block, e.g. width 300, value 80 and units 20 give valueX = 150 - 50 = 100. If
		// measuring throws, the later assignments are skipped and the superclass's position stays.
		super.calcDetectorValuePosition();
		
		try {
			int valueWidth = (int) (valuePaint.measureText(detectorValue));
			int unitsWidth = (int) (measureUnitsPaint.measureText(measureUnits));
			valueX = getWidth()/2 - (valueWidth+unitsWidth)/2;
			// The baseline sits TOP_CAPTION_PADDING dp above the bottom edge.
			valueY = (int) (getHeight() - TOP_CAPTION_PADDING * density);
			
		} catch (Exception e) {}
	}
	
	@Override
	protected void init() {
		// Resource dimensions are already in pixels, so unlike the dp constants no density scaling
		// is applied.
		super.init();
		
		captionsPaint.setTextSize(getResources()
				.getDimension(R.dimen.snr_detector_top_caption_font_size));
		valuePaint.setShadowLayer(12f, 1f, 1f, getResources().getColor(R.color.myblue));
		valuePaint.setTextSize(getResources()
				.getDimension(R.dimen.snr_detector_value_font_size));
		valuePaint.setColor(Color.WHITE);
		measureUnitsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		measureUnitsPaint.setColor(getResources().getColor(R.color.myblue));
		measureUnitsPaint.setTextSize(getResources()
				.getDimension(R.dimen.detector_view_value_font_size_big));
	}
}
