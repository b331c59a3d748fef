/*
 * Maps values linearly to x positions across the padded width, inset by one thumb radius at each
 * end, then draws a grey track, the orange selected span and the two thumbs. On ACTION_DOWN a
 * touch picks a thumb, which then follows the finger through xToValue and the clamped setters.
 * Those setters keep absoluteMin <= selectedMin <= selectedMax <= absoluteMax. The listener is
 * told once per gesture, on up or cancel. Programmatic setters only redraw and never notify.
 */
package global.dc.screenrecorder.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between the minimum and maximum given to
 * setRangeValues. Values are whole numbers (milliseconds in the music list). The listener hears the
 * selected range when a thumb is released.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is also the inset of the track at both ends, so a thumb at either end stays fully
     * inside the padded area.
     */
    private final float thumbRadius;

    private long absoluteMin = 0;
    private long absoluteMax = 100;
    private long selectedMin = 0;
    private long selectedMax = 100;
    /**
     * The thumb being dragged: 0 none, 1 the minimum, 2 the maximum.
     */
    private int pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(Color.parseColor("#BDBDBD"));
        linePaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.parseColor("#FF6F00"));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.parseColor("#1565C0"));
    }

    /**
     * Sets the bounds and keeps the selected values inside them.
     */
    public void setRangeValues(Number min, Number max) {
        absoluteMin = min.longValue();
        // A maximum below the minimum collapses the range to the single value min; for example,
        // setRangeValues(500, 200) gives bounds 500 to 500.
        absoluteMax = Math.max(absoluteMin, max.longValue());
        // The minimum is clamped first, and the maximum is kept from falling below it. With the
        // default selection 0 to 100 and new bounds 200 to 300, both become 200. With new bounds 0
        // to 60000, the selection stays 0 to 100, so callers must set the maximum to widen it.
        selectedMin = clamp(selectedMin);
        selectedMax = Math.max(selectedMin, clamp(selectedMax));
        invalidate();
    }

    public void setSelectedMinValue(Number value) {
        // The value is clamped to the bounds and capped at the current maximum, so the two thumbs
        // can meet but never cross.
        selectedMin = Math.min(clamp(value.longValue()), selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(Number value) {
        selectedMax = Math.max(clamp(value.longValue()), selectedMin);
        invalidate();
    }

    public Number getSelectedMinValue() {
        // Values come back as boxed longs.
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private long clamp(long value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    private float lineStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineWidth() {
        // The result is zero or negative before layout, or when the view is narrower than the
        // padding plus two radii.
        return getWidth() - getPaddingRight() - thumbRadius - lineStart();
    }

    private float valueToX(long value) {
        if (absoluteMax == absoluteMin) {
            return lineStart();
        }
        // Example: with bounds 0 to 60000, a track start of 30 and a width of 1000, the value
        // 15000 maps to 30 + 1000 * 15000 / 60000 = 280.
        return lineStart() + lineWidth() * (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private long xToValue(float x) {
        // This is the inverse of valueToX, and 280 maps back to 15000. A touch beyond either end
        // gives a fraction outside 0 to 1, which the rounded value then clamps to a bound. A track
        // with no width yields absoluteMin.
        float fraction = lineWidth() <= 0 ? 0 : (x - lineStart()) / lineWidth();
        return clamp(absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawLine(lineStart(), cy, lineStart() + lineWidth(), cy, linePaint);
        // The span is drawn over the grey track, and the thumbs are drawn last so they cover the
        // line ends.
        canvas.drawLine(minX, cy, maxX, cy, rangePaint);
        canvas.drawCircle(minX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, the one that can still move towards the touch.
                float toMin = Math.abs(x - valueToX(selectedMin));
                float toMax = Math.abs(x - valueToX(selectedMax));
                // Example: with both thumbs at x 280, a touch at 250 takes the minimum, and a
                // touch at 280 or to the right takes the maximum.
                if (toMin < toMax || (toMin == toMax && x < valueToX(selectedMin))) {
                    pressedThumb = 1;
                } else {
                    pressedThumb = 2;
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point at once.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On cancel, the thumb stays where the last move left it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveThumb(x);
                }
                pressedThumb = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    // The listener is called on cancel too, and also when nothing moved, such as a
                    // tap on a thumb.
                    listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
                }
                return true;
        }
        // Other actions, such as a second pointer going down, are not handled.
        return false;
    }

    private void moveThumb(float x) {
        // With no thumb pressed, which happens when a move arrives without a preceding down,
        // nothing changes.
        if (pressedThumb == 1) {
            setSelectedMinValue(xToValue(x));
        } else if (pressedThumb == 2) {
            setSelectedMaxValue(xToValue(x));
        }
    }
}
