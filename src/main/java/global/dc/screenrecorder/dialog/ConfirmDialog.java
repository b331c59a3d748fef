/*
 * Only hosts ConfirmListener; the class holds no state and has no behaviour.
 */
package global.dc.screenrecorder.dialog;

/**
 * Callbacks of a confirmation that changes the media list: the list changed, or the selection
 * was given up.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onMediaChanged();

        void onCancelSelection();
    }
}
