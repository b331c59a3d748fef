/*
 * One callback with no arguments, on which the listener reloads its videos.
 */
package listeners;

/**
 * Asked to reload the video list, e.g. after a video was deleted from its preview.
 */
public interface VideoSelectionCallback {
    void refresh();
}
