/*
 * Holds a media item's shown name and file path as mutable fields for subclasses; both stay null
 * until set.
 */
package global.dc.screenrecorder.model;

/**
 * A media file known by its shown name and its path on disk.
 */
public abstract class AbsModel {
    protected String name;
    protected String path;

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
}
