package bus;

import listeners.ChangeListener;

/**
 * Holds the one ChangeListener to tell. A later register replaces the earlier one.
 */
public class MediaEventBus {
    private static MediaEventBus instance;
    private ChangeListener listener;

    public static synchronized MediaEventBus getInstance() {
        if (instance == null) {
            instance = new MediaEventBus();
        }
        return instance;
    }

    public void register(ChangeListener listener) {
        this.listener = listener;
    }

    public ChangeListener getListener() {
        return listener;
    }
}
