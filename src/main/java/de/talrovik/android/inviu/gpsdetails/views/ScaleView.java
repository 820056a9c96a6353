/*
 * Draws a slider scale that runs top to bottom in portrait and left to right in landscape. It has
 * evenly spaced ticks labelled 0, step, 2*step and so on, a slider bitmap at the current value,
 * and that value as text with a localized kmh or mph unit. Construction reads step and count,
 * builds the tick values and fixes the orientation from the display size. Each onDraw then
 * recomputes the scale rectangle and tick spacing from the view size before placing the slider.
 * Dragging inside the scale maps the touch coordinate back to a value through the same tick
 * spacing.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

import java.util.ArrayList;
import java.util.List;

public class ScaleView extends View {
    /**
     * Chosen once in initView from the display's width and height; it picks the axis of the scale,
     * the bitmaps and the geometry branches.
     */
    private enum Orientation{
        PORTRAIT, LANDSCAPE
    }

    /**
     * Logging tag.
     */
    protected static final String DEBUG_TAG = "My";

    /**
     * Touch padding for scale view.
     */
    private static final int TOUCH_PADDING = 25;

    /**
     * Gap in pixels between each end of the scale and the view edge along the scale's axis;
     * drawDigitSpeed also uses it to place the text.
     */
    private static final int TOP_PADDING = 30;

    /**
     * Inset from each end of the scale to the first and last tick, and also the gap between the
     * ticks and their labels.
     */
    private static final int SCALE_VALUE_PADDING = 5;

    /**
     * How far the slider sticks out past each long side of the scale.
     */
    private static final int SLIDER_SIDE_PADDING = 8;

    /**
     * Slider thickness along the scale's axis; the slider is centred on its value, so its start is
     * moved back by half of this, 9 pixels.
     */
    private static final int SLIDER_SIZE = 18;

    /**
     * Length of each tick mark, drawn outside the scale bitmap.
     */
    private static final int SCALE_LINE_SIZE = 12;
    /**
     * Scale stroke width
     */
    private final static float SCALE_STROKE_WIDTH = 4f;

    /**
     * Scale thickness as a divisor: view width / 24 in portrait, view height / 10 in landscape, so
     * a 480-pixel-wide portrait view gives a 20-pixel scale.
     */
    private static final int SCALE_SIZE_PORT_RATIO = 24;
    private static final int SCALE_SIZE_LAND_RATIO = 10;

    /**
     * Tick values 0, step, 2*step and so on; the geometry divides by size() - 1, so at least two
     * entries are required.
     */
    private List<Integer> values;

    private Paint sliderPaint;

    private Paint linesPaint;

    private Paint scalePaint;

    private Paint scaleFilledPaint;

    private Paint scaleValuesPaint;

    private Paint digitalPaint;

    private Rect scaleRect;

    private Rect sliderRect;

    private Bitmap scaleBitmap;

    private Bitmap sliderBitmap;

    private Rect scaleSourceRect;

    private Rect sliderSourceRect;

    private int step;

    private int valuesCount;

    /**
     * Pixel distance between neighbouring ticks, recomputed in each onDraw; touch mapping reads
     * the value from the last draw.
     */
    private int oneScaleWidth;

    private int sliderValue = 0;

    private Localizer localizer;

    private Orientation orientation;

    public ScaleView(Context context)
    {
        super(context);
        // No attributes: the same defaults as the attribute constructor, so initView builds the
        // values 0 to 4 and not an empty list.
        step = 1;
        valuesCount = 5;
        initView();
    }

    public ScaleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The step (default 1) and the number of scale values (default 5) must be set before
        // initView, which builds the values from them.
        final TypedArray styled = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScaleView, 0, 0);
        try{
            step = styled.getInt(R.styleable.ScaleView_step, 1);
            valuesCount = styled.getInt(R.styleable.ScaleView_valuesCount, 5);
        } finally{
            styled.recycle();
        }
        initView();
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Read as in the two-argument constructor, with the given style.
        final TypedArray styled = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScaleView, defStyle, 0);
        step = styled.getInt(R.styleable.ScaleView_step, 1);
        valuesCount = styled.getInt(R.styleable.ScaleView_valuesCount, 5);
        styled.recycle();
        initView();
    }

    public int getStep()
    {
        return step;
    }

    public int getValuesCount()
    {
        return valuesCount;
    }

    public void setStep(int stepValue)
    {
        step = stepValue;
        initializeScaleValues(step, valuesCount);
        invalidate();
        requestLayout();
    }

    public void setValuesCount(int count)
    {
        valuesCount = count;
        initializeScaleValues(step, valuesCount);
        invalidate();
        requestLayout();
    }

    /**
     * No clamping here: calculateSliderPosition clamps only its own copy, so the text can show a
     * value outside the scale while the slider is pinned to an end.
     */
    public void setSliderValue(int value)
    {
        sliderValue = value;
        invalidate();
        requestLayout();
    }

    public int getSliderValue()
    {
        return sliderValue;
    }

    /**
     * Only ACTION_MOVE inside scaleRect grown by TOUCH_PADDING on every side changes the value;
     * returning true for every event, ACTION_DOWN included, keeps the moves of the gesture coming
     * to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if(event.getAction() == MotionEvent.ACTION_MOVE
                && x > (scaleRect.left - TOUCH_PADDING) && x < (scaleRect.right + TOUCH_PADDING)
                && y > (scaleRect.top - TOUCH_PADDING) && y < (scaleRect.bottom + TOUCH_PADDING)){
            switch (orientation){
                case PORTRAIT:
                    sliderValue = getSliderValueByCoordinate(y);
                    break;
                case LANDSCAPE:
                    // Portrait maps the y coordinate; landscape maps x after shifting it right by
                    // 9 pixels, so a touch exactly on a tick maps slightly past it.
                    sliderValue = getSliderValueByCoordinate(x + SCALE_VALUE_PADDING + 4);
                    break;
            }
            invalidate();
            requestLayout();
        }
        return true;
    }

    /**
     * Asks only for its padding, so resolveSize gives the parent's size under EXACTLY, the smaller
     * of padding and limit under AT_MOST, and the padding under UNSPECIFIED; the layout has to
     * supply the real size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getPaddingLeft() + getPaddingRight();
        int desiredHeight = getPaddingTop() + getPaddingBottom();

        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centre of the view; the division is integer, so an odd width of 481 gives 240.
        float x = getWidth() / 2;
        float y = getHeight() / 2;

        // Order matters: calculateSliderPosition reads scaleRect and oneScaleWidth, which
        // calculateScaleSize sets from the current size.
        calculateScaleSize(x, y);
        calculateSliderPosition(sliderValue, x, y);

        // The slider is drawn after the scale so it covers it, and the text is drawn last.
        drawScale(canvas);

        canvas.drawBitmap(sliderBitmap, sliderSourceRect, sliderRect, sliderPaint);
        drawDigitSpeed(canvas);
    }

    /**
     * The text is the value, a space and the localized unit, chosen from the metric setting at
     * each draw.
     */
    private void drawDigitSpeed(Canvas canvas){
        String digit = new StringBuilder().append(sliderValue).append(" ").toString();
        if(Preferences.getInstance().isMetricUnits())
            digit += localizer.getString("kmh");
        else
            digit += localizer.getString("mph");
        float x, y;
        // Portrait: right-aligned TOP_PADDING from the view's right edge, baseline one text height
        // below the scale top. Landscape: right edge at the scale's right end, baseline one text
        // height plus 15 pixels below the view top.
        if(orientation == Orientation.PORTRAIT){
            x = getWidth() - digitalPaint.measureText(digit) - TOP_PADDING;
            y = scaleRect.top +  getTextHeight(digitalPaint);
        } else {
            x = scaleRect.right - digitalPaint.measureText(digit);
            y = getTextHeight(digitalPaint) + TOP_PADDING / 2;
        }

        canvas.drawText(digit, x, y, digitalPaint);
    }

    private void drawScale(Canvas canvas){
        // The scale bitmap is stretched from its full source size into scaleRect.
        canvas.drawBitmap(scaleBitmap, scaleSourceRect, scaleRect, sliderPaint);

        float x,y;
        switch (orientation){
            case PORTRAIT:
                // Portrait ticks stick out right of the scale, starting 5 pixels below its top,
                // one per value, so 0 is at the top; labels follow right of the ticks, moved down
                // half a text height to sit level with them.
                x = scaleRect.right;
                y = scaleRect.top + SCALE_VALUE_PADDING;
                for(Integer lineValue : values){
                    canvas.drawLine(x, y, x + SCALE_LINE_SIZE, y, linesPaint);
                    y += oneScaleWidth;
                }
                x += SCALE_LINE_SIZE + SCALE_VALUE_PADDING;
                y = scaleRect.top + SCALE_VALUE_PADDING + getTextHeight(scaleValuesPaint) / 2;
                for(Integer value : values){
                    canvas.drawText(String.valueOf(value), x, y, scaleValuesPaint);
                    y += oneScaleWidth;
                }
                break;
            case LANDSCAPE:
                // Landscape ticks rise above the scale's top edge from 5 pixels right of its left
                // end; labels are centred on them with their baseline 17 pixels above the scale.
                x = scaleRect.left + SCALE_VALUE_PADDING;
                y = scaleRect.top;
                for(Integer lineValue : values){
                    canvas.drawLine(x, y, x, y - SCALE_LINE_SIZE, linesPaint);
                    x += oneScaleWidth;
                }
                x = scaleRect.left + SCALE_VALUE_PADDING;
                y -= SCALE_LINE_SIZE + SCALE_VALUE_PADDING;
                for(Integer value : values){
                    String strValue = String.valueOf(value);
                    canvas.drawText(strValue, x - scaleValuesPaint.measureText(strValue)/2, y, scaleValuesPaint);
                    x += oneScaleWidth;
                }
                break;
        }
    }

    private void calculateScaleSize(float x, float y){
        int scaleSize;
        switch (orientation){
            case PORTRAIT:
                // The scale is scaleSize wide, centred horizontally, from TOP_PADDING to
                // TOP_PADDING above the bottom; a 480 by 800 view gives scaleRect (230, 30, 250,
                // 770).
                scaleSize = getWidth() / SCALE_SIZE_PORT_RATIO;
                x = x - scaleSize / 2;
                y = TOP_PADDING;
                fillRect(scaleRect, (int)x, (int)y, (int)x + scaleSize, getHeight() - TOP_PADDING);

                x = scaleRect.left - SLIDER_SIDE_PADDING;
                y = scaleRect.top - SCALE_VALUE_PADDING;
                fillRect(sliderRect, (int)x, (int)y, scaleRect.right + SLIDER_SIDE_PADDING, (int)y + SLIDER_SIZE);

                // Spreads the values over the length minus both insets, truncated: 740 pixels and
                // 5 values give (740 - 10) / 4 = 182.
                oneScaleWidth = (scaleRect.bottom - scaleRect.top - 2 * SCALE_VALUE_PADDING) / (values.size() - 1);
                break;

            case LANDSCAPE:
                // Landscape mirrors this: the scale is height / 10 tall, centred vertically, from
                // TOP_PADDING to TOP_PADDING before the right edge.
                scaleSize = getHeight() / SCALE_SIZE_LAND_RATIO;

                x = TOP_PADDING;
                y = y - scaleSize / 2;
                fillRect(scaleRect, (int)x, (int)y, getWidth() - TOP_PADDING, (int)y + scaleSize);

                x = scaleRect.left + SCALE_VALUE_PADDING;
                y = scaleRect.top - SLIDER_SIDE_PADDING;
                fillRect(sliderRect, (int)x, (int)y, (int)x + SLIDER_SIZE, scaleRect.bottom + SLIDER_SIDE_PADDING);

                oneScaleWidth = (scaleRect.right - scaleRect.left - 2 * SCALE_VALUE_PADDING) / (values.size() - 1);
                break;
        }
    }

    private void calculateSliderPosition(int sliderValue, float x, float y){
        // Clamps only this local copy to the first and last values, so the slider stops at an end
        // while the field keeps its value.
        if(sliderValue < values.get(0))
            sliderValue = values.get(0);
        else if(sliderValue > values.get(values.size() - 1))
            sliderValue = values.get(values.size() - 1);

        // Position is linear within the interval from getDiapasonId: with values 0 to 40 in steps
        // of 10 and value 25, the interval is index 3 (20 to 30) and the value lies (25 - 20) *
        // 100 / 10 = 50 percent in, truncated to an int.
        int diapasonId = getDiapasonId(sliderValue);
        int firstScaleValue = values.get(diapasonId - 1);
        int secondScaleValue = values.get(diapasonId);
        int sliderSpaceInPercents = (sliderValue - firstScaleValue) * 100 / (secondScaleValue - firstScaleValue);

        float firstValueCoord = 0f;
        float secondValueCoord = 0f;

        if (orientation == Orientation.PORTRAIT) {
            firstValueCoord = scaleRect.top + SCALE_VALUE_PADDING + (diapasonId - 1) * oneScaleWidth;
            secondValueCoord = scaleRect.top + SCALE_VALUE_PADDING + oneScaleWidth * diapasonId;
        } else if (orientation == Orientation.LANDSCAPE) {
            firstValueCoord = scaleRect.left + SCALE_VALUE_PADDING + (diapasonId - 1) * oneScaleWidth;
            secondValueCoord = scaleRect.left + SCALE_VALUE_PADDING + oneScaleWidth * diapasonId;
        }

        // Pixel offset from the lower tick; 50 percent of a 182-pixel interval gives 91.
        int sliderOffset = (int) ((secondValueCoord - firstValueCoord) * sliderSpaceInPercents / 100f);

        switch (orientation) {
            case PORTRAIT:
                // The slider's start is moved back by SLIDER_SIZE / 2 to centre it on that point,
                // and it reaches SLIDER_SIDE_PADDING past both sides of the scale.
                y = (int) (sliderOffset + firstValueCoord - SLIDER_SIZE / 2);
                fillRect(sliderRect, scaleRect.left - SLIDER_SIDE_PADDING, (int) y, scaleRect.right + SLIDER_SIDE_PADDING, (int) y + SLIDER_SIZE);
                break;
            case LANDSCAPE:
                x = (int) (sliderOffset + firstValueCoord - SLIDER_SIZE / 2);
                fillRect(sliderRect, (int) x, scaleRect.top - SLIDER_SIDE_PADDING, (int) x + SLIDER_SIZE, scaleRect.bottom + SLIDER_SIDE_PADDING);
                break;
        }
    }

    /**
     * Returns the index of the upper scale value of the interval that contains the given value.
     */
    private int getDiapasonId(int value){
        int diapasonId = 0;
        // For 25 in 0, 10, 20, 30, 40 the match is at i = 2, giving 3. With no match the loop
        // reaches the last index, where values.get(i + 1) throws IndexOutOfBoundsException and the
        // catch sets size - 1, so the last value maps to the last interval.
        for(int i = 0; i != values.size(); i++){
            try{
                if(values.get(i) <= value && values.get(i + 1) > value){
                    diapasonId = i + 1;
                    break;
                }
            } catch(Exception e){
                diapasonId = i;
            }
        }
        return diapasonId;
    }

    /**
     * At or before the first tick this picks interval 1 and a 0 percent share, giving the first
     * value; past the last tick it picks the last interval at 100 percent, giving values[size - 2]
     * + step, the last value.
     */
    private int getSliderValueByCoordinate(float sliderCoordinate){
        int diapasonId = 0;

        switch (orientation){
            case PORTRAIT:
                if(sliderCoordinate <= scaleRect.top + SCALE_VALUE_PADDING)
                    diapasonId = 1;
                else if(sliderCoordinate > scaleRect.bottom - SCALE_VALUE_PADDING)
                    diapasonId = values.size() - 1;
                break;
            case LANDSCAPE:
                if(sliderCoordinate <= scaleRect.left + SCALE_VALUE_PADDING)
                    diapasonId = 1;
                else if(sliderCoordinate > scaleRect.right - SCALE_VALUE_PADDING)
                    diapasonId = values.size() - 1;
                break;
        }
        if(diapasonId == 0){
            float x = 0;
            if(orientation == Orientation.PORTRAIT)
                x = scaleRect.top + SCALE_VALUE_PADDING;
            else
                x = scaleRect.left + SCALE_VALUE_PADDING;
            // Otherwise intervals of oneScaleWidth are tested from the first tick: with the first
            // tick at 35 and spacing 100, a coordinate of 285 falls in [235, 335) at i = 2, so the
            // interval is 3.
            for(int i = 0; i != values.size(); i++){
                if(sliderCoordinate >= x && sliderCoordinate < x + oneScaleWidth){
                    diapasonId = i + 1;
                    break;
                }
                x += oneScaleWidth;
            }
        }
        float spaceInPercents = getSliderSpaceInPercent(sliderCoordinate, diapasonId);

        int firstValueInDiapason = values.get(diapasonId - 1);
        // The lower value plus step times the share, truncated: 20 + 10 * 50 / 100 = 25. Using
        // step matches the gap between neighbouring values because the list is built with a
        // constant step.
        return (int) (firstValueInDiapason + step * spaceInPercents/ 100);
    }

    /**
     * Share of the way through the interval in whole percent: 0 at or before the first tick, 100
     * past the last, otherwise (coordinate - lower tick) * 100 / spacing, truncated.
     */
    private int getSliderSpaceInPercent(float sliderCoordinate, int diapasonId){
        int firstValueCoord = 0;
        int secondValueCoord = 0;
        int sliderSpaceInPercents = 0;
        switch (orientation){
            case PORTRAIT:
                if(sliderCoordinate <= scaleRect.top + SCALE_VALUE_PADDING){
                    return sliderSpaceInPercents;
                } else if(sliderCoordinate > scaleRect.bottom - SCALE_VALUE_PADDING){
                    sliderSpaceInPercents = 100;
                    return sliderSpaceInPercents;
                }
                firstValueCoord = scaleRect.top + SCALE_VALUE_PADDING + (diapasonId - 1) * oneScaleWidth;;
                secondValueCoord = scaleRect.top + SCALE_VALUE_PADDING + oneScaleWidth * diapasonId;

                break;
            case LANDSCAPE:
                if(sliderCoordinate <= scaleRect.left + SCALE_VALUE_PADDING){
                    return sliderSpaceInPercents;
                } else if(sliderCoordinate > scaleRect.right - SCALE_VALUE_PADDING) {
                    sliderSpaceInPercents = 100;
                    return sliderSpaceInPercents;
                }

                firstValueCoord = scaleRect.left + SCALE_VALUE_PADDING + (diapasonId - 1) * oneScaleWidth;
                secondValueCoord = scaleRect.left + SCALE_VALUE_PADDING + oneScaleWidth * diapasonId;
                break;
        }

        int diapasonWidth = secondValueCoord - firstValueCoord;
        sliderSpaceInPercents = (int) (100f * (sliderCoordinate - firstValueCoord) / diapasonWidth);

        return sliderSpaceInPercents;
    }

    protected void fillRectF(RectF rect, float x1, float y1, float x2, float y2){
        rect.left = x1;
        rect.top = y1;
        rect.right = x2;
        rect.bottom = y2;
    }

    /**
     * Edits the rectangle in place, so onDraw keeps moving the same scaleRect and sliderRect
     * objects.
     */
    private void fillRect(Rect rect, int x1, int y1, int x2, int y2){
        rect.left = x1;
        rect.top = y1;
        rect.right = x2;
        rect.bottom = y2;
    }

    /**
     * Only the vertical extent of the bounds is used, so the result is the height of capital W
     * glyphs at the paint's text size; the end index measures the first two characters.
     */
    private int getTextHeight(Paint paint){
        String valuse = "WWW";
        Rect rect = new Rect();
        paint.getTextBounds(valuse, 0, valuse.length() - 1, rect);
        return rect.bottom - rect.top;
    }

    /**
     * Reuses the list, emptying it first, then adds count values from 0: step 10 and count 5 give
     * 0, 10, 20, 30, 40, and count 0 leaves it empty.
     */
    private void initializeScaleValues(int step, int count){
        if(values == null)
            values = new ArrayList<>();
        else if(values.size() != 0)
            values.clear();

        int val = 0;
        for(int i = 0; i != count; i++){
            values.add(Integer.valueOf(val));
            val += step;
        }
    }

    /**
     * Must run after step and valuesCount are set, since it builds the tick values from them.
     */
    private void initView(){
        sliderPaint = new Paint();
        sliderPaint.setDither(true);

        scalePaint = new Paint(sliderPaint);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(SCALE_STROKE_WIDTH);
        scalePaint.setColor(getResources().getColor(R.color.my_gray));

        linesPaint = new Paint(scalePaint);
        linesPaint.setStrokeWidth(1);

        scaleFilledPaint = new Paint();
        scaleFilledPaint.setColor(getResources().getColor(R.color.my_yellow));
        scaleFilledPaint.setStyle(Paint.Style.FILL);

        scaleValuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scaleValuesPaint.setTextSize(getResources().getDimension(R.dimen.magnetic_scale_values_font));
        scaleValuesPaint.setTextSkewX(-0.25f);
        scaleValuesPaint.setColor(Color.WHITE);

        digitalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        digitalPaint.setTextSize(getResources().getDimension(R.dimen.magnetic_scale_digit_font));
        digitalPaint.setColor(getResources().getColor(R.color.my_yellow));

        scaleRect = new Rect();
        sliderRect = new Rect();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Orientation comes from the display's pixel size, not the view's own size, and nothing
        // later changes it.
        orientation = displayMetrics.widthPixels > displayMetrics.heightPixels ? Orientation.LANDSCAPE : Orientation.PORTRAIT;

        switch (orientation){
            case PORTRAIT:
                scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.container_gps_details_scale_portrait);
                sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zip_port);
                break;
            case LANDSCAPE:
                scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.containter_gps_details_scale_landscape);
                sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zip_land);
                break;
        }

        // The source rectangles cover the whole bitmaps, so drawBitmap scales each full image into
        // its destination rectangle.
        scaleSourceRect = new Rect(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
        sliderSourceRect = new Rect(0, 0, sliderBitmap.getWidth(), sliderBitmap.getHeight());

        initializeScaleValues(step, valuesCount);
        localizer = new Localizer(getContext(), "resources");
        // The locale is the language stored in Preferences, read on each getLocale call.
        localizer.setLocaleProvider(new Localizer.LocaleProvider()
        {
            @Override
            public String getLocale()
            {
                return Preferences.getInstance().getLanguage();
            }
        });


        // Starts from the stored speed setting; touches and setSliderValue change only the field,
        // not the stored setting.
        sliderValue = Preferences.getInstance().getSpeedForMagneticSensor();
    }

}
