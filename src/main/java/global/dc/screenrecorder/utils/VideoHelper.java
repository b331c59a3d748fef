/*
 * Static helpers for video files: reading duration and frame size through MediaMetadataRetriever,
 * updating and deleting MediaStore video rows, showing simple OK dialogs, sizing bitmap decodes
 * and building names and display strings. Each retriever-based reader sets a data source, extracts
 * metadata and releases the retriever in a finally block, but they differ on failure:
 * getVideoDurationMs returns -1, getVideoSize returns 0 by 0, the resolution string keeps its
 * fallback text, and getVideoDurationSeconds lets the exception reach the caller. The methods
 * share no state.
 */
package global.dc.screenrecorder.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VideoHelper {

    public static final String VIDEO_EXTENSION = ".mp4";

    /**
     * A missing duration key makes Integer.valueOf throw, which the catch turns into the -1
     * result.
     */
    public static int getVideoDurationMs(String videoPath) {
        int duration = -1;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.valueOf(dur);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException ignore) {
            }
        }
        return duration;
    }

    /**
     * Truncates to whole seconds, so 5999 ms gives 5; failures from setDataSource or parsing
     * propagate once the retriever is released.
     */
    public static int getVideoDurationSeconds(Uri uri, Context context) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, uri);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return (int) (Long.parseLong(durationStr) / 1000L);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Sets DURATION on the row whose _ID matches, with the id written directly into the selection.
     */
    public static void updateVideoDuration(int id,
                                           int duration, ContentResolver contentResolver) {
        ContentValues args = new ContentValues(1);
        args.put(MediaStore.Video.Media.DURATION, duration);
        contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, args, MediaStore.Video.Media._ID + "=" + id, null);
    }

    /**
     * Cancelable dialog whose OK button only dismisses it.
     */
    public static void showAlert(Context context, int messageTitle, int messageId) {
        new AlertDialog.Builder(context)
                .setTitle(messageTitle)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(true)
                .show();
    }


    /**
     * Not cancelable, so the dialog closes only through OK, which calls listener.
     */
    public static void showAlertWithListener(Context context, int messageTitle, int messageId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(messageTitle)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Rewrites both TITLE and DATA of the row with that id and returns the number of rows updated,
     * 0 when none matched.
     */
    public static int updateVideoTitleAndPath(Context context, String newTitle, String newPath, long videoId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, newTitle);
        values.put(MediaStore.MediaColumns.DATA, newPath);
        return context.getContentResolver().update(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values,
                MediaStore.Video.Media._ID + "=?",
                new String[]{String.valueOf(videoId)}
        );
    }

    public static Bitmap createBitmapFromPixels(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request; options
     * must already hold outWidth and outHeight. E.g. 4000×3000 for 1000×1000: halves are
     * 2000×1500, size 2 gives 1000×750, which fails, so 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Timestamp down to the second, formatted in the default locale.
     */
    private static String createReverseFileName() {
        return "Reverse_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public static String getReverseVideoDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/dah/Reverse Video";
    }

    public static String newReverseVideoPath(Context context) {
        return getOutputDirectory(context) + "/" + createReverseFileName() + VIDEO_EXTENSION;
    }

    /**
     * Returns width x height, e.g. 1920 x 1080, or the fallback text on any failure.
     */
    private static String getVideoResolutionString(File file) {
        String resolution = "Exception occurred";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getPath());
            int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            resolution = width + " x " + height;
        } catch (Exception e) {
            // keep the fallback text
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignore) {
            }
        }

        return resolution;
    }

    public static Pair<Integer, Integer> getVideoSize(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getPath());

            int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            return new Pair<>(width, height);
        } catch (Exception e) {
            return new Pair<>(0, 0);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignore) {
            }
        }
    }

    public static String getVideoResolution(String path) {
        return getVideoResolutionString(new File(path));
    }

    /**
     * Whole minutes and remaining seconds, each at least two digits; minutes are not capped at 60,
     * so 3725000 ms gives 62:05.
     */
    public static String formatMinutesSeconds(long mili) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(mili),
                TimeUnit.MILLISECONDS.toSeconds(mili) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mili))
        );
    }

    /**
     * Returns id itself when it is -1 or context is null; otherwise returns the number of deleted
     * rows.
     */
    public static long deleteVideoById(Context context, long id) {
        return id == -1 || context == null ? id : context.getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + " ='" + id + "'",
                null
        );
    }

    /**
     * Cuts at the last dot anywhere in the path, so /a.b/c gives /a when the file name has no
     * extension.
     */
    public static String stripExtension(String filePath) {
        int pos = filePath.lastIndexOf(".");

        if (pos != -1) {
            filePath = filePath.substring(0, pos);
        }
        return filePath;
    }

    public static String getOutputDirectory(Context context) {
        return null;
    }

}
