/*
 * One callback with no arguments; the listener reloads what it shows.
 */
package listeners;

/**
 * Told when a screenshot was changed elsewhere, e.g. deleted from its preview.
 */
public interface RefreshListener {
    void onDataChanged();
}
