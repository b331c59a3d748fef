/*
 * One callback with no value; the listener reads the setting itself.
 */
package listeners;

/**
 * Told when the microphone (sound) setting was changed in the settings.
 */
public interface MicListener {
    void onMicSettingChanged();
}
