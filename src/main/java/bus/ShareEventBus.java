package bus;

import listeners.RefreshListener;

/**
 * Holds the one RefreshListener to tell. A later register replaces the earlier one.
 */
public class ShareEventBus {
    private static ShareEventBus instance;
    private RefreshListener listener;

    public static synchronized ShareEventBus getInstance() {
        if (instance == null) {
            instance = new ShareEventBus();
        }
        return instance;
    }

    public void register(RefreshListener listener) {
        this.listener = listener;
    }

    public RefreshListener getListener() {
        return listener;
    }
}
