/*
 * Exercises the videos page (index 1) and screenshots page (index 2) of MainActivity's
 * RecordFragment on files registered in a fake MediaStore: listing, sorting, selection, share,
 * details, rename, delete, permission requests and reloads from the media event buses. setUp
 * renders one clip and one red 40x30 png under root. add copies one of these into a chosen folder
 * with a matching row, each file's lastModified a minute after the last. open builds the activity
 * as a first launch and keeps its RecordFragment. names() waits for a page's loading view to hide
 * and reads its adapter list by reflection; it is the check used after nearly every action, and
 * deletes also need FakeMediaStore.confirmDelete after the dialog.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.TestClips;
import global.dc.screenrecorder.TestDevice;
import global.dc.screenrecorder.activity.EditVideoActivity;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.PlayVideoActivity;
import global.dc.screenrecorder.activity.PreviewScreenshotActivity;
import global.dc.screenrecorder.activity.PreviewShareVideoActivity;
import global.dc.screenrecorder.activity.ShowImageActivity;
import global.dc.screenrecorder.fragment.ImageDetailsFragment;
import global.dc.screenrecorder.fragment.MusicFileManager;
import global.dc.screenrecorder.utils.SharedPrefs;
import global.dc.screenrecorder.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The videos and screenshots pages of home, from MainActivity as SplashActivity opens it, on files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File root, clip, png;
    /**
     * Base for lastModified; add advances it by 60000 ms before each file, so every file is newer
     * than the one added before it and date order equals add order.
     */
    private long time = 1_700_000_000_000L;
    private MainActivity activity;
    private RecordFragment home;

    @Before
    public void setUp() throws Exception {
        root = FakeMediaStore.install();
        TestDevice.addCamera();
        ShadowSettings.setCanDrawOverlays(true);
        // The clip and the png are made once per test; add copies them rather than running ffmpeg
        // again for every file.
        clip = TestClips.clip(new File(root, "clip.mp4"), 2, false);
        png = new File(root, "shot.png");
        TestClips.ffmpeg(new String[]{"-f", "lavfi", "-i", "color=c=red:s=40x30", "-frames:v", "1", png.getPath()});
    }

    private void open(boolean granted) {
        // Without this grant both pages show their permission view instead of loading.
        if (granted) shadowOf(app).grantPermissions(ScreenCaptureApplication.REQUIRED_PERMISSIONS);
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.START_MAIN_TYPE_KEY, MainActivity.TYPE_FIRST_LAUNCH);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        home = (RecordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /** A copy of the test clip or picture in dir with its MediaStore row, each one minute newer than the last. */
    private File add(String dir, String name, long ms) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        // The extension decides the type: .mp4 copies the clip into a video row, and any other
        // name copies the png into an image row.
        boolean video = name.endsWith(".mp4");
        Files.copy((video ? clip : png).toPath(), file.toPath());
        // Because of the pre-increment, the first file already gets the base plus 60000 ms.
        file.setLastModified(time += 60000);
        FakeMediaStore.add(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, ms);
        return file;
    }

    private View page(int index) {
        return home.getPageFragment(index).requireView();
    }

    /**
     * 400 ms of main-looper time lets posted UI work, such as dialogs, menu actions and list
     * updates, run before the next check.
     */
    private void idle() {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** The names a page lists once its load has finished. */
    private String names(int index) throws Exception {
        View view = page(index);
        // The loading view going GONE marks the end of a page load; idle then lets the adapter
        // update reach the list.
        TestClips.await(() -> view.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        idle();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view.findViewById(R.id.videos_rv)).getAdapter();
        List<String> names = new ArrayList<>();
        // Page 1's adapter keeps its items in a field named videos and page 2's in one named
        // images, and getName is called on each item by reflection, so renaming those members
        // breaks this helper.
        for (Object item : (List<?>) ReflectionHelpers.getField(adapter, index == 1 ? "videos" : "images")) {
            names.add(ReflectionHelpers.callInstanceMethod(item, "getName"));
        }
        // An empty page gives an empty string, which tests compare with "".
        return String.join(",", names);
    }

    private View row(int index, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // idle first and use positions on screen.
        return ((RecyclerView) page(index).findViewById(R.id.videos_rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private Toolbar toolbar(int id) {
        return activity.findViewById(id);
    }

    private void menu(Menu menu, int id) {
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Delete and rename dialogs are both AlertDialogs confirmed through their positive button.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent shared() {
        // Share starts a chooser, and the send intent itself travels as the chooser's
        // EXTRA_INTENT.
        return started().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void videosPageListsTabsPlaysEditsAndManagesItsVideos() throws Exception {
        // a, b and c are in the recording folder and d is under root; b has the longest row, c the
        // shortest.
        String dir = StoragePaths.getRecordingDir(false);
        File a = add(dir, "a.mp4", 2000);
        add(dir, "b.mp4", 3000);
        add(dir, "c.mp4", 1000);
        add(root.getPath(), "d.mp4", 2000);
        // Stored before open, so the very first load already uses this sort setting.
        SharedPrefs.getInstance().putInt("KEY_VIDEO_SORT", 3);
        open(true);
        activity.findViewById(R.id.video).performClick();
        assertEquals("d.mp4,c.mp4,b.mp4,a.mp4", names(1));
        page(1).findViewById(R.id.btn_my_video).performClick();
        // Checked before names() waits, because the loading view is visible only until the reload
        // started by the tap ends.
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.view_loading).getVisibility());
        assertEquals("b.mp4,a.mp4", names(1));

        row(1, 1).findViewById(R.id.item_view).performClick();
        Intent play = started();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(a.getPath(), play.getStringExtra("edit_video"));
        row(1, 1).findViewById(R.id.edit_btn).performClick();
        Intent edit = started();
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("edit_video").startsWith("content://media/external/video/media/"));

        // Rename is hidden for videos in this popup; share, detail and delete are run by calling
        // the popup's listener directly on each item.
        row(1, 1).findViewById(R.id.more_setting_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(popup.getMenu().findItem(R.id.rename).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share));
        Intent send = shared();
        assertEquals("video/*", send.getType());
        // The shared stream is a content URI under the app's own provider authority, not a file
        // path.
        assertEquals("com.tool.videoeditor.record.screenrecorder.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.detail));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.location_info)).getText().toString().endsWith(a.getPath()));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        confirm();
        // Confirming the dialog is not enough on its own; after FakeMediaStore.confirmDelete
        // completes the activity's delete request, the file, the row and the list entry are gone.
        FakeMediaStore.confirmDelete(activity);
        assertEquals("b.mp4", names(1));
        assertFalse(a.exists());
        assertEquals(app.getString(R.string.delete_succes), ShadowToast.getTextOfLatestToast());

        // All videos now lists d, c and b, since a has been deleted.
        page(1).findViewById(R.id.btn_all_video).performClick();
        assertEquals("d.mp4,c.mp4,b.mp4", names(1));
        // A long press on row 0 enters selection mode and selects it, and a plain click on row 1
        // then adds to the selection: two are selected, and every row shows its checkbox.
        row(1, 0).findViewById(R.id.item_view).performLongClick();
        idle();
        row(1, 1).findViewById(R.id.item_view).performClick();
        assertEquals(View.VISIBLE, row(1, 2).findViewById(R.id.checkbox_edit).getVisibility());
        assertEquals("2 " + app.getString(R.string.items_selected), toolbar(R.id.toolbar_edit).getTitle().toString());
        // Select all raises the count to the three videos listed.
        menu(toolbar(R.id.toolbar_edit).getMenu(), R.id.select_all_btn);
        assertEquals("3 " + app.getString(R.string.items_selected), toolbar(R.id.toolbar_edit).getTitle().toString());
        // Sharing the selection sends all three streams, leaves selection mode and brings the main
        // toolbar back.
        menu(toolbar(R.id.toolbar_edit).getMenu(), R.id.share_btn);
        assertEquals(3, shared().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(View.VISIBLE, toolbar(R.id.toolbar).getVisibility());

        // The main toolbar's select item enters selection mode without a long press; selecting all
        // and deleting empties the page, shows view_no_file and hides the edit toolbar.
        menu(toolbar(R.id.toolbar).getMenu(), R.id.selectItem_btn);
        menu(toolbar(R.id.toolbar_edit).getMenu(), R.id.select_all_btn);
        menu(toolbar(R.id.toolbar_edit).getMenu(), R.id.delete_btn);
        confirm();
        FakeMediaStore.confirmDelete(activity);
        assertEquals("", names(1));
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.view_no_file).getVisibility());
        assertEquals(View.GONE, toolbar(R.id.toolbar_edit).getVisibility());
    }

    @Test
    public void screenshotsPageOpensDetailsAndManagesItsScreenshots() throws Exception {
        // Only s1 and s2 are in the screenshot folder; elsewhere.png under root must not be
        // listed.
        add(StoragePaths.SCREENSHOT_FULL_DIR, "s1.png", 0);
        File s2 = add(StoragePaths.SCREENSHOT_FULL_DIR, "s2.png", 0);
        add(root.getPath(), "elsewhere.png", 0);
        // Same sort setting as in the video test, so s2, added later, lists first.
        SharedPrefs.getInstance().putInt("KEY_IMAGE_SORT", 3);
        open(true);
        activity.findViewById(R.id.photo).performClick();
        assertEquals("s2.png,s1.png", names(2));

        // Tapping a screenshot puts ImageDetailsFragment for that image in R.id.root in place of
        // home.
        row(2, 0).performClick();
        idle();
        ImageDetailsFragment details = (ImageDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
        assertEquals("s2.png", ((TextView) details.requireView().findViewById(R.id.text_title)).getText().toString());
        details.requireView().findViewById(R.id.details_btn).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.location_info)).getText().toString().endsWith(s2.getPath()));
        details.requireView().findViewById(R.id.shareBtn).performClick();
        assertEquals(s2.getName(), ((Uri) shared().getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // Renaming to s1 collides with the existing s1.png and is refused with file_name_exist;
        // renaming to new then succeeds, keeps the .png extension and updates both the title and
        // the list.
        for (String name : new String[]{"s1", "new"}) {
            details.requireView().findViewById(R.id.rename_btn).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtFolerName)).setText(name);
            confirm();
        }
        assertEquals(app.getString(R.string.file_name_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("new.png", ((TextView) details.requireView().findViewById(R.id.text_title)).getText().toString());
        assertEquals("new.png,s1.png", names(2));
        // Deleting from details removes the image and returns to home, with s1 the only one left.
        details.requireView().findViewById(R.id.viewDel).performClick();
        confirm();
        FakeMediaStore.confirmDelete(activity);
        assertEquals("s1.png", names(2));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof RecordFragment);
        // Opening details again and pressing back also returns to home, without changing anything.
        row(2, 0).performClick();
        idle();
        activity.findViewById(R.id.back_btn).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof RecordFragment);

        // MediaEventBus's listener reloads the screenshots page; calling onUpdate by hand makes
        // the new s3 appear.
        add(StoragePaths.SCREENSHOT_FULL_DIR, "s3.png", 0);
        bus.MediaEventBus.getInstance().getListener().onUpdate();
        assertEquals("s3.png,s1.png", names(2));
        // Two passes: the first ends with share, which leaves selection mode, so the second long
        // press has to enter it again from scratch; that pass then ends with delete.
        for (int pass = 0; pass < 2; pass++) {
            // performLongClick returns true only when the row handles the long press.
            assertTrue(row(2, 0).performLongClick());
            idle();
            assertEquals(View.VISIBLE, toolbar(R.id.toolbar_edit).getVisibility());
            assertEquals(View.VISIBLE, row(2, 1).findViewById(R.id.checkbox).getVisibility());
            menu(toolbar(R.id.toolbar_edit).getMenu(), R.id.select_all_btn);
            assertEquals("2 " + app.getString(R.string.items_selected), toolbar(R.id.toolbar_edit).getTitle().toString());
            if (pass == 0) {
                menu(toolbar(R.id.toolbar_edit).getMenu(), R.id.share_btn);
                assertEquals("image/*", shared().getType());
            }
        }
        menu(toolbar(R.id.toolbar_edit).getMenu(), R.id.delete_btn);
        confirm();
        FakeMediaStore.confirmDelete(activity);
        assertEquals("", names(2));
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.view_no_file).getVisibility());
    }

    @Test
    public void homeToolbarSortsThePageShowing() throws Exception {
        String dir = StoragePaths.getRecordingDir(false);
        // Added in the order b, c, a, so by date b is oldest and a newest, while by name the order
        // is a, b, c.
        add(dir, "b.mp4", 2000);
        add(dir, "c.mp4", 2000);
        add(dir, "a.mp4", 2000);
        add(StoragePaths.SCREENSHOT_FULL_DIR, "y.png", 0);
        add(StoragePaths.SCREENSHOT_FULL_DIR, "x.png", 0);
        open(true);
        activity.findViewById(R.id.video).performClick();
        // With no sort stored, videos list by name ascending.
        assertEquals("a.mp4,b.mp4,c.mp4", names(1));
        menu(toolbar(R.id.toolbar).getMenu(), R.id.by_name_btn_ds);
        assertEquals("c.mp4,b.mp4,a.mp4", names(1));
        // by_added_btn_as lists oldest first, b, c, a; by_added_btn_ds lists newest first, a, c,
        // b.
        menu(toolbar(R.id.toolbar).getMenu(), R.id.by_added_btn_as);
        assertEquals("b.mp4,c.mp4,a.mp4", names(1));
        menu(toolbar(R.id.toolbar).getMenu(), R.id.by_added_btn_ds);
        assertEquals("a.mp4,c.mp4,b.mp4", names(1));

        activity.findViewById(R.id.photo).performClick();
        // Screenshots also open by name ascending, and by_added_btn_as then lists y, the older
        // one, first.
        assertEquals("x.png,y.png", names(2));
        menu(toolbar(R.id.toolbar).getMenu(), R.id.by_added_btn_as);
        assertEquals("y.png,x.png", names(2));
        // A new screenshot reloads the grid in the stored order; the same choice sorts it again.
        add(StoragePaths.SCREENSHOT_FULL_DIR, "z.png", 0);
        bus.MediaEventBus.getInstance().getListener().onUpdate();
        assertEquals("x.png,y.png,z.png", names(2));
        menu(toolbar(R.id.toolbar).getMenu(), R.id.by_added_btn_as);
        assertEquals("y.png,x.png,z.png", names(2));
        menu(toolbar(R.id.toolbar).getMenu(), R.id.by_name_btn_ds);
        assertEquals("z.png,y.png,x.png", names(2));
        // The videos page keeps its newest-first order after all the screenshot choices, so each
        // page sorts independently.
        assertEquals("a.mp4,c.mp4,b.mp4", names(1));
    }

    @Test
    public void withoutPermissionThePagesAskAndLoadOnGrant() throws Exception {
        add(StoragePaths.getRecordingDir(false), "a.mp4", 2000);
        open(false);
        for (int index : new int[]{1, 2}) {
            assertEquals(View.VISIBLE, page(index).findViewById(R.id.view_per_mission).getVisibility());
        }
        // Denied for good, the app settings screen opens; granted, the pages load.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Both rounds go through page 1's grant button, which requests every required
            // permission at once.
            page(1).findViewById(R.id.btn_grant_permission).performClick();
            idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(ScreenCaptureApplication.REQUIRED_PERMISSIONS.length, asked.requestedPermissions.length);
            // Granting through the shadow before the callback makes the activity's later
            // permission checks agree with the results it is given.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, result);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            idle();
            if (result == PackageManager.PERMISSION_DENIED) {
                assertEquals(AppSettingsDialogHolderActivity.class.getName(), started().getComponent().getClassName());
                assertEquals(View.VISIBLE, page(1).findViewById(R.id.view_per_mission).getVisibility());
            }
        }
        // Once granted, both pages load: videos finds a.mp4, and screenshots, having none, shows
        // view_no_file with the permission views hidden.
        assertEquals("a.mp4", names(1));
        assertEquals("", names(2));
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.view_no_file).getVisibility());
        for (int index : new int[]{1, 2}) {
            assertEquals(View.GONE, page(index).findViewById(R.id.view_per_mission).getVisibility());
        }
        // During this flow a service was started with the foreground-notification action checked
        // here.
        assertEquals("com.dah.customnotification.action.startforeground", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aSongRenameThatFailsOnDiskKeepsTheSongListed() throws Exception {
        File song = TestClips.music(new File(root, "song.mp3"), 2);
        FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, 2000);
        MusicFileManager music = MusicFileManager.getInstance();
        // root has no missing folder, so the rename on disk fails; rename_fail is shown, and
        // reloading still finds the song at its old path.
        music.renameMusic("new", null, music.loadMusicFiles(app).get(0), app, root + "/missing/new.mp3");
        assertEquals(app.getString(R.string.rename_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(song.getPath(), music.loadMusicFiles(app).get(0).getPath());
    }

    @Test
    public void listsReloadWhenMediaIsSavedOrDeletedElsewhere() throws Exception {
        String dir = StoragePaths.getRecordingDir(false);
        add(dir, "a.mp4", 2000);
        add(StoragePaths.SCREENSHOT_FULL_DIR, "s1.png", 0);
        open(true);
        assertEquals("a.mp4", names(1));
        assertEquals("s1.png", names(2));

        // RecordService after a recording or an export, ScreenCapture after a screenshot
        File b = add(dir, "b.mp4", 2000);
        // EventBusHolder's listener reloads the videos page and MediaEventBus's reloads the
        // screenshots page; each onUpdate is called by hand after a file is added.
        eventbus.EventBusHolder.getInstance().getListener().onUpdate();
        assertEquals("a.mp4,b.mp4", names(1));
        File s2 = add(StoragePaths.SCREENSHOT_FULL_DIR, "s2.png", 0);
        bus.MediaEventBus.getInstance().getListener().onUpdate();
        assertEquals("s1.png,s2.png", names(2));

        // The share preview takes its path from edit_video and deletes through its own dialog's
        // confirm view, without a FakeMediaStore.confirmDelete step; the videos list then drops b.
        PreviewShareVideoActivity preview = Robolectric.buildActivity(PreviewShareVideoActivity.class,
                new Intent(app, PreviewShareVideoActivity.class).putExtra("edit_video", b.getPath())).setup().get();
        preview.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("a.mp4", names(1));
        ((ScreenCaptureApplication) app).setScreenshotFile(s2);
        ((ScreenCaptureApplication) app).setScreenshotBitmap(BitmapFactory.decodeFile(s2.getPath()));
        // The screenshot preview reads its file and bitmap from the application object, so both
        // are set before the activity is built.
        PreviewScreenshotActivity shot = Robolectric.buildActivity(PreviewScreenshotActivity.class).setup().get();
        idle();
        shot.findViewById(R.id.delete_activity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("s1.png", names(2));
        // The full-image screen's delete
        File s3 = add(StoragePaths.SCREENSHOT_FULL_DIR, "s3.png", 0);
        bus.MediaEventBus.getInstance().getListener().onUpdate();
        assertEquals("s1.png,s3.png", names(2));
        // The full-image viewer takes its path from image_video and confirms through an
        // AlertDialog's positive button; the screenshots list drops s3.
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(app, ShowImageActivity.class).putExtra("image_video", s3.getPath())).setup().get();
        viewer.findViewById(R.id.delete_button).performClick();
        confirm();
        assertEquals("s1.png", names(2));
    }
}
