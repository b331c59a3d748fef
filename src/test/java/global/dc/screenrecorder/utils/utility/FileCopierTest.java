/*
 * Checks FileCopier.moveFile in three cases. A file with a MediaStore row has that row rewritten
 * to its new place and no scan is sent. A file without a row is moved and then scanned. A missing
 * source fails without creating the target.
 */
package global.dc.screenrecorder.utils.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileCopierTest {

    @Test
    public void aMovedFileTakesItsRowAlongOrIsScanned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = FakeMediaStore.install();
        File from = new File(root, "a.png");
        File to = new File(root, "b.png");
        assertTrue(from.createNewFile());
        // Registers a.png under the external files collection, so the move below has a row to
        // update in place.
        Uri row = FakeMediaStore.add(MediaStore.Files.getContentUri("external"), from, 0);

        assertTrue(FileCopier.moveFile(context, from, to));
        assertFalse(from.exists());
        assertTrue(to.exists());
        try (Cursor c = context.getContentResolver().query(row, new String[]{"_data", "_display_name", "title"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(to.getAbsolutePath(), c.getString(0));
            assertEquals("b.png", c.getString(1));
            // Both name columns follow the new file: display name b.png, and title b without the
            // extension.
            assertEquals("b", c.getString(2));
        }
        // A file that already has a row needs no scan, so no broadcast is sent.
        assertTrue(broadcasts().isEmpty());

        File unlisted = new File(root, "c.png");
        assertTrue(unlisted.createNewFile());
        assertTrue(FileCopier.moveFile(context, unlisted, new File(root, "d.png")));
        // c.png had no row, so its move ends in a scan request for d.png; it is the first
        // broadcast because the earlier move sent none.
        assertEquals(Uri.fromFile(new File(root, "d.png")), broadcasts().get(0).getData());

        // gone.png was never created: the move returns false and e.png must not appear.
        assertFalse(FileCopier.moveFile(context, new File(root, "gone.png"), new File(root, "e.png")));
        assertFalse(new File(root, "e.png").exists());
    }

    private static List<Intent> broadcasts() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }
}
