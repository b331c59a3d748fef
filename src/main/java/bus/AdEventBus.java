package bus;

/**
 * Holds the one RecordingEventListener to tell. A later register replaces the earlier one.
 */
public class AdEventBus {
    private static AdEventBus instance;
    private RecordingEventListener listener;

    public static synchronized AdEventBus getInstance() {
        if (instance == null) {
            instance = new AdEventBus();
        }
        return instance;
    }

    public void register(RecordingEventListener listener) {
        this.listener = listener;
    }

    public RecordingEventListener getListener() {
        return listener;
    }
}
