/*
 * Hands out unused file paths under the app's folders for edited, temporary and cut files, and
 * registers a finished video in MediaStore. Each path method makes its folder first, so the caller
 * can write at once. addVideoToGallery inserts a row only when none exists for the path, and
 * always requests a media scan afterwards.
 */
package global.dc.screenrecorder.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Output paths of the editor and the MediaStore row of an edited video.
 */
public class MediaStoreUtils {

    /**
     * An edited video, in the recording folder's Edit folder, so the recordings list shows it.
     */
    public static String newEditedVideoPath() {
        return newPath(StoragePaths.getRecordingDir(false) + File.separator + StoragePaths.EDIT_DIR_NAME,
                "Edit_", StoragePaths.MP4_EXTENSION);
    }

    /**
     * An intermediate video of a two-pass edit; the caller deletes it once the final file exists.
     */
    public static String newTempVideoPath() {
        return newPath(StoragePaths.getRecordingDir(false) + File.separator + StoragePaths.TEMP_DIR_NAME,
                "Temp_", StoragePaths.MP4_EXTENSION);
    }

    /**
     * A cut song. It ends in .mp3, because an mp3 source is cut by stream copy.
     */
    public static String newTempAudioPath() {
        return newPath(StoragePaths.MUSIC_FULL_DIR + File.separator + StoragePaths.TEMP_DIR_NAME,
                "Music_", StoragePaths.MP3_EXTENSION);
    }

    /**
     * Makes the folder, then names the file by the current time in ms, counting up past any file
     * that already has that name.
     */
    private static String newPath(String dir, String prefix, String extension) {
        // The mkdirs result is ignored; a folder that already exists is the usual case.
        new File(dir).mkdirs();
        long time = System.currentTimeMillis();
        File file = new File(dir, prefix + time + extension);
        // Example: if Temp_1000.mp4 exists, the loop tries Temp_1001.mp4, then Temp_1002.mp4,
        // until a name is free.
        while (file.exists()) {
            file = new File(dir, prefix + (++time) + extension);
        }
        return file.getAbsolutePath();
    }

    /**
     * Inserts a video row for the file, unless one with this path exists, so lists read from
     * MediaStore show it at once; then asks the media scanner to fill in the rest of its metadata.
     */
    public static void addVideoToGallery(ContentResolver contentResolver, Context context, String path) {
        File file = new File(path);
        // The lookup matches the DATA column with the path bound as an argument, so quotes in the
        // path need no escaping.
        try (Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{path}, null)) {
            // A null cursor counts as no match, so a row is inserted.
            if (cursor == null || !cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, path);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.Media.TITLE, VideoHelper.stripExtension(file.getName()));
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // Only the path, names and type are set here; the scan below fills in duration,
                // size and resolution.
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            // The scan below still indexes the file.
            e.printStackTrace();
        }
        // Runs even when the lookup or the insert threw.
        MediaHelper.scanMediaFile(context, file);
    }

}
