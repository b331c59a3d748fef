package analytics;

import android.util.Log;

/**
 * The analytics service is not part of this build: events are only written to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Log.d(TAG, event);
    }
}
