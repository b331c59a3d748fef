/*
 * Loads an image file as a Bitmap that fits inside a square of maxSize pixels, turned by the
 * rotation stored in its EXIF data. loadBitmap must run the steps in order: it reads the rotation
 * into a field, works out the target size into two fields, and then decodes. The decode step reads
 * the rotation field and overwrites the bitmap field, so each call changes state that the whole
 * instance shares.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {

    float rotation;
    private Bitmap bitmap;
    private Context context;

    private int targetWidth;

    private int targetHeight;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Reads only the image bounds and fits the longer side to maxSize while keeping the aspect
     * ratio. For example, 4000x3000 with maxSize 1000 gives a ratio of 1.33 and a result of
     * 1000x750. Square and portrait images take the else branch and fit the height instead.
     */
    private void computeTargetSize(String path, int maxSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        float ratio = (float) options.outWidth / (float) options.outHeight;
        float width = maxSize;
        float height = maxSize;

        if (ratio > 1) {
            width = maxSize;
            height = width / ratio;
        } else {
            height = maxSize;
            width = height * ratio;
        }

        targetWidth = (int) width;
        targetHeight = (int) height;

    }

    private float readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270f;
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return 0f;
    }

    private Bitmap decodeScaledBitmap (String path, int targetWidth , int targetHeight) {

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();


            options.inJustDecodeBounds = true;

            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }


            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;


            // Doubles the sample size while half the width still exceeds the target, checking
            // width only. For example, a 4000-wide file with target 1000 stops at sample 2 and
            // width 2000, so desiredScale becomes 0.5.
            while (width / 2 > targetWidth) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            float desiredScale = (float) targetWidth / width;

            // Decode with inSampleSize
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try (FileInputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

            if(bitmap == null)
                return null;

            Matrix matrix = new Matrix();
            // Scales x and y separately to hit the exact target size, then rotates after scaling,
            // so a 90 or 270 degree image comes out with width and height swapped.
            matrix.postScale(desiredScale, (float) targetHeight / height);
            matrix.postRotate(rotation);

            // Create a bitmap with the correct orientation
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }catch (IOException ex) {
            // The method returns null both here and when decoding yields no bitmap, so callers
            // must handle null.
            Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public Bitmap loadBitmap(String path, int maxSize) {

        // The rotation must be set before decodeScaledBitmap runs, because it reads this field
        // rather than a parameter.
        rotation = readExifRotation(path);
        computeTargetSize(path, maxSize);

        return decodeScaledBitmap(path, targetWidth,targetHeight);
    }
}
