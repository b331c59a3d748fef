/*
 * Unlike Video, every field is public and mutable. getUri rebuilds the URI from id on each call,
 * so assigning a new id changes the URI.
 */
package global.dc.screenrecorder.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A video of the device's gallery: its MediaStore id, path, duration in milliseconds and the name
 * of the folder (bucket) it is in.
 */
public class VideoGallery extends BaseGalleryMedia {
    public long id;
    public String path;
    public long duration;
    /**
     * Folder display name; it may be null, because GalleryLoader stores the cursor value without a
     * check.
     */
    public String bucketName;

    public VideoGallery(long id, String path, long duration, String bucketName) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.bucketName = bucketName;
    }

    public String getPath() {
        return path;
    }

    @Override
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }
}
