package eventbus;

import listeners.VideoSelectionCallback;

/**
 * Holds the one VideoSelectionCallback to tell. A later register replaces the earlier one.
 */
public class EventBusRegistry {
    private static EventBusRegistry instance;
    private VideoSelectionCallback listener;

    public static synchronized EventBusRegistry getInstance() {
        if (instance == null) {
            instance = new EventBusRegistry();
        }
        return instance;
    }

    public void register(VideoSelectionCallback listener) {
        this.listener = listener;
    }

    public VideoSelectionCallback getListener() {
        return listener;
    }
}
