/*
 * Shows a video's picture in an ImageView through Glide, center-cropped to fill the view; the
 * frameMicros argument does not reach the request.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Video thumbnails loaded with Glide.
 */
public class ThumbnailLoader {

    /**
     * Glide picks its default frame (the callers pass -1 for frameMicros); the image is cropped to
     * fill the view.
     */
    public static void loadThumbnail(Context context, Uri uri, ImageView imageView, long frameMicros) {
        // Glide ties the request to the context's lifecycle and replaces any earlier load into the
        // same ImageView.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }

}
