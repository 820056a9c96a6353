/*
 * Draws two labelled rows, satellites in view in the upper half and satellites in use in the lower
 * half, with captions at the left edge and numbers starting just right of the horizontal center.
 * Caption text comes from a Localizer whose locale is read from Preferences on every lookup, so
 * updateCaptionsLanguage picks up the current language. updateSatellitesInfo turns the two counts
 * into strings and schedules a redraw. Text heights are measured once in initView and used in
 * onDraw to center each baseline vertically within its half.
 */
package de.talrovik.android.inviu.gpsdetails.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

/**
 * View for display satellite information: satellites in view and satellites in
 * use.
 * 
 */
public class SatellitesInfoView extends View {

	private static final int CAPTION_LEFT_PADDING = 12;
	private static final int VALUE_LEFT_PADDING_RU = 25;
	private Paint backgroundPaint;
	private Paint captionPaint;
	private String inViewCaption;
	private String inUseCaption;

	private Paint valuesPaint;

	private int captionHeight;
	private int valueHeight;
	private float density;
	private Localizer localizer;

	private String inViewValue;
	private String inUseValue;

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public SatellitesInfoView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	public SatellitesInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SatellitesInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The desired size is the padding plus the background drawable's minimum size, so a
		// background must be set on the view.
		int desiredWidth = getPaddingLeft() + getPaddingRight()
				+ getBackground().getMinimumWidth();
		int desiredHeight = getPaddingTop() + getPaddingBottom()
				+ getBackground().getMinimumHeight();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int half_w = getWidth() / 2;
		int half_h = getHeight() / 2;

		float captionX = 0;
		float captionY = 0;
		float valuesX = 0;
		float valuesY = 0;

		// satellites in view text
		captionX = CAPTION_LEFT_PADDING * density;
		// half_h / 2 is the middle of the upper half, and adding half the text height lowers the
		// baseline so the glyphs sit centered on it; for a 200 px tall view with captionHeight 20
		// this gives 50 + 10 = 60.
		captionY = half_h / 2 + captionHeight / 2;
		canvas.drawText(inViewCaption, captionX, captionY, captionPaint);

		// satellites in use text
		captionX = CAPTION_LEFT_PADDING * density;
		// The lower half's middle is half_h + half_h / 2, so the same 200 px view gives a baseline
		// of 150 + 10 = 160.
		captionY = half_h / 2 + half_h + captionHeight / 2;
		canvas.drawText(inUseCaption, captionX, captionY, captionPaint);

		// valuesPaint keeps the white color and shadow set for the in-use value at the end of the
		// previous frame, so both are reset before the in-view value is drawn.
		valuesPaint.setShadowLayer(0, 0, 0, 0); // remove shadow
		valuesPaint.setColor(getResources().getColor(R.color.myblue));

		// inViewValue
		valuesX = half_w + 12 * density;
		valuesY = half_h / 2 + valueHeight / 2;
		// For language "ru" the values start 25 dp right of center instead of 12; at density 2
		// that is 50 px instead of 24 px.
		if (Preferences.getInstance().getLanguage().equals("ru")) {
			valuesX = half_w + VALUE_LEFT_PADDING_RU * density;
			canvas.drawText(inViewValue, valuesX, valuesY, valuesPaint);
		} else {
			canvas.drawText(inViewValue, valuesX, valuesY, valuesPaint);
		}
		// inUseValue shadow
		valuesPaint.setColor(Color.WHITE);
		// The in-use number is drawn white with a blue shadow of blur radius 12, offset 1 px right
		// and 1 px down.
		valuesPaint.setShadowLayer(12, 1, 1,
				getResources().getColor(R.color.myblue));

		// inUseValue
		valuesX = half_w + 12 * density;
		valuesY = half_h / 2 + half_h + valueHeight / 2;
		if (Preferences.getInstance().getLanguage().equals("ru")) {
			valuesX = half_w + VALUE_LEFT_PADDING_RU * density;
			canvas.drawText(inUseValue, valuesX, valuesY, valuesPaint);
			canvas.drawText(inUseValue, valuesX, valuesY, valuesPaint);
		} else {
			canvas.drawText(inUseValue, valuesX, valuesY, valuesPaint);
			canvas.drawText(inUseValue, valuesX, valuesY, valuesPaint);
		}

	}

	public void updateCaptionsLanguage() {
		inViewCaption = localizer.getString("snr_in_view");
		inUseCaption = localizer.getString("snr_in_use");
		invalidate();
		requestLayout();
	}

	public void updateSatellitesInfo(int inViewValue, int inUseValue) {
		this.inViewValue = String.valueOf(inViewValue);
		this.inUseValue = String.valueOf(inUseValue);
		invalidate();
		requestLayout();
	}

	/**
	 * Shared by all instances and reused on each call, so measuring allocates nothing.
	 */
	private static Rect helperRect = new Rect();

	protected int getTextHeight(Paint paint) {

		String str = "000";
		// The end index is exclusive, so the bounds cover the first two digits; the height is
		// bottom minus top of those bounds.
		paint.getTextBounds(str, 0, str.length() - 1, helperRect);
		return helperRect.bottom - helperRect.top;
	}

	private void initView() {
		// The provider is queried on each lookup, so strings fetched later follow whatever
		// language Preferences holds at that moment.
		localizer = new Localizer(getContext(), "resources");
		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
			@Override
			public String getLocale() {
				return Preferences.getInstance().getLanguage();
			}
		});

		backgroundPaint = new Paint();
		backgroundPaint.setDither(true);

		captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		captionPaint.setColor(Color.WHITE);
		captionPaint.setTextSize(getResources().getDimension(
				R.dimen.snr_detector_top_caption_font_size));
		captionPaint.setFakeBoldText(true);

		valuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuesPaint.setColor(getResources().getColor(R.color.myblue));
		valuesPaint.setTextSize(getResources().getDimension(
				R.dimen.detector_view_value_font_size_big));
		valuesPaint.setFakeBoldText(true);

		inViewCaption = localizer.getString("snr_in_view");
		inUseCaption = localizer.getString("snr_in_use");

		// Caption height is measured only here, from the in-view caption, and is not recomputed
		// when updateCaptionsLanguage changes the text.
		Rect rect = new Rect();
		captionPaint.getTextBounds(inViewCaption, 0,
				inViewCaption.length() - 1, rect);
		captionHeight = rect.bottom - rect.top;
		valueHeight = getTextHeight(valuesPaint);

		// Density converts the dp padding constants used in onDraw to pixels.
		density = getResources().getDisplayMetrics().density;
		// Values start empty so onDraw has strings to draw before the first updateSatellitesInfo
		// call.
		inViewValue = "";
		inUseValue = "";
	}
}
