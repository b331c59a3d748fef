/*
 * Holds one recording's metadata as read at construction. Every field except the selection state
 * and the public isEdited flag is final, and getUri derives the content URI from the id on each
 * call.
 */
package global.dc.screenrecorder.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A recorded video row read from MediaStore. The duration is in milliseconds and the date in
 * seconds, as MediaStore stores them.
 */
public class Video {
    /**
     * MediaStore row id; getUri appends it to the external video collection.
     */
    private final long id;
    private final String name;
    private final long duration;
    private final String path;
    private final String resolution;
    private final long size;
    private final long date;
    /**
     * Selection state for multi-select lists; false until set.
     */
    private boolean selected;
    /**
     * Public flag that callers set directly.
     */
    public boolean isEdited;

    public Video(long id, String name, long duration, String path, String resolution, long size, long date) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.path = path;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getResolution() {
        return resolution;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    /**
     * Builds the same URI form as VideoGallery.getUri, so a Video and a VideoGallery with the same
     * id address one MediaStore row.
     */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
