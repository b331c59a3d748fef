package global.dc.screenrecorder.utils.utility;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.VideoHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves a media file and keeps its MediaStore row on the new path.
 */
public class FileCopier {

    /**
     * Renames from to to; across volumes, where a rename fails, the bytes are copied and from is
     * deleted. The MediaStore row of from then points at to, with the new name as its title. A
     * file with no row is handed to the media scanner instead. Returns false, with nothing
     * changed in MediaStore, when the move fails.
     */
    public static boolean moveFile(Context context, File from, File to) {
        if (!from.renameTo(to)) {
            try {
                copy(from, to);
            } catch (IOException e) {
                e.printStackTrace();
                to.delete();
                return false;
            }
            from.delete();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, to.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, to.getName());
        values.put(MediaStore.MediaColumns.TITLE, VideoHelper.stripExtension(to.getName()));
        int updated = 0;
        try {
            updated = context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{from.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updated == 0) {
            MediaHelper.scanMediaFile(context, to);
        }
        return true;
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

}
