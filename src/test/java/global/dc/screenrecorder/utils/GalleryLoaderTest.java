/*
 * Checks that GalleryLoader reads video rows from a fake MediaStore off the calling thread,
 * announces the end once through a local broadcast, and returns the videos that have files, newest
 * first. The test stores two real files with their durations, plus a row holding only a date
 * added. It then counts ACTION_LOAD_VIDEO_COMPLETE broadcasts while the load runs.
 */
package global.dc.screenrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.TestClips;
import global.dc.screenrecorder.model.VideoGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GalleryLoaderTest {

    @Test
    public void loadsTheStoredVideosNewestFirstOnceAndAnnouncesTheEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = FakeMediaStore.install();
        File old = video(root, "Movies/old.mp4", 1_000_000_000L);
        File recent = video(root, "DCIM/recent.mp4", 2_000_000_000L);
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, old, 5_000);
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, recent, 65_000);
        ContentValues noFile = new ContentValues();
        noFile.put(MediaStore.Video.Media.DATE_ADDED, 3_000_000L);
        // This row has no data path, so it must not appear among the two loaded videos.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noFile);

        AtomicInteger finished = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                finished.incrementAndGet();
            }
        }, new IntentFilter(GalleryLoader.ACTION_LOAD_VIDEO_COMPLETE));

        GalleryLoader loader = GalleryLoader.getInstance();
        // The second call comes while the first load is still running and must not start another,
        // which the single counted broadcast below bears out.
        loader.loadVideos(context);
        loader.loadVideos(context);
        // Loading runs off this thread, so it is still in progress straight after the calls
        // return.
        assertTrue(loader.isVideoLoading());
        TestClips.await(() -> finished.get() > 0);
        assertFalse(loader.isVideoLoading());
        assertEquals(1, finished.get());

        List<VideoGallery> videos = loader.getVideos();
        assertEquals(2, videos.size());
        // The file time of recent is 2e9 ms against 1e9 ms for old, so recent comes first, with
        // the 65 000 ms stored in its row and its parent folder as bucket name.
        assertEquals(recent.getAbsolutePath(), videos.get(0).path);
        assertEquals(65_000, videos.get(0).duration);
        assertEquals("DCIM", videos.get(0).bucketName);
        assertEquals(old.getAbsolutePath(), videos.get(1).path);
    }

    /**
     * Makes the parent folders, writes a three-byte file and sets its modified time in
     * milliseconds so the two videos differ in age.
     */
    private static File video(File root, String name, long modified) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        file.setLastModified(modified);
        return file;
    }
}
