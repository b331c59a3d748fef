/*
 * Keeps one process-wide timestamp shared by every button that calls isFastClick, so a tap on one
 * button also blocks taps on the others for the interval.
 */
package global.dc.screenrecorder.utils;

import android.os.SystemClock;

/**
 * Debounce for buttons that open a screen or start a job.
 */
public class ClickDebouncer {

    /**
     * In milliseconds.
     */
    private static final long MIN_CLICK_INTERVAL = 800;

    /**
     * Starts one interval back, so the first tap after start is never taken for a repeat.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * Returns true for a tap that comes within MIN_CLICK_INTERVAL ms of the last accepted one, so
     * the caller ignores it. An accepted tap starts a new interval.
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime is monotonic, so wall-clock changes neither lift nor extend the block.
        // Example: after a tap accepted at 1000 ms, a tap at 1500 is ignored and one at 1800 is
        // accepted.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

}
