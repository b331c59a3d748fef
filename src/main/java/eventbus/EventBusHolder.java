package eventbus;

/**
 * Holds the one VideoEventListener to tell. A later register replaces the earlier one.
 */
public class EventBusHolder {
    private static EventBusHolder instance;
    private VideoEventListener listener;

    public static synchronized EventBusHolder getInstance() {
        if (instance == null) {
            instance = new EventBusHolder();
        }
        return instance;
    }

    public void register(VideoEventListener listener) {
        this.listener = listener;
    }

    public VideoEventListener getListener() {
        return listener;
    }
}
