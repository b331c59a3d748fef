package events;

/**
 * Events posted on the default org.greenrobot EventBus about the video lists.
 */
public class PlaylistEvents {
    public static class Event {
    }

    public static class RefreshEvent {
    }

    public static class UpdateEvent {
    }

    public static class ChangedEvent {
    }
}
