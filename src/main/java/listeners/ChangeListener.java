/*
 * One callback with no data; the listener fetches the new state itself.
 */
package listeners;

/**
 * Told when the stored media changed, so that the list is read again.
 */
public interface ChangeListener {
    void onUpdate();
}
