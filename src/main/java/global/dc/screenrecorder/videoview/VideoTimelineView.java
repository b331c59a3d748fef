/*
 * Draws a strip of video frames between two draggable handles that mark a kept range as fractions
 * of the video's length. Frames load lazily. The first onDraw with a path and a usable size starts
 * loadFrames on a background thread, which posts each scaled frame back to the main thread.
 * clearFrames runs on a new path, a new size or destroy; it interrupts that thread and recycles
 * what was loaded. A touch takes the nearer handle on ACTION_DOWN and moves it through
 * setLeftProgress or setRightProgress, which keep 0 <= left <= right <= 1. The delegate hears each
 * change and the drag's start and end.
 */
package global.dc.screenrecorder.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of frames from the video with a handle at each end of the kept range. The handles are
 * positions from 0 to 1 of the video's length; dragging one tells the delegate.
 */
public class VideoTimelineView extends View {

    /**
     * Each progress callback carries the value after clamping, already stored, so the getters
     * return the same number.
     */
    public interface VideoTimelineViewDelegate {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void didStartDragging();

        void didStopDragging();
    }

    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle width in pixels, 12dp: 24px at density 2. The frame area is inset by this width on
     * each side, so handles drawn just outside the range stay in view.
     */
    private final float handleWidth;

    /**
     * Null until setVideoPath is called; onDraw starts no load while it is null.
     */
    private String videoPath;
    /**
     * Both progress fields are fractions of contentWidth, and the setters keep leftProgress <=
     * rightProgress.
     */
    private float leftProgress = 0f;
    private float rightProgress = 1f;
    private VideoTimelineViewDelegate delegate;
    /**
     * The handle being dragged: 0 none, 1 left, 2 right.
     */
    private int pressedHandle;
    /**
     * The distance from the touch to the taken handle's inner edge at ACTION_DOWN; ACTION_MOVE
     * subtracts it, so the handle does not jump under the finger.
     */
    private float dragOffset;

    /**
     * Only used on the main thread: the loader adds to it through post, and clearFrames recycles
     * and empties it.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * Non-null while a load runs, and after it ends, for the current path and size; onDraw starts
     * a load only when this is null and frames is empty.
     */
    private Thread frameLoader;
    /**
     * Once set, onDraw starts no load and frames still arriving are recycled.
     */
    private volatile boolean destroyed;

