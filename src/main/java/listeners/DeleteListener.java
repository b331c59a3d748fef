/*
 * One callback with no arguments, used to leave selection mode.
 */
package listeners;

/**
 * Told when selected items were deleted or the list changed under a selection, so that selection
 * mode ends.
 */
public interface DeleteListener {
    void onExitSelection();
}
