/*
 * Resolves a URI to a file path through MediaStore, splits the extension from a path, and sends
 * several media URIs through one ACTION_SEND_MULTIPLE chooser with read access granted. Images and
 * videos differ only in the MIME type passed to the common share helper.
 */
package global.dc.screenrecorder.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tool.videoeditor.record.screenrecorder.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Share sheets for media files, and paths and extensions of media.
 */
public class ShareUtils {

    /**
     * A file URI gives its path. A content URI gives the DATA column of its MediaStore row, or its
     * bare URI path when no row or no DATA is found, which names no existing file.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file URI carries its path directly, so no query is made for it.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Any query failure, such as a provider without a DATA column, is logged and falls through
        // to the bare URI path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /**
     * The text after the last "." of the file name, without the dot: "/a/b.c/v.mp4" gives "mp4". A
     * name with no dot gives "".
     */
    public static String getExtension(String path) {
        // lastIndexOf returns -1 when there is no slash, so adding 1 keeps the whole string; for
        // example, "v.mp4" stays "v.mp4".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A trailing dot also gives "", as for "v."; a leading dot gives the rest, so ".nomedia"
        // gives "nomedia".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Shares images, given as content URIs this app can grant, in one share sheet.
     */
    public static void shareUris(Activity activity, Uri[] uris) {
        share(activity, uris, "image/*");
    }

    /**
     * Shares videos, given as content URIs this app can grant, in one share sheet.
     */
    public static void shareFiles(Activity activity, Uri[] uris) {
        share(activity, uris, "video/*");
    }

    private static void share(Activity activity, Uri[] uris, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        // Arrays.asList is wrapped in an ArrayList because putParcelableArrayListExtra requires an
        // ArrayList.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uris)));
        // Lets the app the user picks in the chooser open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser is started from an activity, so it needs no new-task flag, unlike the starts
        // in AppUtils.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_intent_notification_title)));
    }

}
