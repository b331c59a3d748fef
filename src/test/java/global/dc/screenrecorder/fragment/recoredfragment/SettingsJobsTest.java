/*
 * Drives the settings page, the language picker, onboarding, the exit rating dialog and the
 * upgrade screen by starting the app's real activities under Robolectric. It then checks three
 * things: what lands in SharedPrefs, what the page shows, and what a freshly prepared
 * ScreenRecorder configures. Each test builds MainActivity with the first-launch extra and taps
 * views by id. Every tap is followed by a flush of the main looper, so dialogs, restarts and
 * started activities exist before the assertions read them. The record helper plays the recording
 * service's part by building a ScreenRecorder on a projection from the shadowed manager and
 * reading back its MediaRecorder.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import billing.BillingStandIn;
import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.TestDevice;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.PermissionOnTopActivity;
import global.dc.screenrecorder.activity.SplashActivity;
import global.dc.screenrecorder.activity.UpgradeProActivity;
import global.dc.screenrecorder.dialog.RatingDialog;
import global.dc.screenrecorder.recoder.ScreenRecorder;
import global.dc.screenrecorder.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The settings page, language, onboarding, the exit rating and the upgrade, from the app's own starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.ShadowProjectionManager.class, TestDevice.ShadowProjection.class})
public class SettingsJobsTest {
    // Shared application whose shadow queues every started activity; started() and the permission
    // grants both go through it.
    private final Application app = RuntimeEnvironment.getApplication();
    // The activity the last helper built; click, text, checked and choose all read it, so each
    // call to home() or settings() replaces what they see.
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Each test starts with a fake media store, a camera, overlay permission and the required
        // permissions. Several tests take one of these away to reach another branch.
        FakeMediaStore.install();
        TestDevice.addCamera();
        // The language and onboarding tests turn this off to send the flow through
        // PermissionOnTopActivity.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(ScreenCaptureApplication.REQUIRED_PERMISSIONS);
    }

    private void idle() {
        // 400 ms of main-looper time, so delayed posts from a click have run before the caller
        // asserts.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private MainActivity home() {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.START_MAIN_TYPE_KEY, MainActivity.TYPE_FIRST_LAUNCH);
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners are ready.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return (MainActivity) activity;
    }

    private void settings() {
        home();
        // Builds a fresh home each time, so calling it again reads values back from storage rather
        // than from the previous page.
        click(R.id.setting);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Picks an item of the single-choice dialog showing. */
    private void choose(int position) {
        // Assumes the latest dialog is an AlertDialog with a list; the position indexes that
        // list's items.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
        idle();
    }

    private RecyclerView list(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        // Scrolling and idling lay out the row at position; without this,
        // findViewHolderForAdapterPosition can return null for an unbound row.
        list.scrollToPosition(position);
        idle();
        return list;
    }

    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The resolution dialog's rows, opened from the settings page. */
    private RecyclerView resolutions() {
        click(R.id.btn_resolution);
        // The resolution list lives in the dialog's window, not in the activity, so it is found
        // from the dialog's decor view.
        return list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_resolution, 0);
    }

    private Intent started() {
        // Pops the queue one intent at a time, so tests that start several activities must consume
        // them in order. An empty queue yields null, which the close-button rating check relies
        // on.
        return shadowOf(app).getNextStartedActivity();
    }

    private int stored(String key) {
        // -1 means the key was never stored.
        return SharedPrefs.getInstance().getInt(key, -1);
    }

    /** What the recorder sets up, as RecordService starts it on a media projection. */
    private ShadowMediaRecorder record() {
        // The shadowed manager hands out a projection for RESULT_OK and an empty intent, with no
        // consent screen.
        MediaProjection projection = app.getSystemService(MediaProjectionManager.class).getMediaProjection(Activity.RESULT_OK, new Intent());
        ScreenRecorder recorder = new ScreenRecorder(app, projection);
        recorder.prepareRecording();
        // prepareRecording applies the stored settings; the configured encoder is read from the
        // private field "mediaRecorder".
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediaRecorder"));
    }

    @Test
    public void resolutionDialogLocks1080AndTheRecorderUsesTheChoice() {
        settings();
        // The default shown is 720p(HD), which the locked-row check below finds stored as index 4.
        assertEquals("720p(HD)", text(R.id.sub_text_resolution));
        RecyclerView rows = resolutions();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(rows, i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals("[240p, 360p, 480p, 540p, 720p(HD), 1080P(2K)]", names.toString());
        // Only the last row, index 5 (1080P(2K)), carries the premium mark.
        assertEquals(View.VISIBLE, row(rows, 5).findViewById(R.id.ic_premium).getVisibility());
        row(rows, 5).performClick();
        assertEquals(UpgradeProActivity.class.getName(), started().getComponent().getClassName());
        // Tapping the locked row opens the upgrade offer and leaves the stored index at 4.
        assertEquals(4, stored("KEY_RESOLUTION_INDEX"));

        // resolutions() reopens the dialog; row 2 is 480p in the list checked above.
        row(resolutions(), 2).performClick();
        idle();
        assertEquals("480p", text(R.id.sub_text_resolution));
        ShadowMediaRecorder recorder = record();
        // The smaller side is compared so the result holds in either orientation; 480p means a
        // short side of 480.
        assertEquals(480, Math.min(recorder.getVideoWidth(), recorder.getVideoHeight()));
    }

    @Test
    public void withoutACameraTheResolutionsStopAt720() {
        shadowOf(app.getSystemService(CameraManager.class)).removeCamera("0");
        settings();
        assertEquals("720p(HD)", text(R.id.sub_text_resolution));
        // With camera "0" gone the 1080 row is dropped, leaving the five entries 240p to 720p(HD).
        assertEquals(5, resolutions().getAdapter().getItemCount());
    }

    @Test
    public void qualityFrameRateAndOrientationAreStoredShownAndRecorded() {
        settings();
        click(R.id.btn_quality);
        // The choices are list positions: quality 2 gives 5 Mbps, frame rate 0 gives 60 FPS and
        // orientation 2 gives Landscape, as asserted below.
        choose(2);
        click(R.id.btn_fps);
        choose(0);
        click(R.id.btn_orientation);
        choose(2);
        assertEquals("5 Mbps", text(R.id.sub_text_quality));
        assertEquals("60 FPS", text(R.id.fps_subtext));
        assertEquals("Landscape", text(R.id.orient_subtext));
        ShadowMediaRecorder recorder = record();
        // 5 Mbps reaches the encoder as 5,000,000 bits per second.
        assertEquals(5000000, recorder.getVideoEncodingBitRate());
        assertEquals(60, recorder.getVideoFrameRate());
        assertTrue(recorder.getVideoWidth() > recorder.getVideoHeight());
        // A new home and settings page must show the same three values, proving they were
        // persisted.
        settings();
        assertEquals("5 Mbps 60 FPS Landscape", text(R.id.sub_text_quality) + " " + text(R.id.fps_subtext) + " " + text(R.id.orient_subtext));
    }

    @Test
    public void soundSourceAndCountdownReachTheRecorderAndTheToolsPage() {
        settings();
        // The audio source of an unconfigured MediaRecorder, used as the value that means no audio
        // was set.
        int silent = shadowOf(new MediaRecorder()).getAudioSource();
        assertEquals(MediaRecorder.AudioSource.MIC, record().getAudioSource());
        click(R.id.btn_mic);
        // sound_btn and switch_sound mirror each other: turning off btn_mic clears both, and
        // switch_sound turns sound_btn back on.
        assertFalse(checked(R.id.sound_btn));
        assertFalse(checked(R.id.switch_sound));
        assertEquals(silent, record().getAudioSource());
        click(R.id.switch_sound);
        assertTrue(checked(R.id.sound_btn));

        click(R.id.ic_internal);
        assertEquals(app.getString(R.string.internal_audio), text(R.id.audio_type));
        // Internal audio maps to REMOTE_SUBMIX, and ic_mic_off leaves the source unset again.
        assertEquals(MediaRecorder.AudioSource.REMOTE_SUBMIX, record().getAudioSource());
        click(R.id.ic_mic_off);
        assertEquals(silent, record().getAudioSource());

        // The countdown is on by default; turning it off must survive a fresh settings page.
        assertTrue(checked(R.id.count_downt));
        click(R.id.count_down_btn);
        settings();
        assertFalse(checked(R.id.count_downt));
    }

    @Test
    public void languageFirstOpenGoesOnToOnboardingAndSettingsRestartsHome() {
        ShadowSettings.setCanDrawOverlays(false);
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The language list sits under R.id.root; the selected row is drawn in white, and English
        // at row 0 is selected on first open.
        RecyclerView languages = list(activity.findViewById(R.id.root), R.id.rv_language, 0);
        TextView first = row(languages, 0).findViewById(R.id.tv_language);
        assertEquals("English", first.getText().toString());
        assertEquals(app.getColor(R.color.white), first.getCurrentTextColor());
        // Row 7 is the entry stored as "vi", as the assertions after iv_done show.
        row(list(activity.findViewById(R.id.root), R.id.rv_language, 7), 7).performClick();
        click(R.id.iv_done);
        assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("vi", SharedPrefs.getInstance().getString("KEY_LANGUAGE", null));
        assertTrue(SharedPrefs.getInstance().getBoolean("KEY_FIRST_OPEN", false));
        assertEquals(PermissionOnTopActivity.class.getName(), started().getComponent().getClassName());
        // With overlay permission missing, the first open finishes the splash and goes on to the
        // overlay onboarding.
        assertTrue(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        settings();
        click(R.id.btn_language);
        // Reopening the picker marks the stored row 7 in white.
        TextView stored = row(list(activity.findViewById(R.id.root), R.id.rv_language, 7), 7).findViewById(R.id.tv_language);
        assertEquals(app.getColor(R.color.white), stored.getCurrentTextColor());
        // Row 1 is stored as "pt".
        row(list(activity.findViewById(R.id.root), R.id.rv_language, 1), 1).performClick();
        // Drops whatever the row tap started, so the next started() returns the restart that
        // iv_done triggers.
        started();
        click(R.id.iv_done);
        Intent restart = started();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly new-task plus clear-task, so home restarts on a cleared task with the new
        // language.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("pt", SharedPrefs.getInstance().getString("KEY_LANGUAGE", null));
    }

    @Test
    public void onboardingAsksForNotificationsAndOverlayThenGoesHome() {
        ShadowSettings.setCanDrawOverlays(false);
        // With notifications disabled, the first tap asks for POST_NOTIFICATIONS before the
        // overlay step.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        activity = Robolectric.buildActivity(PermissionOnTopActivity.class).setup().get();
        click(R.id.btn_allow_per);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric does not answer permission requests, so the grant is recorded on the shadow
        // and the result is delivered by hand.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_on_top_per).getVisibility());

        click(R.id.btn_allow_per);
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay settings screen is aimed at this app through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay permission is switched on before the result arrives, so the activity's re-check
        // sees it granted.
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_OK, null);
        idle();
        assertEquals(app.getString(R.string.start), text(R.id.btn_allow_per));
        click(R.id.btn_allow_per);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationButtonOpensSettingsWhenTheRequestIsRefusedForGood() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        settings();
        click(R.id.enable_per_notification);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A denial makes the button open the app's notification settings instead of asking again.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Back on home, then the rating dialog's stars and button; returns what the app opened. */
    private Intent rate(float stars, int button) {
        // Back on home shows the RatingDialog, tagged with its class name; both buttons finish
        // home.
        home().onBackPressed();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RatingDialog.class.getName());
        ((RatingBar) dialog.requireView().findViewById(R.id.rating_bar)).setRating(stars);
        dialog.requireView().findViewById(button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        return started();
    }

    @Test
    public void backOnHomeAsksForARatingUntilRatedAndShareAppSends() {
        // Closing without stars starts nothing, so started() is null.
        assertEquals(null, rate(0, R.id.btn_close));
        // Five stars open an ACTION_VIEW page whose data ends with the package name.
        Intent store = rate(5, R.id.btn_rate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(app.getPackageName()));
        // Once rated, back finishes home without showing the dialog again.
        home().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(RatingDialog.class.getName()));

        // Clearing KEY_RATED brings the dialog back.
        SharedPrefs.getInstance().putBoolean("KEY_RATED", false);
        // A low rating of 2 sends mail (SENDTO with a mailto URI) instead of opening the store
        // page.
        Intent mail = rate(2, R.id.btn_rate);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        settings();
        click(R.id.btn_share);
        // Share starts a wrapper whose EXTRA_INTENT carries the ACTION_SEND with the package name
        // at the end of its text.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
    }

    @Test
    public void upgradeAnswersUnpaidUntilTheTestPaysThen1080Unlocks() {
        settings();
        row(resolutions(), 5).performClick();
        Intent offer = started();
        // The same offer intent is tried unpaid first and then paid; BillingStandIn.setPaidForTest
        // decides each purchase.
        for (boolean paid : new boolean[]{false, true}) {
            BillingStandIn.setPaidForTest(paid);
            AppCompatActivity upgrade = Robolectric.buildActivity(UpgradeProActivity.class, offer).setup().get();
            upgrade.findViewById(R.id.btn_buy).performClick();
            idle();
            // The upgrade screen finishes only on a completed purchase.
            assertEquals(paid, upgrade.isFinishing());
            // While unpaid, a toast reports the failure and the 1080 row stays locked, still
            // leading to the upgrade screen.
            if (!paid) {
                assertEquals(app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
                RecyclerView rows = resolutions();
                assertEquals(View.VISIBLE, row(rows, 5).findViewById(R.id.ic_premium).getVisibility());
                row(rows, 5).performClick();
                assertEquals(UpgradeProActivity.class.getName(), started().getComponent().getClassName());
            }
        }
        RecyclerView rows = resolutions();
        // After payment the premium mark is INVISIBLE and the row can be chosen.
        assertEquals(View.INVISIBLE, row(rows, 5).findViewById(R.id.ic_premium).getVisibility());
        row(rows, 5).performClick();
        idle();
        assertEquals("1080P(2K)", text(R.id.sub_text_resolution));
        ShadowMediaRecorder recorder = record();
        assertEquals(1080, Math.min(recorder.getVideoWidth(), recorder.getVideoHeight()));
        // The purchase lapses: the stored choice stays, the recorder falls back to 720.
        BillingStandIn.setPaidForTest(false);
        recorder = record();
        assertEquals(720, Math.min(recorder.getVideoWidth(), recorder.getVideoHeight()));
        // Index 5 is still stored even though the recorder used 720.
        assertEquals(5, stored("KEY_RESOLUTION_INDEX"));
    }

    @Test
    public void storageRowShowsTheRecordingsVolumesFreeAndTotalSpace() {
        settings();
        click(R.id.video_location_btn);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_image_info)).getText().toString();
        // The dialog's text must end with "/", then the formatted total space of the external
        // storage directory, then the avai string.
        long total = Environment.getExternalStorageDirectory().getTotalSpace();
        assertTrue(shown, total > 0 && shown.endsWith("/" + Formatter.formatFileSize(app, total) + " " + app.getString(R.string.avai)));
    }
}
