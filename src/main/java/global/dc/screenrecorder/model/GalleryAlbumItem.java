/*
 * Pairs an album label with its videos, both fixed at construction. The list reference is stored
 * as passed, so later changes the caller makes to it show through getVideos.
 */
package global.dc.screenrecorder.model;

import java.util.List;

/**
 * A named group of gallery videos, e.g. one folder or "all videos".
 */
public class GalleryAlbumItem {
    private final String name;
    private final List<VideoGallery> videos;

    public GalleryAlbumItem(String name, List<VideoGallery> videos) {
        this.name = name;
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public List<VideoGallery> getVideos() {
        return videos;
    }
}
