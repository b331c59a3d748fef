/*
 * Drives home's tools page into its video picker, then checks what the picker and the compress
 * screen do with clips made for each test. setUp installs a fake MediaStore at the returned root
 * and adds a camera. add() renders a short clip with ffmpeg into an album folder under root and
 * registers a row with a chosen duration. openTool must run before the other helpers: it grants
 * permissions, builds MainActivity, taps a tool button and waits for the picker's load to end. It
 * then keeps the picker's view in gallery, which pickAlbum, tapRow and tapContinue all read.
 */
package global.dc.screenrecorder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.TestClips;
import global.dc.screenrecorder.TestDevice;
import global.dc.screenrecorder.activity.CompressActivity;
import global.dc.screenrecorder.activity.EditVideoActivity;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.fragment.recoredfragment.RecordFragment;
import global.dc.screenrecorder.utils.GalleryLoader;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The tools page's video picker, and the compressor it opens in mode 4. */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;
    /**
     * home and gallery are set by openTool and read by every later helper and assertion.
     */
    private MainActivity home;
    private View gallery;

    /** A phone with a camera, whose sizes home's settings page lists. */
    @Before
    public void setUp() {
        root = FakeMediaStore.install();
        TestDevice.addCamera();
    }

    /**
     * Renders a 2-second, 10 fps test pattern of the given size into root/album/name and adds a
     * video row whose duration is rowMs. The folder name becomes the album the picker offers:
     * picking Clips below lists just the two files put there.
     */
    private File add(String album, String name, String size, int rowMs) throws Exception {
        File file = new File(root, album + "/" + name);
        // ffmpeg writes only the output file and does not create its folder, so the album folder
        // is made first.
        file.getParentFile().mkdirs();
        TestClips.ffmpeg(new String[]{"-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10:duration=2", file.getPath()});
        TestClips.describe(file);
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, rowMs);
        return file;
    }

    /** Taps a tool on home's tools page; the picker it opens has loaded. */
    private void openTool(int buttonId) throws Exception {
        shadowOf(app).grantPermissions(ScreenCaptureApplication.REQUIRED_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordFragment record = (RecordFragment) home.getSupportFragmentManager().findFragmentById(R.id.root);
        // Page 0 of RecordFragment holds the tool buttons; the click puts the picker into
        // R.id.root, and idling the main looper lets that change take effect before the lookup.
        record.getPageFragment(0).requireView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        gallery = home.getSupportFragmentManager().findFragmentById(R.id.root).requireView();
        // The picker's load finishes later; the test polls until the progress layout is GONE, so
        // grid counts and rows are read only after loading.
        TestClips.await(() -> gallery.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
    }

    /** Taps the row of list whose text view shows text. */
    private static void tapRow(RecyclerView list, int textId, String text) {
        // A second of looper time lets pending adapter and layout work run so the rows exist as
        // children; only attached children are searched, so a row out of view would not be found.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Failing here means a wrong label stops the test instead of tapping nothing.
        throw new AssertionError("no row " + text);
    }

    /**
     * Opens the album list inside frame_layout_album and taps the album by its shown name; the
     * final idle lets the grid switch to that album's videos before callers count them.
     */
    private void pickAlbum(String name) {
        gallery.findViewById(R.id.btn_select_album).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(gallery.findViewById(R.id.frame_layout_album).findViewById(R.id.recycler_view), R.id.tv_name, name);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the newest toast for callers that expect a refusal; after a successful continue the
     * value is stale, and the one caller that reaches the editor ignores it.
     */
    private String tapContinue() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        gallery.findViewById(R.id.btn_continue).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void continueRefusesBadPicksAndOpensTheEditorOnTheTool() throws Exception {
        // Camera gets one 2000 ms clip; Clips gets a 500 ms clip and a 3000 ms row whose file is
        // deleted right away, so its row stays while its file is gone.
        File good = add("Camera", "good.mp4", "160x120", 2000);
        add("Clips", "short.mp4", "160x120", 500);
        add("Clips", "gone.mp4", "160x120", 3000).delete();
        openTool(R.id.btn_trim);
        // Continue is tried before any tap, so the first refusal comes from the empty selection.
        assertEquals(app.getString(R.string.please_choose_video), tapContinue());

        pickAlbum("Clips");
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        // Both Clips rows are listed although gone.mp4's file was deleted, so the file's existence
        // is checked only on continue.
        assertEquals(2, grid.getAdapter().getItemCount());
        tapRow(grid, R.id.tv_duration, MediaHelper.formatTime(3000));
        assertEquals(app.getString(R.string.video_file_does_not_exist), tapContinue());
        // Tapping another row changes the pick, so the same button now refuses with
        // duration_too_short instead.
        tapRow(grid, R.id.tv_duration, MediaHelper.formatTime(1000));
        assertEquals(app.getString(R.string.duration_too_short), tapContinue());

        pickAlbum("Camera");
        assertEquals(1, grid.getAdapter().getItemCount());
        tapRow(grid, R.id.tv_duration, MediaHelper.formatTime(2000));
        tapContinue();
        // The editor receives the tool's function_type, 2 for the trim button, and the clip as a
        // content URI string whose DATA column leads back to good's path.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("function_type", 0));
        try (Cursor c = app.getContentResolver().query(android.net.Uri.parse(editor.getStringExtra("edit_video")),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(good.getPath(), c.getString(0));
        }
        // Back from the editor closes the picker.
        shadowOf(home).receiveResult(editor, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.root) instanceof RecordFragment);
    }

    @Test
    public void compressOffersSizesBelowTheClipsAndExportsASmallerFile() throws Exception {
        // A 640x360 source leaves room for smaller sizes to be offered.
        File wide = add("Camera", "Bob's.mp4", "640x360", 2000);
        openTool(R.id.btn_compress);
        tapRow(gallery.findViewById(R.id.recycler_view), R.id.tv_duration, MediaHelper.formatTime(2000));
        tapContinue();
        Intent intent = shadowOf(home).getNextStartedActivity();
        CompressActivity compress = Robolectric.buildActivity(CompressActivity.class, intent).setup().get();
        // Compressing before any size is chosen is refused with choose_compress_size.
        compress.findViewById(R.id.btn_compress).performClick();
        assertEquals(app.getString(R.string.choose_compress_size), ShadowToast.getTextOfLatestToast());
        RecyclerView choices = compress.findViewById(R.id.recycler_view);
        // Tapping 360p, the source's own height, brings up the output_video toast; 240p is then
        // chosen and used for the export.
        tapRow(choices, R.id.tv_name, "360p");
        assertEquals(app.getString(R.string.output_video), ShadowToast.getTextOfLatestToast());
        tapRow(choices, R.id.tv_name, "240p");
        compress.findViewById(R.id.btn_compress).performClick();
        // The export runs until the compress activity finishes itself; the activity it started
        // then carries the output path in edit_video.
        TestClips.await(compress::isFinishing);
        String out = shadowOf(compress).getNextStartedActivity().getStringExtra("edit_video");
        // The output lands in the recording folder at 426x240, which keeps the 640x360 shape (240
        // × 640 / 360 = 426.67, which comes out as 426), and its bitrate is below the source's.
        assertTrue(out.startsWith(StoragePaths.getRecordingDir(false)));
        assertEquals("426x240", TestClips.size(out));
        assertTrue(TestClips.bitrate(out) < TestClips.bitrate(wide.getPath()));
        // Exactly one MediaStore row must exist for the exported path, so the export is registered
        // once.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{out}, null)) {
            assertEquals(1, c.getCount());
        }
    }
    @Test
    public void emptyGalleryHasNoAlbumsAndAClosedOneIgnoresLaterLoads() throws Exception {
        // No clips were added, so the picker shows layout_no_video, and the album button refuses
        // with there_is_no_album.
        openTool(R.id.btn_speed);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.layout_no_video).getVisibility());
        gallery.findViewById(R.id.btn_select_album).performClick();
        assertEquals(app.getString(R.string.there_is_no_album), ShadowToast.getTextOfLatestToast());
        gallery.findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.root) instanceof RecordFragment);
        // A load started after the picker has closed must still run to the end; the test passes if
        // isVideoLoading turns false without a crash.
        GalleryLoader.getInstance().loadVideos(app);
        TestClips.await(() -> !GalleryLoader.getInstance().isVideoLoading());
    }
}
