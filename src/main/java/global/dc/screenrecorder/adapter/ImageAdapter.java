/*
 * Grid adapter for image files. The list may also contain ad placeholder entries, which are left
 * out of selection toggling, counting and tap callbacks. Selection mode is a static flag shared by
 * every ImageAdapter instance. A long press sets it, while it is set binding shows the checkboxes,
 * and this class only ever sets it to true. Each image's selection is stored on the Image itself,
 * so getSelectedImages and selectedCount scan the whole list on every call. sortImages refills the
 * list from a list the caller passes, and skips the work when the same order and type are
 * requested again; replaceImages clears that memory.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.MediaStoreSignature;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.fragment.recoredfragment.RecordedFragment;
import global.dc.screenrecorder.model.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    /**
     * The adapter's own list. The constructor and replaceImages copy elements into it, so later
     * changes to the caller's list do not appear here.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private ImageActionListener listener = null;
    private Context context;
    public static boolean selectionMode = false;
    /**
     * The last sort applied. sortOrder is -1 while the list is in the order it was loaded in, so
     * the next call always sorts.
     */
    private int sortOrder = -1;
    /**
     * Starts at 0, but because sortOrder starts at -1, the first sortImages call never counts as a
     * repeat.
     */
    private int sortType;
    private int cachedCount;

    public interface ImageActionListener {
        void onImageClicked(Image image);
        void onImageLongPressed(Image image);
    }

    public ImageAdapter(Context context, ArrayList<Image> images, RecordedFragment recordedFragment) {
        this.images.addAll(images);
        this.context = context;
    }

    /**
     * Counts real images only. toggleAllImages uses this count to decide between selecting all and
     * clearing all.
     */
    private int countNonAds() {
        int count = 0;
        for (Image image : images) {
            if (!image.isAds) {
                count++;
            }
        }
        return count;
    }

    private void onItemClicked(Image image, ImageHolder holder, int position, View view) {
        if (listener != null) {
            // In selection mode a tap flips the image's selection and rebinds its row. Non-ad
            // images still reach onImageClicked in both modes, after the flip.
            if (selectionMode) {
                image.setSelected(!image.isSelected);
                holder.checkBox.setChecked(image.isSelected);
                // position is the value captured when the row was bound, not read at tap time.
                notifyItemChanged(position);
            }
            if (!image.isAds) {
                listener.onImageClicked(image);
            }
        }
    }

    private boolean onItemLongClicked(Image image, ImageHolder holder, View view) {
        // A long press turns on selection mode even with no listener set, but the image is toggled
        // only when a listener exists. The full refresh makes every row show its checkbox.
        // Returning true consumes the press, so no tap follows it.
        selectionMode = true;
        if (listener != null) {
            image.setSelected(!image.isSelected);
            holder.checkBox.setChecked(image.isSelected);
            listener.onImageLongPressed(image);
            notifyDataSetChanged();
        }
        return true;
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private ImageView thumbnail;

        ImageHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
    class AdsImageHolder extends ImageHolder {
        AdsImageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Example: 10 entries, 2 of them ads, with 5 selected. Since 5 < 8, all 8 real images become
     * selected. On the next call 8 is not less than 8, so all 8 are cleared.
     */
    private void toggleAllImages() {
        if (selectedCount() < countNonAds()) {
            if (images != null) {
                for (Image image : images) {
                    if (!image.isAds) image.setSelected(true);
                }
            }
        } else {
            if (images != null) {
                for (Image image : images) {
                    if (!image.isAds) image.setSelected(false);
                }
            }
        }
    }

    public int selectedCount() {
        return getSelectedImages().size();
    }

    /**
     * Builds a new list on every call, in the current display order.
     */
    public ArrayList<Image> getSelectedImages() {
        ArrayList<Image> selectedImages = new ArrayList<>();
        for (Image image : images) {
            if (image.isSelected) {
                selectedImages.add(image);
            }
        }
        return selectedImages;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
      Image image = images.get(position);
        // Ad entries get no thumbnail, checkbox or click listeners; a recycled holder's are cleared.
        if (!image.isAds) {
            if (image.getPath() != null) {
                // The MediaStoreSignature is built from the modified date, so Glide's cache key
                // changes when the date changes and the thumbnail is reloaded instead of reused.
                // If the path is null, the recycled holder keeps its previous thumbnail.
                com.bumptech.glide.Glide.with(context)
                        .load(image.getPath())
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                        .signature(new MediaStoreSignature("/*", image.getDateModified(), 0))
                        .into(holder.thumbnail);
            }
            // Checkbox visibility follows the shared static flag, so every visible row switches
            // together after a refresh.
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                if (holder.checkBox != null) holder.checkBox.setVisibility(View.GONE);
            }
            if (image.isSelected) {
                if (holder.checkBox != null) holder.checkBox.setChecked(true);
            } else {
                if (holder.checkBox != null) holder.checkBox.setChecked(false);
            }
            // The lambdas capture this row's image and bind-time position. Rebinding replaces the
            // listeners left on a recycled holder.
            holder.itemView.setOnClickListener(view -> onItemClicked(image, holder, position, view));
            holder.itemView.setOnLongClickListener(view -> onItemLongClicked(image, holder, view));
        } else {
            // Clearing cancels any pending load, so an ad row does not show the thumbnail the
            // holder last displayed.
            com.bumptech.glide.Glide.with(context).clear(holder.thumbnail);
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        getItemViewType(position);

    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_image, parent, false);

        return new ImageHolder(view);
    }

    public void replaceImages(ArrayList<Image> images) {
        if (this.images != null) {
            // Resetting to -1 makes the next sortImages call sort even if it asks for the same
            // order and type as before.
            sortOrder = -1;
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }
    }

    public ImageAdapter setActionListener(ImageActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void toggleSelectAll() {
        toggleAllImages();
        notifyDataSetChanged();
    }

    public void sortImages(final int sortOrder, final int sortType, List<Image> images) {
        // A repeat call with the same order and type returns without touching either list and
        // without clearing selections.
        if (this.sortOrder == sortOrder && this.sortType == sortType) return;
        this.sortOrder =  sortOrder;
        this.sortType =  sortType;
        // clear selection state
        for (Image media : this.images) {
            // Selections on the current images are cleared before the list is rebuilt. The
            // selectionMode flag is not changed.
            media.isSelected = false;
        }
        // The adapter's list is emptied and then refilled from the caller's list, which
        // Collections.sort sorts in place.
        this.images.clear();
        // Sort the list based on the selected criteria
        Collections.sort(images, new Comparator<Image>() {
            @Override
            public int compare(Image o1, Image o2) {
                // sortType 0 sorts by modified date, 1 by name, and any other value by size.
                // sortOrder 0 is ascending and any other value descending.
                if (sortType == 0) { // Date
                    // equal values must compare as equal to keep the comparator consistent
                    if (o1.getDateModified() == o2.getDateModified()) return 0;
                    // Example: dates 100 and 200. Ascending, 100 >= 200 is false, so -1 puts 100
                    // first. Descending, 100 <= 200 returns 1, so 200 comes first.
                    if (sortOrder == 0) {
                        return o1.getDateModified() >= o2.getDateModified() ? 1 : -1;
                    } else {
                        return o1.getDateModified() <= o2.getDateModified() ? 1 : -1;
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
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Only non-ad images are cleared. selectionMode stays as it was, so the checkboxes remain
     * visible.
     */
    public void clearSelection() {
        if (images != null) {
            for (Image media : images) {
                if (!media.isAds) media.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
}
