/*
 * A lazily created singleton queries MediaStore for videos on an AsyncExecutor, replaces its
 * cached list with the result and then broadcasts completion. Callers start a load with
 * loadVideos, listen for ACTION_LOAD_VIDEO_COMPLETE, then read getVideos. The videoLoading flag
 * keeps a second load from starting while one runs. A failed query leaves the previous list in
 * place, so the broadcast alone does not tell a receiver whether the load failed.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import global.dc.screenrecorder.model.VideoGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's videos from MediaStore off the main thread and keeps the last result. Each
 * finished load, failed ones too, is announced by a local broadcast with
 * ACTION_LOAD_VIDEO_COMPLETE.
 */
public class GalleryLoader {

    public static final String ACTION_LOAD_VIDEO_COMPLETE = "NOTIFICATION_LOAD_VIDEO_COMPLETE";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GalleryLoader instance;

    private final AsyncExecutor executor = new AsyncExecutor();
    /**
     * Cleared and refilled in place, so a list reference taken earlier from getVideos sees the new
     * contents.
     */
    private final List<VideoGallery> videos = new ArrayList<>();
    /**
     * True from loadVideos until onLoadFinished; while it is true, loadVideos returns at once.
     */
    private boolean videoLoading = false;

    public static synchronized GalleryLoader getInstance() {
        if (instance == null) {
            instance = new GalleryLoader();
        }
        return instance;
    }

    public boolean isVideoLoading() {
        return videoLoading;
    }

    /**
     * The loaded videos, newest first. Empty until a load has finished.
     */
    public List<VideoGallery> getVideos() {
        return videos;
    }

    /**
     * Starts a load unless one is running; the running one's broadcast then serves this call too.
     */
    public void loadVideos(Context context) {
        if (videoLoading) {
            return;
        }
        videoLoading = true;
        // The application context outlives the caller, so neither the background query nor the
        // broadcast holds on to an activity.
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> queryVideos(appContext), new AsyncExecutor.ResultCallback<List<VideoGallery>>() {
            @Override
            public void onSuccess(List<VideoGallery> result) {
                // Clearing before adding drops rows that are gone from MediaStore, such as deleted
                // videos.
                videos.clear();
                videos.addAll(result);
                onLoadFinished(appContext);
            }

            @Override
            public void onError(Exception e) {
                // A query exception still ends the load, so isVideoLoading does not stay true and
                // a later loadVideos call can run.
                onLoadFinished(appContext);
            }
        });
    }

    private void onLoadFinished(Context context) {
        // The flag is cleared before the broadcast, so a receiver can start another load at once.
        videoLoading = false;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOAD_VIDEO_COMPLETE));
    }

    private static List<VideoGallery> queryVideos(Context context) {
        List<VideoGallery> result = new ArrayList<>();
        // DATA becomes the file path and BUCKET_DISPLAY_NAME the folder name stored in each
        // VideoGallery.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // A null cursor yields an empty list.
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Rows without a path are skipped, so every VideoGallery has a non-null path.
                    if (path == null) {
                        continue;
                    }
                    result.add(new VideoGallery(cursor.getLong(idColumn), path, cursor.getLong(durationColumn),
                            cursor.getString(bucketColumn)));
                }
            }
        }
        return result;
    }

}
