/*
 * Holds the fixed folder names and file extensions for recordings, screenshots, music and edits,
 * and builds the recording folder path for the running Android version.
 */
package global.dc.screenrecorder.utils;

import android.os.Build;
import android.os.Environment;

public class StoragePaths {
    public static final String RECORDER_DIR_PATH = "/DRecorder/ScreenRecorder";

    /**
     * Same folder as RECORDER_DIR_PATH but without the leading slash, for APIs that expect a path
     * relative to a storage root.
     */
    public static final String RECORDER_DIR_RELATIVE = "DRecorder/ScreenRecorder";
    public static final String SCREENSHOT_DIR_PATH = "/DRecorder/Screenshots";
    public static final String MUSIC_DIR_PATH = "/DRecorder/MusicDRecorder";
    public static final String EDIT_DIR_NAME = "Edit";
    public static final String TEMP_DIR_NAME = "temp";
    public static final String GIF_IMAGE_DIR_NAME = "Gif_image";
    public static final String MERGE_VIDEO_DIR_NAME = "Merge_video";

    public static final String MP4_EXTENSION = ".mp4";
    public static final String MP3_EXTENSION = ".mp3";
    public static final String GIF_EXTENSION = ".gif";

    /**
     * These are computed once, when the class initializes, by appending the slash-led folder to
     * the public Pictures or Music directory.
     */
    public static final String SCREENSHOT_FULL_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + SCREENSHOT_DIR_PATH;
    public static final String MUSIC_FULL_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + MUSIC_DIR_PATH;

    public static String getRecordingDir(boolean isRelativePath) {
        // Above API 29, callers can ask for a relative path such as
        // Movies/DRecorder/ScreenRecorder. On API 29 and below, the flag is ignored and the
        // absolute path is always returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (isRelativePath) {
                return  Environment.DIRECTORY_MOVIES + RECORDER_DIR_PATH;
            } else {
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + RECORDER_DIR_PATH;
            }

        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + RECORDER_DIR_PATH;
        }
    }

}
