/*
 * One callback with no arguments; the page rereads the settings it shows.
 */
package listeners;

/**
 * Told when a setting was changed outside the settings page, so that the page shows it.
 */
public interface SettingsListener {
    void onSettingsChanged();
}
