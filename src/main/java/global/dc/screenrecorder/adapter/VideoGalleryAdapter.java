/*
 * Grid of gallery videos in which one item at a time is marked as selected with an overlay.
 * selectedPosition holds the selected row. A tap shows the overlay on the tapped holder straight
 * away, asks the old row to rebind, stores the new position and informs the listener. Binding
 * shows the overlay only on the row at selectedPosition, so recycled holders lose stale overlays
 * while scrolling. The list from the constructor is kept by reference.
 */
package global.dc.screenrecorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.model.VideoGallery;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ShareUtils;
import global.dc.screenrecorder.utils.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.VideoGalleryHolder> {

    private List<VideoGallery> videos = new ArrayList<>();
    private final Context context;
    /**
     * Holds NO_POSITION until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private VideoSelectListener listener = null;

    public VideoGalleryAdapter(Context context, List<VideoGallery> videos) {
        this.context = context;
        this.videos = videos;
    }

    public static class VideoGalleryHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView durationText;
        TextView extensionText;
        View selectedOverlay;
        public VideoGalleryHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.iv_preview);
            this.durationText = itemView.findViewById(R.id.tv_duration);
            this.extensionText = itemView.findViewById(R.id.tv_extension);
            this.selectedOverlay = itemView.findViewById(R.id.view_selected);
        }
    }
    /**
     * The overlay is shown directly on the clicked holder. The previous selectedPosition is handed
     * to notifyItemChanged before it is overwritten, and binding hides the overlay on every row other than
     * selectedPosition.
     */
    private void onItemClicked(VideoGalleryHolder holder, VideoGallery item, View view) {
        holder.selectedOverlay.setVisibility(View.VISIBLE);
        // Example: row 3 is selected and row 7 is tapped. The rebind of row 3 is only queued here,
        // and selectedPosition is already 7 by the time it binds, so row 3 hides its overlay.
        notifyItemChanged(selectedPosition);
        selectedPosition = holder.getBindingAdapterPosition();
        if (listener != null) {
            listener.onVideoSelected(item, holder.getBindingAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VideoGalleryHolder holder, int position) {
        // An out-of-range position skips binding and leaves whatever the recycled holder showed
        // before.
        if (position >= 0 && position < videos.size()) {
            VideoGallery video = videos.get(position);
            // The duration in milliseconds is rounded to the nearest whole second before
            // formatting. For example, 61499 ms becomes 61000 ms and 61500 ms becomes 62000 ms.
            holder.durationText.setText(MediaHelper.formatTime(Math.round(video.duration/1000f) * 1000L));
            holder.extensionText.setVisibility(View.VISIBLE);
            // The extension label is derived from the file path each time the row binds.
            holder.extensionText.setText(ShareUtils.getExtension(video.path));
            // thumb
            ThumbnailLoader.loadThumbnail(context, video.getUri(), holder.thumbnail, -1L);
            // when scrolled
            holder.selectedOverlay.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
            // handle listener
            holder.itemView.setOnClickListener(view -> {onItemClicked(holder, video, view);});
        }
    }

    @NonNull
    @Override
    public VideoGalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's stored context rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gallery_video,parent,false);
        return new VideoGalleryHolder(view);
    }

    public VideoGalleryAdapter setSelectListener(VideoSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface VideoSelectListener {

        /**
         *
         * @param video selected video
         * @param latestSelectedPosition position of selected holder
         */
        void onVideoSelected(VideoGallery video, int latestSelectedPosition );
    }
}
