/*
 * Static getters and setters over the SharedPrefs singleton, one preference key per setting, where
 * every read passes its own default so a fresh install gets working values. Each index has a
 * companion value or label: quality index with bitrate, fps index with label, orientation index
 * with label. These pairs live under separate keys and nothing here keeps them in step, so a
 * caller that changes one must also write the other. Only the two text getters use the Context, to
 * load a string array for their default.
 */
package global.dc.screenrecorder.controller;

import android.content.Context;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.SharedPrefs;

/**
 * The recording and app settings, kept in the app's preferences through SharedPrefs. The indexes
 * follow the order of R.array._quality (MediaHelper.getVideoBitrate), R.array._fps
 * (MediaHelper.getFrameRate) and R.array._orientation. A resolution index of -1 means none was
 * chosen yet, and ResolutionChecker then picks 720p.
 */
public class RecordController {
    /**
     * These strings are the stored preference names; renaming one would lose the value already
     * saved under the old name, and the getter would return its default instead.
     */
    private static final String KEY_RESOLUTION_INDEX = "KEY_RESOLUTION_INDEX";
    private static final String KEY_QUALITY_INDEX = "KEY_QUALITY_INDEX";
    private static final String KEY_QUALITY_VALUE = "KEY_QUALITY_VALUE";
    private static final String KEY_FPS_INDEX = "KEY_FPS_INDEX";
    private static final String KEY_FPS_TEXT = "KEY_FPS_TEXT";
    private static final String KEY_ORIENTATION_INDEX = "KEY_ORIENTATION_INDEX";
    private static final String KEY_ORIENTATION_TEXT = "KEY_ORIENTATION_TEXT";
    private static final String KEY_AUDIO_SOURCE = "KEY_AUDIO_SOURCE";
    private static final String KEY_SOUND = "KEY_SOUND";
    private static final String KEY_COUNTDOWN = "KEY_COUNTDOWN";
    private static final String KEY_SCREEN_RATIO = "KEY_SCREEN_RATIO";
    private static final String KEY_IMAGE_SORT = "KEY_IMAGE_SORT";
    private static final String KEY_VIDEO_SORT = "KEY_VIDEO_SORT";
    private static final String KEY_RATED = "KEY_RATED";
    private static final String KEY_PERMISSION_GRANTED = "KEY_PERMISSION_GRANTED";
    private static final String KEY_SERVICE_STOPPED = "KEY_SERVICE_STOPPED";
    private static final String KEY_EXPORT_STATE = "KEY_EXPORT_STATE";
    private static final String KEY_TRIM_DURATION = "KEY_TRIM_DURATION";
    private static final String KEY_EDIT_VIDEO_PATH = "KEY_EDIT_VIDEO_PATH";

    // 5 Mbps, 30 FPS, auto orientation, microphone.
    private static final int DEFAULT_QUALITY_INDEX = 2;
    /**
     * getFpsText reads element 3 of R.array._fps, so that array needs at least four entries or the
     * default lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final int DEFAULT_FPS_INDEX = 3;
    /**
     * getOrientationText reads element 0 of R.array._orientation, so that array must not be empty.
     */
    private static final int DEFAULT_ORIENTATION_INDEX = 0;
    private static final int DEFAULT_AUDIO_SOURCE = 0;

    /**
     * The singleton is fetched on every call rather than held in a field.
     */
    private static SharedPrefs prefs() {
        return SharedPrefs.getInstance();
    }

    public static int getResolutionIndex(Context context) {
        return prefs().getInt(KEY_RESOLUTION_INDEX, -1);
    }

    public static void setResolutionIndex(Context context, int index) {
        prefs().putInt(KEY_RESOLUTION_INDEX, index);
    }

    public static int getQualityIndex(Context context) {
        return prefs().getInt(KEY_QUALITY_INDEX, DEFAULT_QUALITY_INDEX);
    }

    public static void setQualityIndex(Context context, int index) {
        prefs().putInt(KEY_QUALITY_INDEX, index);
    }

    /**
     * The video bitrate in bits per second.
     */
    public static int getQualityValue(Context context) {
        // The fallback bitrate is computed by MediaHelper for index 2 when no value is saved;
        // setQualityIndex alone never changes what this returns, so the index and the bitrate must
        // be saved together.
        return prefs().getInt(KEY_QUALITY_VALUE, MediaHelper.getVideoBitrate(DEFAULT_QUALITY_INDEX));
    }

