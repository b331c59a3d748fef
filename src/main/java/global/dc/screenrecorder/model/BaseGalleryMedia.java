/*
 * Subclasses supply the content URI through which the picker shows each media item.
 */
package global.dc.screenrecorder.model;

import android.net.Uri;

/**
 * A media item of the gallery picker, shown by its content URI.
 */
public abstract class BaseGalleryMedia {
    public abstract Uri getUri();
}
