package bus;

/**
 * Told when new media was recorded while the list may be in selection mode.
 */
public interface RecordingEventListener {
    void onSelectionChanged();
}