    public static void setQualityValue(Context context, int value) {
        prefs().putInt(KEY_QUALITY_VALUE, value);
    }

    public static int getFpsIndex(Context context) {
        return prefs().getInt(KEY_FPS_INDEX, DEFAULT_FPS_INDEX);
    }

    public static void setFpsIndex(Context context, int index) {
        prefs().putInt(KEY_FPS_INDEX, index);
    }

    public static String getFpsText(Context context) {
        // Java evaluates the default argument first, so the string array is loaded on every call,
        // even when a label is already saved.
        return prefs().getString(KEY_FPS_TEXT, context.getResources().getStringArray(R.array._fps)[DEFAULT_FPS_INDEX]);
    }

    public static void setFpsText(Context context, String text) {
        prefs().putString(KEY_FPS_TEXT, text);
    }

    public static int getOrientationIndex(Context context) {
        return prefs().getInt(KEY_ORIENTATION_INDEX, DEFAULT_ORIENTATION_INDEX);
    }

    public static void setOrientationIndex(Context context, int index) {
        prefs().putInt(KEY_ORIENTATION_INDEX, index);
    }

    public static String getOrientationText(Context context) {
        // As with the fps label, the orientation array is loaded on every call to build the
        // default.
        return prefs().getString(KEY_ORIENTATION_TEXT, context.getResources().getStringArray(R.array._orientation)[DEFAULT_ORIENTATION_INDEX]);
    }

    public static void setOrientationText(Context context, String text) {
        prefs().putString(KEY_ORIENTATION_TEXT, text);
    }

    /**
     * 0 microphone, 1 internal audio, 2 mute.
     */
    public static int getAudioSource(Context context) {
        return prefs().getInt(KEY_AUDIO_SOURCE, DEFAULT_AUDIO_SOURCE);
    }

    public static void setAudioSource(Context context, int source) {
        prefs().putInt(KEY_AUDIO_SOURCE, source);
    }

    public static boolean isSoundEnabled(Context context) {
        // Sound stays on until setSoundEnabled(false) is saved.
        return prefs().getBoolean(KEY_SOUND, true);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        prefs().putBoolean(KEY_SOUND, enabled);
    }

    public static boolean isCountdownEnabled(Context context) {
        // The countdown is also on by default.
        return prefs().getBoolean(KEY_COUNTDOWN, true);
    }

    public static void setCountdownEnabled(Context context, boolean enabled) {
        prefs().putBoolean(KEY_COUNTDOWN, enabled);
    }

    public static void setScreenRatio(Context context, float ratio) {
        // The ratio is only written here.
        prefs().putFloat(KEY_SCREEN_RATIO, ratio);
    }

    /**
     * Sort order of the screenshot list: 0 title ascending, 1 title descending, 2 oldest first,
     * 3 newest first.
     */
    public static int getImageSortOrder(Context context) {
        // The stored number is returned as is, without a range check; a value outside 0 to 3 comes
        // back unchanged.
        return prefs().getInt(KEY_IMAGE_SORT, 0);
    }

    /**
     * Sort order of the video list, with the values of getImageSortOrder.
     */
    public static int getVideoSortOrder(Context context) {
        return prefs().getInt(KEY_VIDEO_SORT, 0);
    }

    public static boolean hasRatedApp(Context context) {
        // False until setRatedApp(true) has been saved.
        return prefs().getBoolean(KEY_RATED, false);
    }

    public static void setRatedApp(Context context, boolean rated) {
        prefs().putBoolean(KEY_RATED, rated);
    }

    public static void setPermissionGranted(Context context, boolean granted) {
        prefs().putBoolean(KEY_PERMISSION_GRANTED, granted);
    }

    public static void setServiceStopped(Context context, boolean stopped) {
        prefs().putBoolean(KEY_SERVICE_STOPPED, stopped);
    }

    public static void saveExportState(Context context, String state) {
        prefs().putString(KEY_EXPORT_STATE, state);
    }

    public static void saveTrimDuration(Context context, long durationMs) {
        prefs().putLong(KEY_TRIM_DURATION, durationMs);
    }

    public static void saveEditVideoPath(Context context, String path) {
        prefs().putString(KEY_EDIT_VIDEO_PATH, path);
    }
}
