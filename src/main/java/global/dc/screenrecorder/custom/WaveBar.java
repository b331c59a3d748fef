/*
 * Draws BARS rectangles across the padded area, each 60 percent of its slot wide and centred in
 * it, with heights given as fractions of the content height. While playing, every draw schedules
 * the next frame, so the motion follows the clock and stops by itself after setPlaying(false) or
 * when the view is not shown.
 */
package global.dc.screenrecorder.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Equaliser bars beside the track that is playing. While playing they rise and fall; when paused
 * they stand still at rest heights.
 */
public class WaveBar extends View {
    private static final int BARS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;

    public WaveBar(Context context) {
        this(context, null);
    }

    public WaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF6F00"));
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Each bar gets an equal slot, with a fifth of the slot left empty on each side.
        float slot = width / (float) BARS;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            // Each bar swings on its own phase, so the bars do not move together.
            float level = playing ? 0.55f + 0.45f * (float) Math.sin(now / 120.0 + i * 1.7) : 0.3f + 0.15f * (i % 2);
            float left = getPaddingLeft() + slot * i + slot * 0.2f;
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - height * level, left + slot * 0.6f, bottom, paint);
        }
        // Both conditions must hold, so a hidden view stops asking for frames.
        if (playing && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
