package eventbus;

/**
 * Told when a recording or an edited video was saved, so that the video list is read again.
 */
public interface VideoEventListener {
    void onUpdate();
}
