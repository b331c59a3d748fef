/*
 * Routes debug text through Log.d under the caller's own tag.
 */
package global.dc.screenrecorder.utils;

import android.util.Log;

/**
 * Debug logging under a caller-given tag.
 */
public class AppLogger {

    public static void logTaggedMessage(String tag, String message) {
        Log.d(tag, message);
    }

}
