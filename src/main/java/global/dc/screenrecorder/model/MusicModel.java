/*
 * Fields start at zero or null and are filled one by one through setters after construction. Of
 * these fields, this class reads back only duration and dateModified.
 */
package global.dc.screenrecorder.model;

/**
 * An audio track read from MediaStore. The name is the track title, the duration is in
 * milliseconds and dateModified in seconds. showControlPlay marks the row whose player is shown.
 */
public class MusicModel extends AbsModel {
    private String artist;
    private String album;
    private long duration;
    private long size;
    private long dateModified;
    /**
     * Callers set and clear this public flag directly; nothing in this class changes it.
     */
    public boolean showControlPlay;

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
}
