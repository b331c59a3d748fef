/*
 * Shows each gallery album as a row with its name, the number of media items it holds and a
 * thumbnail of its first item, and passes taps to an album click listener. The album list from the
 * constructor is kept by reference, not copied, so changes the caller makes appear here after a
 * notify call. Video items get their thumbnail from ThumbnailLoader, and all other media go
 * through Glide with one shared set of request options. The tapped album is looked up by the
 * holder's binding position at the moment of the tap.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.fragment.GalleryAlbumFragment;
import global.dc.screenrecorder.model.BaseGalleryMedia;
import global.dc.screenrecorder.model.GalleryAlbumItem;
import global.dc.screenrecorder.model.VideoGallery;
import global.dc.screenrecorder.utils.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends AnimatedRecyclerAdapter<AlbumAdapter.AlbumHolder> {
    private List<GalleryAlbumItem> albums = new ArrayList<>();
    private GalleryAlbumFragment.OnAlbumItemClickListener listener = null;
    /**
     * Context used to inflate rows and to load thumbnails. It is separate from the inherited
     * context field, which this class never assigns.
     */
    private final Context context2;
    /**
     * Built once and reused on every bind: crop to fill, decode at 150x150 pixels, and show
     * ic_no_image if the load fails.
     */
    private final RequestOptions requestOptions = new RequestOptions().centerCrop().override(150, 150).error(R.drawable.ic_no_image);
    public AlbumAdapter(Context context, List<GalleryAlbumItem> albums, GalleryAlbumFragment.OnAlbumItemClickListener listener) {
        this.context2 = context;
        this.albums = albums;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so every row is inflated from adapter_gallery_album.
        return 0;
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(context2).inflate(R.layout.adapter_gallery_album,parent,false);
        return new AlbumHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        // An out-of-range position skips binding and leaves whatever the recycled holder showed
        // before.
        if (position >= 0 && position < getItemCount()) {
            holder.titleText.setText(albums.get(position).getName());
            // The count is the size of the album's media list, shown as plain digits, for example
            // "12".
            holder.countText.setText(String.valueOf(albums.get(position).getVideos().size()));
            // Every album must contain at least one media item, or get(0) throws
            // IndexOutOfBoundsException. Video items load a video thumbnail, others the image itself.
            BaseGalleryMedia item = albums.get(position).getVideos().get(0);
            if (item instanceof VideoGallery) {
                ThumbnailLoader.loadThumbnail(context2, item.getUri(), holder.thumbnail, -1L);
            } else {
                // Glide fills the same thumbnail view used for video items, so a recycled row
                // replaces the previous album's image.
                Glide.with(context2).load(item.getUri()).apply(requestOptions).into(holder.thumbnail);
            }

            //handle listener
            holder.itemView.setOnClickListener(view -> {onItemClicked(holder, view);});
        }

    }


    public static class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText, countText;
        public AlbumHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.iv_thumb);
            this.titleText = itemView.findViewById(R.id.tv_name);
            this.countText = itemView.findViewById(R.id.tv_number);
        }
    }
    /**
     * The position is read when the tap happens rather than captured at bind time, so it follows
     * inserts and removals. When no listener is set, taps are ignored.
     */
    private void onItemClicked(AlbumHolder holder, View view) {
        if (listener != null) {
            listener.onItemClick(albums.get(holder.getBindingAdapterPosition()),holder.getBindingAdapterPosition());
        }
    }


}
