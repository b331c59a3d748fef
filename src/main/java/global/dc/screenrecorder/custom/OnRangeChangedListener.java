/*
 * Callbacks of RangeSeekBarSpeed; its touch handling calls all three with isFromUser true, and
 * setProgress calls none of them.
 */
package global.dc.screenrecorder.custom;

/**
 * Hears a RangeSeekBarSpeed: onRangeStart when a drag begins, onRangeChanging while the thumb moves
 * and once more with the snapped step on release, then onRangeChanged.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBarSpeed view, boolean isFromUser);

    void onRangeStart(RangeSeekBarSpeed view, boolean isFromUser);

    /**
     * leftValue is the thumb's position in steps, from 0 to the last step; rightValue is the same
     * for this single-thumb bar.
     */
    void onRangeChanging(RangeSeekBarSpeed view, float leftValue, float rightValue, boolean isFromUser);
}
