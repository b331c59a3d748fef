/*
 * Static helpers for media editing: name input filtering, size and time math, MediaStore lookups,
 * inserts and deletes, bitmap and nine-patch drawing, display queries, and reading a file's
 * duration through MediaMetadataRetriever. Shared state is limited to the static name filter and
 * time pattern, so each method can be called on its own. getDurationFromPath feeds checkVideo here
 * and FfmpegCommands' audio merge. Screenshot and edited-image paths point into the StoragePaths
 * screenshot folder, which is created on demand. The MediaStore lookups and deletes match rows by
 * absolute path in the DATA column.
 */
package global.dc.screenrecorder.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaHelper {

    public static final String SCREENSHOT_PATH = "DRecorder" + File.separator + "Screenshots" + File.separator;

    public static final String SCREENSHOT_FOLDER = "Screenshot";

    public static final String EDIT_IMAGE_FOLDER = "EditImage";

    /**
     * containsIllegalChar tests these as substrings; the set differs from NAME_FILTER, which
     * allows only letters, digits, underscore, hyphen and space, so '(' passes this check but is
     * blocked by the filter.
     */
    public static final String[] ILLEGAL_NAME_CHARS = {"%", "/", "#", "^", ":", "?", ",", "*", "."};

    /**
     * As an InputFilter it drops the whole inserted chunk if any one of its characters is not
     * allowed.
     */
    public static InputFilter NAME_FILTER = (source, start, end, dest, dstart, dend)
            -> MediaHelper.filterName(source, start, end, dest, dstart, dend);

    public interface PathCallback {
        void onPathSelected(String path);
    }

    public interface Action {
        void onDone();
    }


    /**
     * Captures the value after time= up to the first character that is not a letter, digit,
     * underscore or colon, e.g. time=00:01:05.32 captures 00:01:05.
     */
    private static Pattern TIME_PATTERN = Pattern.compile("time=([\\d\\w:]+)");

    /**
     * Returning null lets the edit through as typed, while the empty string discards the whole
     * range start to end, so pasting ab!c inserts nothing.
     */
    private static CharSequence filterName(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; ++i) {
            if (!Character.isLetterOrDigit(source.charAt(i)) && !Character
                    .toString(source.charAt(i)).equals("_")
                    && !Character.toString(source.charAt(i)).equals("-")
                    && !Character.toString(source.charAt(i)).equals(" ")) {
                return "";
            }
        }

        return null;
    }

    /**
     * A dot anywhere, including before an extension, counts as illegal; a null path throws
     * NullPointerException.
     */
    public static boolean containsIllegalChar(String path) {
        for (String c : ILLEGAL_NAME_CHARS) {
            if (path.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the ratio between two sizes to a third size and rounds the result down to an even value.
     *
     * @param src        - first size
     * @param target     - second size
     * @param scaledSize - size the ratio is applied to
     * @return even size
     */
    public static int calcEvenSize(int src, int target, int scaledSize) {
        // The ratio divides the larger size by the smaller, so swapping src and target gives the
        // same result; e.g. 3 and 4 with scaledSize 5 give 1.333 × 5 = 6.67, which rounds to 7
        // and, being odd, drops to 6.
        float inputRatio;
        if (target > src) {
            inputRatio = (float) target / src;
        } else {
            inputRatio = (float) src / target;
        }
        float evenSize = inputRatio * scaledSize;
        return Math.round(evenSize) % 2 == 0 ? Math.round(evenSize)
                : Math.round(evenSize) - 1;
    }

    /**
     * toggleSoftInput shows the keyboard when hidden and hides it when shown.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Measures the tight glyph bounds at the given size with a fresh Paint; the Rect is relative
     * to the text baseline, not the top.
     */
    public static Rect getTextRect(String text, float textSize) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.reset();

        return rect;
    }

    /**
     * Returns {width, height} in pixels from the default display's metrics.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        int[] screenArray = new int[2];
        screenArray[0] = metrics.widthPixels;
        screenArray[1] = metrics.heightPixels;

        return screenArray;
    }

    /**
     * Asks the media scanner by broadcast to index the file through its file URI so galleries can
     * list it.
     */
    public static void scanMediaFile(Context context, File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Matches rows of the external Files collection whose DATA path equals the given one, with the
     * path bound as a selection argument.
     */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, String absolutePath) {
        Uri uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        contentResolver.delete(
                uri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{absolutePath});
    }

    public static boolean isValidBitmap(Bitmap b) {
        return b != null && !b.isRecycled()
                && b.getWidth() > 0
                && b.getHeight() > 0;
    }

    public static void deleteImageFromMediaStore(Context context, File imageFile) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{imageFile.getAbsolutePath()});
    }

    /**
     * Clears each List or Map argument; nulls and any other types are skipped.
     */
    public static void clearCollections(Object... collectionObjects) {
        for (Object collectionObject : collectionObjects) {
            if (collectionObject != null) {
                if (collectionObject instanceof List) {
                    ((List) collectionObject).clear();
                } else if (collectionObject instanceof Map) {
                    ((Map) collectionObject).clear();
                }
            }
        }
    }

    /**
     * Compares after scaling by one million and rounding, so values within about 5e-7 compare
     * equal, e.g. 0.1000001 and 0.1 both give 100000 and return 0. Values beyond about ±2147 clamp
     * at the int limits and also compare equal.
     */
    public static int compareFloat(float a, float b) {
        int first = Math.round(a * 1e6f);
        int second = Math.round(b * 1e6f);
        if (first > second) {
            return 1;
        }
        if (first < second) {
            return -1;
        }
        return 0;
    }

    /**
     * Splits milliseconds into h:mm:ss, or mm:ss under an hour, padding minutes and seconds; e.g.
     * 3725000 gives 1:02:05 and 65000 gives 01:05.
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000 % 60;
        long minutes = duration / (60 * 1000) % 60;
        long hours = duration / (3600 * 1000);
        String secondText = (seconds < 10 ? "0" : "") + seconds;
        String minuteText = (minutes < 10 ? "0" : "") + minutes;
        String hourText = "" + hours;
        return hours > 0 ? hourText + ":" + minuteText + ":" + secondText : minuteText + ":" + secondText;
    }

    /**
     * Text that isn't a float gives 0, but a null string throws NullPointerException from
     * Float.parseFloat rather than reaching this catch.
     */
    public static float parseFloatSafe(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Indices 0 to 7 map to descending bitrate values; any other index gives 0.
     */
    public static int getVideoBitrate(int qualityIndex) {
        int value = 0;
        switch (qualityIndex) {
            case 0:
                value = 12000000;
                break;
            case 1:
                value = 8000000;
                break;
            case 2:
                value = 5000000;
                break;
            case 3:
                value = 4000000;
                break;
            case 4:
                value = 3000000;
                break;
            case 5:
                value = 2000000;
                break;
            case 6:
                value = 1500000;
                break;
            case 7:
                value = 1000000;
                break;
        }
        return value;
    }

    /**
     * Indices 0 to 6 map to frame rates from 60 down to 15; any other index gives 0.
     */
    public static int getFrameRate(int fpsIndex) {
        int value = 0;
        switch (fpsIndex) {

            case 0:
                value = 60;
                break;
            case 1:
                value = 50;
                break;
            case 2:
                value = 40;
                break;
            case 3:
                value = 30;
                break;
            case 4:
                value = 25;
                break;
            case 5:
                value = 20;
                break;
            case 6:
                value = 15;
                break;

        }
        return value;

    }

    /**
     * For a progress line containing speed, returns the time= value in whole seconds, e.g.
     * time=00:01:05.32 with speed=1x gives 65; other lines return the time argument unchanged. A
     * time value with fewer than three colon-separated parts throws.
     */
    public static long parseSpeedDuration(String message, long totalDuration, long time) {
        if (message.contains("speed")) {
            Matcher matcher = TIME_PATTERN.matcher(message);
            if (matcher.find()) {
                long seconds = 0;
                String[] array = String.valueOf(matcher.group(1)).split(":");
                seconds += TimeUnit.HOURS.toSeconds(Long.parseLong(array[0]));
                seconds += TimeUnit.MINUTES.toSeconds(Long.parseLong(array[1]));
                seconds += Long.parseLong(array[2]);
                long mTime = (seconds * 100) / totalDuration;
                return seconds;
            }
        }
        return time;
    }

    /**
     * A bitmap with a valid nine-patch chunk is stretched to fill rect; anything else, or a
     * failure while checking, is drawn unscaled at rect's top-left corner.
     */
    public static void drawBitmapOrNinePatch(Canvas c, Paint bitmapPaint, Bitmap bmp, Rect rect) {
        try {
            if (NinePatch.isNinePatchChunk(bmp.getNinePatchChunk())) {
                MediaHelper.drawNinePatch(c, bmp, rect);
                return;
            }
        } catch (Exception e) {
            // fall back to drawing the plain bitmap
        }
        c.drawBitmap(bmp, rect.left, rect.top, bitmapPaint);

    }

    /**
     * Stretches the bitmap into rect using the nine-patch chunk stored in the bitmap itself.
     */
    public static void drawNinePatch(Canvas canvas, Bitmap bitmap, Rect rect) {
        NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk());
        byte[] chunck = bitmap.getNinePatchChunk();
        NinePatch ninePatch = new NinePatch(bitmap, chunck, null);
        ninePatch.draw(canvas, rect);

    }

    /**
     * A BitmapDrawable's bitmap is scaled into a new bitmap of exactly width by height; any other
     * drawable, or a bitmap of zero height, is drawn onto a blank ARGB_8888 bitmap of that size.
     * Errors are printed and whatever b holds, possibly null, is returned.
     */
    public static Bitmap drawableToBitmap(int width, int height, Drawable drawable) {
        Bitmap b = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                b = ((BitmapDrawable) drawable).getBitmap();
                if (b != null && b.getHeight() > 0) {
                    Matrix m = new Matrix();
                    float scaleX = width * 1.0f / b.getWidth();
                    float scaleY = height * 1.0f / b.getHeight();
                    m.postScale(scaleX, scaleY);
                    // The matrix scales each axis on its own, e.g. 100×50 to a 200×100 request
                    // gives scales 2 and 2, and filtering smooths the result.
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                    return b;
                }
            }
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;

    }

    /**
     * Returns null without drawing for a missing context, a nonpositive size or resource id 0.
     */
    public static Bitmap getResourceBitmap(Context context, int width, int height, int resourceId) {
        if (context == null || width <= 0 || height <= 0
                || resourceId == 0) {
            return null;
        }

        return MediaHelper.drawableToBitmap(width, height, ContextCompat.getDrawable(context, resourceId));
    }

    /**
     * Converts with the display density and rounds half up, e.g. 10 dp at density 2.75 gives
     * (int)(27.5 + 0.5) = 28; zero dp, as judged by compareFloat, or a null context gives 0.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null || compareFloat(0, dp) == 0) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Unlike formatDuration, minutes are not padded and hours show only when positive: 65000 gives
     * 1:05 and 3725000 gives 1:2:05.
     */
    public static String formatTime(long duration) {
        int hour = (int) (duration / (3600 * 1000));
        int minute = (int) (duration % (3600 * 1000)) / (60 * 1000);
        int second = (int) ((duration % (60 * 1000)) / 1000);
        String res = "";
        if (hour > 0) {
            res += hour + ":";
        }
        res += minute + ":";
        res += second < 10 ? ("0" + second) : (second + "");
        return res;
    }

    /**
     * Uses the external storage root when it is mounted, else the app's internal files directory.
     */
    public static String getStorageDirectory(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment
                .getExternalStorageDirectory().toString() : context.getFilesDir()
                .toString();
    }

    /**
     * Horizontal dpi divided by the baseline density of 160.
     */
    private static float getXdpiScale(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return metrics.xdpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Creates the StoragePaths screenshot directory, parents included, when it doesn't exist, then
     * returns its path.
     */
    public static String getOutputDirectory(Context context) {
        String path = StoragePaths.SCREENSHOT_FULL_DIR;
        File myFiles = new File(path);
        if (!myFiles.exists()) {
            myFiles.mkdirs();
        }
        return path;
    }

    /**
     * The timestamp goes down to the second, so two calls in the same second give the same path;
     * the date is formatted in the default locale, whereas newEditImagePath fixes Locale.US.
     */
    public static String newScreenshotPath(Context context) {
        String pathname = new StringBuilder()
                .append("Screenshot")
                .append("_")
                .append(new SimpleDateFormat("yyyy-MMdd-HHmm-ss")
                        .format(new Date()))
                .append(".jpg").toString();
        return getOutputDirectory(context) + File.separator + pathname;
    }


    public static String newEditImagePath(Context context) {
        String pathname = new StringBuilder()
                .append("EditImage")
                .append("_")
                .append(new SimpleDateFormat("yyyy-MMdd-HHmm-ss", Locale.US)
                        .format(new Date()))
                .append(".jpg").toString();
        return getOutputDirectory(context) + File.separator + pathname;
    }

    /**
     * Looks up the image's id by absolute path and builds its content URI; with no row but an
     * existing file it inserts a row holding only the path and returns the new URI, otherwise
     * null. The cursor is closed on both branches.
     */
    public static Uri getMediaUri(Context context, File mediaFile) {
        String imagePath = mediaFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (mediaFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }


    }


    /**
     * Says whether the path is a video that can be read, with a duration. A file that is not is
     * logged.
     */
    public static boolean checkVideo(String path) {
        // A missing or empty file has length 0, so && skips the duration read for it.
        boolean valid = new File(path).length() > 0 && getDurationFromPath(path) > 0;
        if (!valid) {
            Log.w("MediaHelper", "not a readable video: " + path);
        }
        return valid;
    }

    /**
     * Reads the duration in milliseconds; any failure, such as an unreadable file or a missing
     * key, is printed and yields 0, and the retriever is released in the finally block either way.
     */
    public static long getDurationFromPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int timeInMillis = 0;
        try {
            retriever.setDataSource(path);
            timeInMillis = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
        return timeInMillis;
    }
}
