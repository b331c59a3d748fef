/*
 * One callback, given the selected count when selection begins.
 */
package listeners;

/**
 * Told when selection mode starts on the screenshot list, with the number selected.
 */
public interface SelectionListener {
    void onPhotoSelectionStarted(int count);
}
