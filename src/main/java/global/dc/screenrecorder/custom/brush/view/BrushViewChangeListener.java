/*
 * BrushDrawingView calls onDrawStart on ACTION_DOWN, then onDrawStop followed by onViewAdded on
 * ACTION_UP; redo calls onViewAdded and undo calls onViewRemoved.
 */
package global.dc.screenrecorder.custom.brush.view;

/**
 * Told by BrushDrawingView when a stroke starts and ends, and when a stroke is added to or taken
 * from the drawing (undo and redo).
 */
public interface BrushViewChangeListener {
    void onDrawStart();

    void onViewAdded(BrushDrawingView view);

    void onViewRemoved(BrushDrawingView view);

    void onDrawStop();
}
