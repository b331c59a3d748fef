/*
 * Checks that adding an edited video to the gallery writes one MediaStore row for its path, even
 * when called twice, and sends a media scan for the file.
 */
package global.dc.screenrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import global.dc.screenrecorder.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreUtilsTest {

    @Test
    public void aNewVideoGetsOneRowAndIsScanned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        String path = MediaStoreUtils.newEditedVideoPath();
        // createNewFile succeeds only if the path did not exist yet and its folder does.
        assertTrue(new File(path).createNewFile());

        MediaStoreUtils.addVideoToGallery(context.getContentResolver(), context, path);
        // The repeated call must not add a second row; the count below stays 1.
        MediaStoreUtils.addVideoToGallery(context.getContentResolver(), context, path);

        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "title", "mime_type"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(path, c.getString(0));
            // The title is the file name without its .mp4 ending.
            assertEquals(new File(path).getName().replace(".mp4", ""), c.getString(1));
            assertEquals("video/mp4", c.getString(2));
        }
        // Only the first broadcast is checked: a scan request carrying the file's URI.
        Intent scan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(path)), scan.getData());
    }
}
