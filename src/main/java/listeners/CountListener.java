/*
 * One callback carrying the total selected count, not the change.
 */
package listeners;

/**
 * Told the number of items selected each time a selection changes.
 */
public interface CountListener {
    void onSelectedCountChanged(int count);
}
