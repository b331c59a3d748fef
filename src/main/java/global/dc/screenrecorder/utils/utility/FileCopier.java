/*
 * Renames a media file on disk, then updates MediaStore so that queries find it under its new
 * path, name and title. The rename comes first, and the resolver is touched only when the rename
 * succeeds. Rows are matched by the old absolute path. When no row matches, the new file goes to
 * the media scanner through MediaHelper.
 */
package global.dc.screenrecorder.utils.utility;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.VideoHelper;

import java.io.File;

/**
 * Moves a media file and keeps its MediaStore row on the new path.
 */
public class FileCopier {

    /**
     * Renames from to to (the callers rename within one folder). The MediaStore row of from then
     * points at to, with the new name as its title. A file with no row is handed to the media
     * scanner instead. Returns false, with nothing changed in MediaStore, when the rename fails.
     */
    public static boolean moveFile(Context context, File from, File to) {
        if (!from.renameTo(to)) {
            return false;
        }
        ContentValues values = new ContentValues();
        // Rows are matched by their DATA path, so the new path is written in the same absolute
        // form that the selection uses for the old one.
        values.put(MediaStore.MediaColumns.DATA, to.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, to.getName());
        values.put(MediaStore.MediaColumns.TITLE, VideoHelper.stripExtension(to.getName()));
        int updated = 0;
        try {
            // The external files collection spans every media type, so one update reaches a video,
            // image or audio row alike.
            updated = context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{from.getAbsolutePath()});
        } catch (Exception e) {
            // A thrown update leaves updated at 0, so the file is scanned as if it had no row.
            e.printStackTrace();
        }
        // For example, moving /x/a.mp4 to /x/b.mp4 with no row for /x/a.mp4 gives 0 here, so b.mp4
        // is scanned.
        if (updated == 0) {
            MediaHelper.scanMediaFile(context, to);
        }
        return true;
    }

}
