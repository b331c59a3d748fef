/*
 * Checks how ShareUtils turns a URI into a file path and a path into its extension.
 */
package global.dc.screenrecorder.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import global.dc.screenrecorder.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void pathsComeFromTheRowOrTheFileUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(FakeMediaStore.install(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        Uri row = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, 1_000);

        // A row URI gives the path stored in the row, and a file URI gives its own path; both
        // point at the same file here.
        assertEquals(clip.getAbsolutePath(), ShareUtils.getPathFromUri(context, row));
        assertEquals(clip.getAbsolutePath(), ShareUtils.getPathFromUri(context, Uri.fromFile(clip)));
        Uri missing = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("999").build();
        // Row 999 was never added, so the lookup falls back to the URI's own path part.
        assertEquals(missing.getPath(), ShareUtils.getPathFromUri(context, missing));
        // The extension is taken after the last dot of the file name alone: the dot in folder b.c
        // is ignored, and a name without a dot gives an empty string.
        assertEquals("mp4", ShareUtils.getExtension("/a/b.c/v.mp4"));
        assertEquals("", ShareUtils.getExtension("/a/b.c/v"));
    }
}
