/*
 * Pages through a list of images, showing each one in a zoomable PhotoView. instantiateItem
 * inflates a page and starts a Glide load of the image path, with a 100x100 thumbnail of the same
 * path shown first. It hides the page's progress spinner when the full load succeeds or fails,
 * adds the page to the container, and returns the view itself as the page key. destroyItem removes
 * that same view. Tapping an image calls the listener's onImageClick.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.github.chrisbanes.photoview.PhotoView;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.model.Image;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<Image> images;
    private Context context;
    private OnImageClickListener listener;
    /**
     * The list is stored as given, not copied, so getCount always reads the caller's list at its
     * current size.
     */
    public ImagePagerAdapter(Context context, List<Image> imagesArray, OnImageClickListener listener) {
        images = imagesArray;
        this.context = context;
        this.listener = listener;
    }

    // Returns the image at the given position
    private Image getImage(int position) {
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated with no parent and added to the container by hand below; the
        // returned view is also the key that isViewFromObject matches.
        View view = LayoutInflater.from(context).inflate(R.layout.pager_item, null);
        PhotoView imageView = view.findViewById(R.id.image);
        ProgressBar progressBar = view.findViewById(R.id.progress_circular);

        String picPath = getImage(position).getPath();

        // The signature includes the image's modified date, so a changed file gets a new cache key
        // rather than reusing the old bitmap. DiskCacheStrategy.ALL keeps both the source and the
        // decoded result on disk.
        RequestOptions requestOptions = new RequestOptions()
                .signature(new MediaStoreSignature("/*", getImage(position).getDateModified(), 0))
                .placeholder(R.drawable.video_empty)
                .error(R.drawable.video_empty)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // Both callbacks return false, so Glide still sets the loaded image or the error drawable
        // on the view itself; they only hide the spinner.
        Glide.with(context).load(picPath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).thumbnail(Glide.with(context).load(picPath).apply(RequestOptions.overrideOf(100, 100))).apply(requestOptions).into(imageView);
        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick();
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return object == view;
    }

    public interface OnImageClickListener {
        void onImageClick();
    }
}
