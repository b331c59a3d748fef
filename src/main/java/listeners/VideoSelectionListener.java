/*
 * One callback, given the selected count when video selection begins.
 */
package listeners;

/**
 * Told when selection mode starts on the video list, with the number selected.
 */
public interface VideoSelectionListener {
    void onVideoSelectionStarted(int count);
}
