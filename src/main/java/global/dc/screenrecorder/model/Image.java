/*
 * Holds one screenshot's metadata and rebuilds the content URI from the id on each call, so
 * setName and setPath change what the row shows but never the URI it opens.
 */
package global.dc.screenrecorder.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A screenshot row read from MediaStore. dateModified is in seconds. Ad entries (isAds) share the
 * grid's list with the images.
 */
public class Image {
    /**
     * MediaStore row id; getUri appends it as the last path segment of the external images
     * collection.
     */
    private final long id;
    private String name;
    private final String resolution;
    private final long size;
    private String path;
    private final long dateModified;
    /**
     * Public flags that callers read and write directly; setSelected only writes isSelected.
     */
    public boolean isSelected;
    public boolean isAds;

    public Image(long id, String name, String resolution, long size, String path, long dateModified) {
        this.id = id;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.path = path;
        this.dateModified = dateModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    /**
     * With id 42 this yields the external images content URI followed by /42, the same row
     * whatever name or path is stored.
     */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