    public VideoTimelineView(Context context) {
        this(context, null);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels.
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.parseColor("#99000000"));
        handlePaint.setColor(Color.parseColor("#FF6F00"));
        setBackgroundColor(Color.parseColor("#424242"));
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // Old frames belong to the old file; clearing them lets the next onDraw load the new one.
        clearFrames();
        invalidate();
    }

    public void setDelegate(VideoTimelineViewDelegate delegate) {
        this.delegate = delegate;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setLeftProgress(float progress) {
        // Clamped into [0, rightProgress]: with right at 0.7, 0.9 becomes 0.7 and -0.2 becomes 0.
        leftProgress = Math.max(0f, Math.min(progress, rightProgress));
        invalidate();
    }

    public void setRightProgress(float progress) {
        // Clamped into [leftProgress, 1]: with left at 0.3, 0.1 becomes 0.3 and 1.4 becomes 1.
        rightProgress = Math.min(1f, Math.max(progress, leftProgress));
        invalidate();
    }

    /**
     * Stops loading frames and frees them; the view shows no frames after this.
     */
    public void destroy() {
        // Set before clearFrames, so onDraw will not start another load.
        destroyed = true;
        clearFrames();
    }

    private void clearFrames() {
        // The interrupt only stops the loop between frames. A frame already being read is still
        // posted, and that post sees frameLoader changed and recycles it.
        if (frameLoader != null) {
            frameLoader.interrupt();
            frameLoader = null;
        }
        // Recycled bitmaps must not be drawn again, so the list is emptied right after.
        for (Bitmap frame : frames) {
            frame.recycle();
        }
        frames.clear();
    }

    /**
     * Reads as many frames as fit across the strip, each as wide as the strip is high, on a
     * background thread, and adds them one by one on the main thread.
     */
    private void loadFrames(final int width, final int height) {
        // Copied, so a later setVideoPath does not change which file this thread reads.
        final String path = videoPath;
        // Square slots as wide as the strip is high: 600px by 100px needs ceil(6.0) = 6 frames,
        // and 650px needs 7, the last one cut by onDraw.
        final int count = Math.max(1, (int) Math.ceil(width / (float) height));
        frameLoader = new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is in milliseconds and getFrameAtTime takes microseconds.
                // Missing metadata gives 0, so every frame comes from the start.
                long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
                // The interrupt from clearFrames ends the loop before the next frame is read.
                for (int i = 0; i < count && !Thread.currentThread().isInterrupted(); i++) {
                    // Frame i is taken at i/count of the length: a 10s video with 5 frames gives
                    // 0, 2, 4, 6 and 8s, each at the nearest sync frame.
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame == null) {
                        continue;
                    }
                    // Scaled to the strip's height, keeping the frame's shape; onDraw shows its middle.
                    final Bitmap scaled = Bitmap.createScaledBitmap(frame,
                            Math.max(1, frame.getWidth() * height / Math.max(1, frame.getHeight())), height, true);
                    // createScaledBitmap can return the same bitmap when the size already matches,
                    // and that one must not be recycled.
                    if (scaled != frame) {
                        frame.recycle();
                    }
                    // Captured so the posted runnable can tell whether this loader is still the
                    // current one when it runs on the main thread.
                    final Thread loader = Thread.currentThread();
                    post(() -> {
                        // A loader replaced by clearFrames, or a destroyed view, must not add its
                        // frame, because it was cut for an old path or size. The frame is recycled
                        // instead.
                        if (loader == frameLoader && !destroyed) {
                            frames.add(scaled);
                            invalidate();
                        } else {
                            scaled.recycle();
                        }
                    });
                }
            } catch (RuntimeException e) {
                // A file that cannot be read leaves the strip without frames; the handles still work.
            } finally {
                try {
                    // Released whether reading succeeded or not; errors from release are ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        });
        frameLoader.start();
    }

    private float contentStart() {
        // The frame area's left edge, inside the padding and the left handle's width.
        return getPaddingLeft() + handleWidth;
    }

    private float contentWidth() {
        // With the view 400px wide, no padding and 24px handles, start is 24 and the width is 400
        // - 24 - 24 = 352.
        return getWidth() - getPaddingRight() - handleWidth - contentStart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float width = contentWidth();
        // A view not yet laid out, or too small to hold both handles, draws nothing and starts no
        // load.
        if (width <= 0 || bottom <= top) {
            return;
        }
        // The first draw with a path, a usable size and no loader begins reading frames sized for
        // this area.
        if (frameLoader == null && frames.isEmpty() && videoPath != null && !destroyed) {
            loadFrames((int) width, bottom - top);
        }
        float start = contentStart();
        Rect dst = new Rect();
        int frameSize = bottom - top;
        for (int i = 0; i < frames.size(); i++) {
            // Slot i begins i * frameSize from the start, and the last slot is cut at the area's
            // right edge.
            int left = (int) (start + i * frameSize);
            dst.set(left, top, (int) Math.min(left + frameSize, start + width), bottom);
            Bitmap frame = frames.get(i);
            // src takes the middle of the frame: a 177px-wide frame in a 100px slot starts at (177
            // - 100) / 2 = 38. A frame narrower than its slot starts at 0 and is stretched.
            int srcLeft = Math.max(0, (frame.getWidth() - frameSize) / 2);
            // The src width follows dst, so a cut last slot shows part of the frame's middle
            // rather than squeezing the whole frame.
            Rect src = new Rect(srcLeft, 0, Math.min(frame.getWidth(), srcLeft + dst.width()), frame.getHeight());
            canvas.drawBitmap(frame, src, dst, framePaint);
        }
        // With start at 24, width 352 and left at 0.25, leftX = 24 + 88 = 112.
        float leftX = start + width * leftProgress;
        float rightX = start + width * rightProgress;
        canvas.drawRect(start, top, leftX, bottom, shadePaint);
        canvas.drawRect(rightX, top, start + width, bottom, shadePaint);
        // The left handle is drawn left of leftX and the right one right of rightX, so at 0 and 1
        // they fill the insets kept by contentStart and contentWidth.
        canvas.drawRect(leftX - handleWidth, top, leftX, bottom, handlePaint);
        canvas.drawRect(rightX, top, rightX + handleWidth, bottom, handlePaint);
        // Bars a quarter of a handle's width thick join the handles along the top and bottom.
        float line = handleWidth / 4;
        canvas.drawRect(leftX, top, rightX, top + line, handlePaint);
        canvas.drawRect(leftX, bottom - line, rightX, bottom, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same geometry as onDraw, so touches line up with what is drawn.
        float width = contentWidth();
        if (width <= 0) {
            return false;
        }
        float x = event.getX();
        float leftX = contentStart() + width * leftProgress;
        float rightX = contentStart() + width * rightProgress;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken when the touch is within a handle's width of it.
                float slop = handleWidth * 2;
                // Distances are measured to each handle's middle, half a handle's width outside
                // leftX or rightX.
                float toLeft = Math.abs(x - (leftX - handleWidth / 2));
                float toRight = Math.abs(x - (rightX + handleWidth / 2));
                // Ties go to the left handle. When both handles sit at one point, a touch right of
                // that point is nearer the right handle, so the range can still be widened either
                // way.
                if (toLeft <= slop && toLeft <= toRight) {
                    pressedHandle = 1;
                    dragOffset = x - leftX;
                } else if (toRight <= slop) {
                    pressedHandle = 2;
                    dragOffset = x - rightX;
                } else {
                    // A DOWN not consumed gets no later events of the gesture, and the parent may
                    // use it.
                    return false;
                }
                // Keeps a scrolling parent from taking over the gesture while a handle moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (delegate != null) {
                    delegate.didStartDragging();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Turns the finger position back into a fraction: x 200, offset 0, start 24 and
                // width 352 give (200 - 24) / 352 = 0.5.
                float progress = (x - dragOffset - contentStart()) / width;
                if (pressedHandle == 1) {
                    // The setter clamps, and the delegate is told the stored, clamped value.
                    setLeftProgress(progress);
                    if (delegate != null) {
                        delegate.onLeftProgressChanged(leftProgress);
                    }
                } else if (pressedHandle == 2) {
                    setRightProgress(progress);
                    if (delegate != null) {
                        delegate.onRightProgressChanged(rightProgress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that began on a handle releases the parent and tells the delegate it
                // stopped.
                if (pressedHandle != 0) {
                    pressedHandle = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (delegate != null) {
                        delegate.didStopDragging();
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Frames are cut for one size; a new size reads them again.
        if (w != oldw || h != oldh) {
            // The next onDraw loads frames for the new size. Posts still coming from an old loader
            // find frameLoader changed and recycle their frames.
            clearFrames();
        }
    }
}
