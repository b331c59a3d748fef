/*
 * Drives the screens that show a newly made file (the post-recording video preview, the screenshot
 * preview, the full-screen image viewer and the exported-video screen) and checks what each button
 * opens, shares or deletes. The helpers video and screenshot write real files and register them in
 * FakeMediaStore, which setUp installs before every test. open builds an activity and drains the
 * main looper. started and shared then pop the intents it launched, in click order, while rows
 * counts media-store rows for a path. Each delete case opens a fresh instance, because the earlier
 * one is already finishing.
 */
package global.dc.screenrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tool.videoeditor.record.screenrecorder.R;

import bus.ShareEventBus;
import eventbus.EventBusRegistry;
import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.TestClips;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.dialog.RatingDialog;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The screens that show a file just made: after a recording, a screenshot, an export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewJobsTest {
    /**
     * The Robolectric application. screenshot casts it to ScreenCaptureApplication, so the test
     * application must be that class.
     */
    private Application app;

    @Before
    public void setUp() {
        FakeMediaStore.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs create, start and resume. Idling the main looper afterwards lets work posted by
     * those callbacks finish before the caller reads any views.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Intent started(Activity from, Class<?> type) {
        // Each call consumes one queued intent, so calls must follow the order of the clicks. When
        // nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The share sheet's intent: the file itself, readable through the app's FileProvider. */
    private Intent shared(Activity from, String type, File file) throws Exception {
        // Sharing goes through a chooser, so the real SEND intent is unwrapped from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must come from the authority formed by the package name plus ".provider". The
        // query below checks that this provider resolves it to the same file, by display name and
        // byte length.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(file.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        return send;
    }

    private int rows(Uri collection, File file) {
        // Matches on the _data column holding the absolute path. The delete tests expect 0, which
        // shows the media-store row went away along with the file.
        try (Cursor cursor = app.getContentResolver().query(collection, null, "_data=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    private File video(String name) throws Exception {
        // The directory is created first because TestClips.clip writes into it. The row is added
        // with 2000 so the screens find the clip through the video collection.
        File dir = new File(StoragePaths.getRecordingDir(false));
        dir.mkdirs();
        File file = TestClips.clip(new File(dir, name), 2, false);
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, 2000);
        return file;
    }

    /** A screenshot as ScreenCapture saves and hands it on. */
    private File screenshot() throws Exception {
        File file = new File(MediaHelper.newScreenshotPath(app));
        // Parent directories are created because the path from newScreenshotPath may point into a
        // folder that does not exist yet.
        file.getParentFile().mkdirs();
        // An 80x60 bitmap filled with red and written as a quality-100 JPEG, so the file is a
        // decodable image.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Called only for its effect, since the URI it returns is dropped. The bitmap and file are
        // then set on the application, and screenshotPreview opens its screen with no file extra,
        // so that screen can reach the shot only through these.
        MediaHelper.getMediaUri(app, file);
        ((ScreenCaptureApplication) app).setScreenshotBitmap(bitmap);
        ((ScreenCaptureApplication) app).setScreenshotFile(file);
        return file;
    }

    /** As ScreenRecorder opens it when a recording stops. */
    private PreviewShareVideoActivity preview(File video, boolean stopRecord) {
        // stopRecord fills is_stop_record_key. videoPreviewAfterRecording passes false only in the
        // run where the interstitial is tried first.
        return open(PreviewShareVideoActivity.class, new Intent(app, PreviewShareVideoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("edit_video", video.getPath())
                .putExtra("is_stop_record_key", stopRecord));
    }

    private static void confirm(Dialog dialog) {
        // A confirmation is either an AppCompat AlertDialog, confirmed through its positive
        // button, or a custom dialog with a view whose id is confirm. Idling afterwards lets any
        // work the click posts finish before the file is checked.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.confirm).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void videoPreviewAfterRecording() throws Exception {
        File video = video("rec.mp4");
        // A one-element array, because the lambda can only capture effectively final locals.
        // Exactly one reload is expected, after the delete.
        int[] reloads = {0};
        EventBusRegistry.getInstance().register(() -> reloads[0]++);

        PreviewShareVideoActivity preview = preview(video, true);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.content_layout).getVisibility());
        // Four seconds of looper time are enough for the loading layout to give way to the
        // content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, preview.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.content_layout).getVisibility());
        preview.findViewById(R.id.preview_image).performClick();
        assertEquals(video.getPath(), started(preview, PlayVideoActivity.class).getStringExtra("edit_video"));
        // iv_more shares without a target package. The iv_whatapps share below must carry the
        // messaging app's package.
        preview.findViewById(R.id.iv_more).performClick();
        shared(preview, "video/*", video);
        preview.findViewById(R.id.iv_whatapps).performClick();
        assertEquals("com.whatsapp", shared(preview, "video/*", video).getPackage());
        // The app is not yet marked as rated, so close shows RatingDialog and keeps the screen
        // open. Once setRatedApp(true) runs, close finishes the screen instead.
        preview.findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(preview.getSupportFragmentManager().findFragmentByTag(RatingDialog.class.getName()));
        assertFalse(preview.isFinishing());

        // Without a stop from the notification the interstitial is tried; it never fills and the content shows.
        RecordController.setRatedApp(app, true);
        PreviewShareVideoActivity afterAd = preview(video, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, afterAd.findViewById(R.id.content_layout).getVisibility());
        afterAd.findViewById(R.id.close_btn).performClick();
        assertTrue(afterAd.isFinishing());

        PreviewShareVideoActivity edit = preview(video, true);
        edit.findViewById(R.id.iv_edit).performClick();
        // Edit passes the same path with key_preview set to true, and it finishes the preview.
        Intent editor = started(edit, EditVideoActivity.class);
        assertEquals(video.getPath(), editor.getStringExtra("edit_video"));
        assertTrue(editor.getBooleanExtra("key_preview", false));
        assertTrue(edit.isFinishing());

        PreviewShareVideoActivity delete = preview(video, true);
        delete.findViewById(R.id.delete).performClick();
        // The click alone must not delete anything. Only the confirmation removes the file and its
        // media-store row and fires one EventBusRegistry reload.
        assertTrue(video.exists());
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(video.exists());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));
        assertEquals(1, reloads[0]);
        assertTrue(delete.isFinishing());
    }

    @Test
    public void screenshotPreview() throws Exception {
        File shot = screenshot();
        int[] reloads = {0};
        // Screenshot deletes are announced on ShareEventBus, not on EventBusRegistry, and exactly
        // one event is expected.
        ShareEventBus.getInstance().register(() -> reloads[0]++);

        PreviewScreenshotActivity preview = open(PreviewScreenshotActivity.class, PreviewScreenshotActivity.createIntent(app));
        ImageView image = preview.findViewById(R.id.preview_image);
        assertTrue(image.isShown());
        assertNotNull(image.getDrawable());
        preview.findViewById(R.id.share_activity).performClick();
        shared(preview, "image/*", shot);
        // Tapping the image opens ShowImageActivity with the path in image_video, and the preview
        // then finishes.
        image.performClick();
        assertEquals(shot.getPath(), started(preview, ShowImageActivity.class).getStringExtra("image_video"));
        assertTrue(preview.isFinishing());

        // A second instance is opened because the first one is already finishing after the tap.
        PreviewScreenshotActivity delete = open(PreviewScreenshotActivity.class, PreviewScreenshotActivity.createIntent(app));
        delete.findViewById(R.id.delete_activity).performClick();
        assertTrue(shot.exists());
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(shot.exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot));
        assertEquals(1, reloads[0]);
        assertTrue(delete.isFinishing());
    }

    @Test
    public void fullScreenImage() throws Exception {
        File shot = screenshot();
        // The path travels in image_video, the same extra the screenshot preview sends.
        ShowImageActivity viewer = open(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("image_video", shot.getPath()));
        assertEquals(shot.getName(), ((TextView) viewer.findViewById(R.id.image_name)).getText().toString());
        ImageView image = viewer.findViewById(R.id.image_content);
        // The drawable arrives asynchronously, so the clicks wait until it is set.
        TestClips.await(() -> image.getDrawable() != null);
        // Each tap on the image toggles both bars between INVISIBLE and VISIBLE, so two taps bring
        // them back.
        image.performClick();
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.top_line).getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.bottom_line).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.top_line).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottom_line).getVisibility());
        viewer.findViewById(R.id.shate_button).performClick();
        shared(viewer, "image/*", shot);
        viewer.findViewById(R.id.image_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The checks use endsWith because the label text comes before the value. The size must
        // match Formatter.formatFileSize for the file's byte length.
        assertTrue(((TextView) info.findViewById(R.id.size_info)).getText().toString().endsWith(Formatter.formatFileSize(app, shot.length())));
        assertTrue(((TextView) info.findViewById(R.id.name_image_info)).getText().toString().endsWith(shot.getName()));
        info.findViewById(R.id.close).performClick();

        viewer.findViewById(R.id.delete_button).performClick();
        assertTrue(shot.exists());
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(shot.exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void exportedVideoScreen() throws Exception {
        File video = video("export.mp4");
        // The same intent serves all three opens, so the last open sees the path after its file
        // has already been deleted.
        Intent intent = new Intent(app, ShareVideoAcitivity.class).putExtra("edit_video", video.getPath());
        ShareVideoAcitivity screen = open(ShareVideoAcitivity.class, intent);
        screen.findViewById(R.id.share_priew).performClick();
        shared(screen, "video/*", video);
        // Exit finishes the screen with no confirmation.
        screen.findViewById(R.id.btn_edit_exit).performClick();
        assertTrue(screen.isFinishing());

        ShareVideoAcitivity delete = open(ShareVideoAcitivity.class, intent);
        // As on the other screens, the click only asks. The file and its video row go away only
        // after confirm.
        delete.findViewById(R.id.delete_privew).performClick();
        assertTrue(video.exists());
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(video.exists());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));
        assertTrue(delete.isFinishing());
        // The file is gone now: the screen says so and closes.
        assertTrue(open(ShareVideoAcitivity.class, intent).isFinishing());
    }
}
