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
     * A negative frameMicros lets Glide pick its default frame; otherwise the frame nearest that
     * time is shown. The image is cropped to fill the view.
     */
    public static void loadThumbnail(Context context, Uri uri, ImageView imageView, long frameMicros) {
        RequestOptions options = frameMicros >= 0 ? RequestOptions.frameOf(frameMicros) : new RequestOptions();
        Glide.with(context)
                .load(uri)
                .apply(options.centerCrop())
                .into(imageView);
    }

}
