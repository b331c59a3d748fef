/*
 * Turns the touch x into a fractional step position along a track inset by the thumb radius. It
 * draws the track, the orange part up to the current position, one dot per step coloured by
 * whether it is reached, and the thumb. Every touch goes through moveTo, which stores the
 * position, redraws and reports onRangeChanging, with fractional values while dragging. On up or
 * cancel the position is rounded to a whole step and reported once more, and then onRangeChanged
 * follows.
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
 * A bar with one thumb that snaps to the steps 0 to STEPS, one for each speed label above it. The
 * thumb follows a drag freely and settles on the nearest step when it is released.
 */
public class RangeSeekBarSpeed extends View {
    private static final int STEPS = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    /**
     * The thumb's position in steps, fractional while it is dragged.
     */
    private float value;
    private OnRangeChangedListener listener;

    public RangeSeekBarSpeed(Context context) {
        this(context, null);
    }

    public RangeSeekBarSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(Color.parseColor("#9E9E9E"));
        linePaint.setStrokeWidth(3 * density);
        activePaint.setColor(Color.parseColor("#FF6F00"));
        activePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to a step without telling the listener.
     */
    public void setProgress(int progress) {
        // The integer is clamped to 0 through STEPS, so value is whole after this call;
        // setProgress(7) gives 4.
        value = Math.max(0, Math.min(STEPS, progress));
        invalidate();
    }

    private float lineStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineWidth() {
        return getWidth() - getPaddingRight() - thumbRadius - lineStart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float start = lineStart();
        // Example: with a track width of 400 and value 2, the thumb sits 200 pixels past the
        // start.
        float x = start + lineWidth() * value / STEPS;
        canvas.drawLine(start, cy, start + lineWidth(), cy, linePaint);
        canvas.drawLine(start, cy, x, cy, activePaint);
        for (int i = 0; i <= STEPS; i++) {
            // A dot is active when its step is at or below the position, so with value 2.5 dots 0
            // to 2 are orange and dots 3 and 4 are grey.
            canvas.drawCircle(start + lineWidth() * i / STEPS, cy, thumbRadius / 3, i <= value ? activePaint : linePaint);
        }
        canvas.drawCircle(x, cy, thumbRadius, activePaint);
        canvas.drawCircle(x, cy, thumbRadius / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored before layout and when the track has no width, which also keeps the
        // division below from using zero.
        if (!isEnabled() || lineWidth() <= 0) {
            return false;
        }
        // Example: with a width of 400, a touch 150 pixels past the start gives 1.5 steps, and
        // touches beyond the ends clamp to 0 or 4.
        float touched = Math.max(0, Math.min(STEPS, (event.getX() - lineStart()) * STEPS / lineWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onRangeStart(this, true);
                }
                moveTo(touched);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(touched);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Math.round rounds half up, so 1.5 becomes step 2. On cancel, the current
                // position is snapped instead of the touch point. Because moveTo runs first,
                // onRangeChanging gets the snapped step before onRangeChanged is called.
                moveTo(Math.round(event.getActionMasked() == MotionEvent.ACTION_UP ? touched : value));
                if (listener != null) {
                    listener.onRangeChanged(this, true);
                }
                return true;
        }
        return false;
    }

    private void moveTo(float newValue) {
        value = newValue;
        invalidate();
        if (listener != null) {
            listener.onRangeChanging(this, value, value, true);
        }
    }
}
