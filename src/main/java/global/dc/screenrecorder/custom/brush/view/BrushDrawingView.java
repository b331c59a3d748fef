/*
 * Records each touch gesture as a Stroke, which pairs a Path with a Paint built at ACTION_DOWN
 * from the current colour, size and eraser flag; later changes to those settings do not alter
 * finished strokes. A finished stroke joins the strokes list, and a new stroke clears the redo
 * history. Undo and redo move the last stroke between that list and redoStrokes. onDraw replays
 * all strokes in order, then the stroke in progress. Drawing happens only while brushDrawingMode
 * and touchEnable are on and drawMode is DRAW_MODE_BRUSH.
 */
package global.dc.screenrecorder.custom.brush.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-hand drawing surface of the brush overlay. Each finger stroke is kept as a path with its
 * own paint, so strokes can be undone and redone; eraser strokes clear what lies under them.
 */
public class BrushDrawingView extends View {
    /**
     * onTouchEvent accepts only this mode.
     */
    public static final int DRAW_MODE_BRUSH = 1;

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke currentStroke;
    private float lastX;
    private float lastY;

    private float brushSize = 25.0f;
    private float eraserSize = 50.0f;
    private int brushColor = Color.BLACK;
    private int drawMode = DRAW_MODE_BRUSH;
    private boolean brushDrawingMode;
    private boolean eraserMode;
    private boolean touchEnable = true;
    private BrushViewChangeListener listener;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view draws into a software layer, an offscreen bitmap of its own, so the CLEAR
        // strokes of the eraser only remove pixels of earlier strokes in that bitmap.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
        // Turning drawing on also leaves eraser mode; turning it off leaves eraserMode as it was.
        if (brushDrawingMode) {
            eraserMode = false;
        }
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public void setBrushColor(int color) {
        brushColor = color;
        // Picking a colour leaves eraser mode, starting with the next stroke.
        eraserMode = false;
    }

    /**
     * Strokes drawn from now on clear the drawing, with the eraser size.
     */
    public void enableEraser() {
        // The eraser also switches drawing on, so it works without a separate
        // setBrushDrawingMode(true).
        brushDrawingMode = true;
        eraserMode = true;
    }

    /**
     * The progress of the size slider becomes the eraser size or the brush size.
     */
    public void updateSize(int size, boolean isEraser) {
        if (isEraser) {
            setBrushEraserSize(size);
        } else {
            setBrushSize(size);
        }
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushEraserSize(float size) {
        eraserSize = size;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setBrushViewChangeListener(BrushViewChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the last stroke to the redo list. Returns whether strokes remain.
     */
    public boolean undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
            if (listener != null) {
                listener.onViewRemoved(this);
            }
        }
        // Example: with a single stroke, undo moves it to the redo list and returns false.
        return !strokes.isEmpty();
    }

    /**
     * Puts the last undone stroke back. Returns whether more strokes can be redone.
     */
    public boolean redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            invalidate();
            if (listener != null) {
                listener.onViewAdded(this);
            }
        }
        // Example: after one undo, redo puts the stroke back and returns false because the redo
        // list is now empty.
        return !redoStrokes.isEmpty();
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The eraser paint sets no colour, because CLEAR zeroes every pixel under the path
        // whatever the colour.
        if (eraserMode) {
            paint.setStrokeWidth(eraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(brushSize);
            paint.setColor(brushColor);
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: an eraser stroke clears only strokes drawn before it, and a stroke drawn
        // later covers the erased area again.
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (currentStroke != null) {
            canvas.drawPath(currentStroke.path, currentStroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to the views below.
        if (!brushDrawingMode || !touchEnable || drawMode != DRAW_MODE_BRUSH) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // getAction is compared unmasked, so pointer events of a second finger fall to the default
        // case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(createPaint());
                currentStroke.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onDrawStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    // Each move adds a curve controlled by the previous sample and ending at the
                    // midpoint. Example: a last point of (0,0) and a move to (10,4) curve to
                    // (5,2), which smooths jagged input.
                    currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    // The straight line closes the gap from the last midpoint to the point where
                    // the finger lifted.
                    currentStroke.path.lineTo(x, y);
                    strokes.add(currentStroke);
                    // A new stroke makes the undone strokes unreachable.
                    redoStrokes.clear();
                    currentStroke = null;
                    if (listener != null) {
                        listener.onDrawStop();
                        listener.onViewAdded(this);
                    }
                }
                break;
            default:
                break;
        }
        // Every handled event redraws, including each move, so the stroke in progress shows live.
        invalidate();
        return true;
    }
}
