/*
 * List adapter for recorded videos. Each row shows the name, date, size, duration and a thumbnail,
 * with edit and more buttons and a checkbox for multi-select. Selection mode is a static flag
 * shared by every VideoAdapter. A long press sets it, and while it is set rows hide the edit and
 * more buttons and show the checkbox. Each video's selection is stored on the Video itself. The
 * listener receives taps, long presses, the more button as an anchor view, and edit requests
 * carrying the video's URI. The caller's list is copied in at construction and by replaceVideos,
 * while sortVideos refills the list from a caller-supplied list that it sorts in place.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.MediaStoreSignature;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.model.Video;
import global.dc.screenrecorder.utils.MediaHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    private static final String TAG = "VideoAdapter";
    public static final String DATE_PATTERN = "EEEE, MMM dd, yyyy";
    /**
     * The only view type. onCreateViewHolder inflates content_video for it and for any other
     * value.
     */
    private static final int DEFAULT_VIEW_TYPE = 0;

    private ArrayList<Video> videos = new ArrayList<>();
    private VideoActionListener listener = null;
    private Context context;
    public static boolean selectionMode = false;

    public interface VideoActionListener {
        void onMoreClick(Video video, ImageView anchor);
        void onItemSelected(Video video);
        void onItemLongClick(Video video);
        void onEditRequested(Uri uri);
    }

    public VideoAdapter(Context context, ArrayList<Video> videos) {
        this.videos.addAll(videos);
        this.context = context;
    }

    private void onMoreClicked(Video video, VideoHolder holder, View view) {
        // Passes the row's more button as the anchor view, not the view that was clicked.
        if (listener != null)
            listener.onMoreClick(video, holder.moreButton);
    }

    private void onEditClicked(Video video, View view) {
        if (listener != null)
            listener.onEditRequested(video.getUri());
    }

    private void onItemClicked(Video video, VideoHolder holder, int position, View view) {
        if (listener != null) {
            // In selection mode a tap flips the video's selection and rebinds the row using its
            // bind-time position. onItemSelected is called in both modes, after the flip.
            if (selectionMode) {
                video.setSelected(!video.isSelected());
                holder.checkBox.setChecked(video.isSelected());
                notifyItemChanged(position);
            }
            listener.onItemSelected(video);
        }
    }

    /**
     * A long press enters selection mode even without a listener, but the item is toggled only
     * when a listener is set. It is consumed, so no tap follows it.
     */
    private boolean onItemLongClicked(Video video, VideoHolder holder, View view) {
        selectionMode = true;
        if (listener != null) {
            video.setSelected(!video.isSelected());
            holder.checkBox.setChecked(video.isSelected());
            listener.onItemLongClick(video);
            notifyDataSetChanged();
        }
        return true;
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        private View itemLayout;
        private TextView dateText, nameText, sizeText, durationText;
        private ImageView thumbnail, editButton, moreButton;
        private AppCompatCheckBox checkBox;

        VideoHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_view);
            checkBox = itemView.findViewById(R.id.checkbox_edit);
            dateText = itemView.findViewById(R.id.date_time);
            nameText = itemView.findViewById(R.id.fileName);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            durationText = itemView.findViewById(R.id.time_video);
            sizeText = itemView.findViewById(R.id.size_content);
            editButton = itemView.findViewById(R.id.edit_btn);
            moreButton = itemView.findViewById(R.id.more_setting_btn);
        }
    }

    /**
     * If fewer than all videos are selected, all are selected; otherwise all are cleared. Example:
     * 4 videos with 3 selected selects all four, and 4 selected clears all four.
     */
    private void toggleAllItems() {
        if (videos == null)
            return;

        if (selectedCount() < videos.size()) {
            for (Video video : videos) {
                video.setSelected(true);
            }
        } else {
            for (Video video : videos) {
                video.setSelected(false);
            }
        }
    }

    public int selectedCount() {
        return getSelectedVideos().size();
    }

    public ArrayList<Video> getSelectedVideos() {
        ArrayList<Video> selectedVideos = new ArrayList<>();
        for (Video video : videos) {
            if (video.isSelected()) {
                selectedVideos.add(video);
            }
        }
        return selectedVideos;
    }

    /**
     * datetaken is in seconds, so it is multiplied by 1000 to get the milliseconds Date expects;
     * for example, 1000 becomes 1,000,000 ms after the epoch. A new formatter is created on each
     * call, using the default locale and time zone, so no formatter is shared between calls.
     */
    public String formatDate(long datetaken) {
        Date date = new Date(datetaken * 1000);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdfDate.format(date);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, final int position) {
        final Video video = videos.get(position);


        holder.nameText.setText(video.getName());
        // getDate is treated as seconds here and is also the value used in the thumbnail signature
        // below.
        holder.dateText.setText(formatDate(video.getDate()));
        // formatFileSize turns the byte count into a unit string suited to the locale, such as
        // "1.5 MB".
        holder.sizeText.setText(Formatter.formatFileSize(context, video.getSize()));
        holder.durationText.setText(MediaHelper.formatDuration(video.getDuration()));

        // The edit and more buttons use INVISIBLE, which keeps their space so the row does not
        // shift. The checkbox uses GONE, which takes no space when hidden.
        holder.editButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
        holder.moreButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
        holder.checkBox.setVisibility(selectionMode ?  View.VISIBLE : View.GONE);

        // The checkbox state is set on every bind, so a recycled holder never keeps the previous
        // video's check.
        if (video.isSelected()) holder.checkBox.setChecked(true);
        else holder.checkBox.setChecked(false);

        // The lambdas capture this row's video and bind-time position. Rebinding replaces any
        // listeners left on a recycled holder.
        holder.moreButton.setOnClickListener(view -> onMoreClicked(video, holder, view));
        holder.editButton.setOnClickListener(view -> onEditClicked(video, view));
        holder.itemLayout.setOnClickListener(view -> onItemClicked(video, holder, position, view));
        holder.itemLayout.setOnLongClickListener(view -> onItemLongClicked(video, holder, view));

        // The signature is keyed on the video's date, so a changed date gives a new cache key and
        // a fresh thumbnail.
        com.bumptech.glide.Glide.with(context)
                .load(video.getPath())
                .signature(new MediaStoreSignature("/*", video.getDate(), 0))
                .into(holder.thumbnail);
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
            default:
                return new VideoHolder(inflater.inflate(R.layout.content_video, parent, false));
        }
    }

    public void replaceVideos(ArrayList<Video> newVideos) {
        // The new videos are copied into the existing list, and they keep whatever selection flags
        // they arrive with.
        if (videos != null) {
            videos.clear();
            videos.addAll(newVideos);
            notifyDataSetChanged();
        }
    }

    public VideoAdapter setActionListener(VideoActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void toggleAllSelection() {
        toggleAllItems();
        notifyDataSetChanged();
    }

    public void sortVideos(final int sortOrder, final int sortType, List<Video> videos) {
        // Only isEdited is reset on the old items; their selection flags stay. There is no check
        // for a repeated request, so every call sorts and refreshes.
        for (Video video : this.videos) {
            video.isEdited = false; // clear edit state
        }
        // The adapter's list is emptied first, then refilled from the caller's list after
        // Collections.sort has sorted it in place.
        this.videos.clear();
        // Sort the list based on the selected criteria
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video o1, Video o2) {
                // sortType 0 sorts by date, 1 by name, and any other value by size. sortOrder 0 is
                // ascending and any other value descending.
                if (sortType == 0) { // Date
                    // equal values must compare as equal to keep the comparator consistent
                    if (o1.getDate() == o2.getDate()) return 0;
                    // Example: dates 50 and 80. Ascending, 50 >= 80 is false, so -1 puts 50 first.
                    // Descending returns 1, so 80 comes first.
                    if (sortOrder == 0) {
                        return o1.getDate() >= o2.getDate() ? 1 : -1;
                    } else {
                        return o1.getDate() <= o2.getDate() ? 1 : -1;
                    }
                } else if (sortType == 1) { // Name
                    if (sortOrder == 0) { // Ascending
                        // If either name is null, the pair compares as equal.
                        if (o1.getName() != null && o2.getName() != null)
                            return o1.getName().compareTo(o2.getName());
                        return 0;
                    } else {
                        if (o1.getName() != null && o2.getName() != null)
                            return o2.getName().compareTo(o1.getName());
                        return 0;
                    }
                } else {
                    // Equal sizes return 0. Otherwise the comparison follows the same pattern as
                    // the date case.
                    if (o1.getSize() == o2.getSize()) return 0;
                    if (sortOrder == 0) { // Ascending size
                        return o1.getSize() >= o2.getSize() ? 1 : -1;
                    } else {
                        return o1.getSize() <= o2.getSize() ? 1 : -1;
                    }
                }
            }
        });
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Clears every selection flag but leaves selectionMode set, so the checkboxes stay visible.
     */
    public void clearSelection() {
        if (videos != null) {
            for (Video video : videos) {
                video.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
}
