/*
 * Draws three dots across the padded content area, each scaled by a cosine of the shared uptime
 * clock so they pulse in turn. onDraw works out every frame from SystemClock.uptimeMillis and
 * schedules the next frame itself, so no animator or per-frame state is kept between draws.
 */
package global.dc.screenrecorder.dialogloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots that pulse one after another for as long as the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 3;
    private static final long PERIOD_MS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF6F00"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float slot = width / (float) DOTS;
        float maxRadius = Math.min(slot, height) / 2f * 0.8f;
        // phase runs from 0 to 1 once every 900 ms, and adding 1 before the % keeps t positive,
        // since Java's % keeps the sign of the dividend; at 450 ms dot 0 has t 0.5 while dot 1 has
        // t about 0.17.
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < DOTS; i++) {
            // Each dot is a third of a period behind the one before it.
            float t = (phase - i / (float) DOTS + 1f) % 1f;
            // Scale is 1 at t 0, falls to 0.4 at t 0.5 and climbs back to 1, so the smallest dot
            // is 40% of maxRadius.
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * t));
            canvas.drawCircle(getPaddingLeft() + slot * (i + 0.5f), getPaddingTop() + height / 2f,
                    maxRadius * scale, paint);
        }
        // Redrawing stops while the view is not shown and starts again only on the next draw the
        // framework asks for.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
