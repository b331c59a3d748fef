/*
 * Drives EditVideoActivity and PlayVideoActivity end to end. Clips made with ffmpeg are added to
 * FakeMediaStore and described to the shadows, and the editor is opened with the intent the video
 * lists send. Tools are worked with clicks and synthetic drags, and the service intent that save
 * starts is run by a RecordService the test builds itself; ffprobe then checks the exported file.
 * Between jobs the tests read RecordService's static isVideoIdle, which FreshStartApplication
 * resets before each test.
 */
package global.dc.screenrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.TestClips;
import global.dc.screenrecorder.dialog.PremiumDialog;
import global.dc.screenrecorder.fragment.VideoSavingFragment;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.StoragePaths;
import global.dc.screenrecorder.videoview.VideoTimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import billing.BillingStandIn;

/** The editor's jobs, from the intent the video lists send to the file RecordService exports. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoJobsTest {
    /**
     * A new media root is set for each test, and every clip and song is written under it.
     */
    private File root;
    /**
     * Kept so a test can drive the editor's lifecycle later, for example to destroy it.
     */
    private ActivityController<EditVideoActivity> editor;

    @Before
    public void setUp() {
        root = FakeMediaStore.install();
    }

    /** Opens the editor as the video lists do: a MediaStore URI, key_preview false; the gallery adds a tool (3 speed). */
    private EditVideoActivity open(File clip, int functionType) throws Exception {
        // describe runs before the editor opens, so its metadata reads see the clip; the media
        // store entry gets the same duration in ms.
        Uri uri = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, TestClips.describe(clip));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("edit_video", uri.toString()).putExtra("key_preview", false).putExtra("function_type", functionType);
        editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup();
        return editor.get();
    }

    /** Save runs the intent the editor sent through RecordService; returns the file once the saving screen shows 100. */
    private String save(EditVideoActivity activity) throws Exception {
        activity.findViewById(R.id.save_btn).performClick();
        // getNextStartedService consumes the intent, so a second call returns a later one or null.
        Intent sent = shadowOf(activity).getNextStartedService();
        assertEquals("com.dah.customnotification.action.execute.video", sent.getAction());
        // flags 0, startId 1; later commands on the same controller use higher ids.
        Robolectric.buildService(RecordService.class, sent).create().startCommand(0, 1);
        // The editor finishes once the export completes; await keeps pumping the looper until it
        // does.
        TestClips.await(activity::isFinishing);
        VideoSavingFragment saving = (VideoSavingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(100, ((ProgressBar) saving.requireView().findViewById(R.id.progress_bar)).getProgress());
        String out = saving.requireArguments().getString("output_path");
        // The service registers the file just after it reports 100.
        TestClips.await(() -> {
            // Matches on the DATA path and wants exactly one row, so a duplicate entry would fail
            // as well.
            try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.DATA + "=?", new String[]{out}, null)) {
                return c.getCount() == 1;
            }
        });
        return out;
    }

    /** Opens a tool and waits until its view is laid out. */
    private static <T extends View> T tool(EditVideoActivity activity, int button, int viewId) throws Exception {
        activity.findViewById(button).performClick();
        // Waits for a non-zero width because drag positions are worked out from the width, which
        // is 0 before layout.
        TestClips.await(() -> activity.findViewById(viewId) != null && activity.findViewById(viewId).getWidth() > 0);
        return activity.findViewById(viewId);
    }

    private static void drag(View view, float from, float to) {
        // All three events share one timestamp: DOWN lands at from, while MOVE and UP land at to,
        // all at y 10 with no meta state.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? from : to, 10, 0));
        }
    }

    @Test
    public void trimExportsTheRangeOfTheTimelineHandles() throws Exception {
        // The file name holds an apostrophe, so the export receives a path that contains a quote
        // character.
        EditVideoActivity activity = open(TestClips.clip(new File(root, "Bob's.mp4"), 6, true), 0);
        VideoTimelineView timeline = tool(activity, R.id.trim_btn, R.id.video_timeline);
        int width = timeline.getWidth();
        // Moves the left handle from 0 to a third of the width, then the right handle from the
        // right edge to 80 %.
        drag(timeline, 0, width / 3f);
        drag(timeline, width, width * 0.8f);
        // Handle progress is a fraction from 0 to 1, so multiplying by the clip's 6000 ms gives
        // milliseconds.
        long start = (long) (timeline.getLeftProgress() * 6000), end = (long) (timeline.getRightProgress() * 6000);
        activity.findViewById(R.id.done_btn).performClick();
        // Long division keeps whole seconds, so 2400 ms expects 2. The 0.6 s slack is more than
        // the clip's 0.5 s keyframe spacing.
        assertEquals((end - start) / 1000, TestClips.duration(save(activity)), 0.6);
    }

    /** The video view reports the clip prepared, as the device's player does. */
    private static void prepare(EditVideoActivity activity, File clip) throws Exception {
        // A player prepared on the described path; the VideoView's own prepared listener is then
        // called by hand with it.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getPath());
        player.prepare();
        shadowOf((VideoView) activity.findViewById(R.id.video_view_old)).getOnPreparedListener().onPrepared(player);
    }

    @Test
    public void speedTwoExportsVideoAndAudioAtDoubleSpeed() throws Exception {
        File clip = TestClips.clip(new File(root, "clip.mp4"), 6, true);
        EditVideoActivity activity = open(clip, 0);
        prepare(activity, clip);
        View bar = tool(activity, R.id.speed_btn, R.id.seekbar_speed);
        // A drag that starts and ends at the right edge puts the speed bar at its maximum; 6 s at
        // 2x should export as 3 s.
        drag(bar, bar.getWidth(), bar.getWidth());
        activity.findViewById(R.id.done_btn).performClick();
        String out = save(activity);
        assertEquals(3, TestClips.duration(out), 0.3);
        assertEquals("video,audio", TestClips.streams(out));
    }

    /** Opens the music tool, picks a song through it, as SongEditActivity returns it, and keeps it. */
    private static void pickSong(EditVideoActivity activity, File song) throws Exception {
        activity.findViewById(R.id.music_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The song is described so the editor's metadata reads on it succeed.
        TestClips.describe(song);
        activity.findViewById(R.id.btn_add_music).performClick();
        // Consumes the started-for-result intent and checks that it targets SongEditActivity
        // before a result is sent back for it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SongEditActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("song_uri", song.getPath()).putExtra("duration", 3000L));
        activity.findViewById(R.id.done_btn).performClick();
    }

    @Test
    public void musicIsLockedForFreeUsersAndOnceBoughtGivesTheClipTheSong() throws Exception {
        // A 4 s silent clip, opened while the user is still on the free plan.
        EditVideoActivity activity = open(TestClips.clip(new File(root, "silent.mp4"), 4, false), 0);
        activity.findViewById(R.id.music_btn).performClick();
        ShadowLooper.idleMainLooper();
        PremiumDialog dialog = (PremiumDialog) activity.getSupportFragmentManager().findFragmentByTag("PremiumDialog");
        dialog.requireView().findViewById(R.id.btn_watch_ad).performClick();
        ShadowLooper.idleMainLooper();
        // No ad is loaded in tests, so the watch-ad button can only show this toast.
        assertEquals(activity.getString(R.string.ad_not_available), ShadowToast.getTextOfLatestToast());
        dialog.requireView().findViewById(R.id.btn_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The bottom container is still empty, so no music tool opened for the free user.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.bottom));

        // From here the user counts as paid, so pickSong reaches the music tool without the
        // dialog.
        BillingStandIn.setPaidForTest(true);
        pickSong(activity, TestClips.music(new File(root, "song.mp3"), 3));
        String out = save(activity);
        assertEquals("video,audio", TestClips.streams(out));
        // The 3 s song is added, and the output keeps the clip's 4 s length.
        assertEquals(4, TestClips.duration(out), 0.3);
    }

    @Test
    public void musicFollowsThePlayedSpanAndIsReleasedWithTheEditor() throws Exception {
        File clip = TestClips.clip(new File(root, "clip.mp4"), 6, false);
        EditVideoActivity activity = open(clip, 0);
        prepare(activity, clip);
        // The view is made to report 6000 ms; the seek bar's maximum is checked against that
        // below.
        shadowOf((VideoView) activity.findViewById(R.id.video_view_old)).setDuration(6000);
        BillingStandIn.setPaidForTest(true);
        pickSong(activity, TestClips.music(new File(root, "song.mp3"), 3));
        // Read by field name through reflection, so renaming the field breaks these checks.
        MediaPlayer music = ReflectionHelpers.getField(activity, "musicPlayer");

        // Played from a trim's start, the song starts at 0.
        VideoTimelineView timeline = tool(activity, R.id.trim_btn, R.id.video_timeline);
        drag(timeline, 0, timeline.getWidth() / 3f);
        activity.findViewById(R.id.done_btn).performClick();
        activity.findViewById(R.id.play_pause_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, music.getCurrentPosition(), 100);

        // Without the trim the bar spans the whole clip again.
        tool(activity, R.id.trim_btn, R.id.video_timeline);
        activity.findViewById(R.id.close_btn).performClick();
        activity.findViewById(R.id.play_pause_btn).performClick();
        // Advances 600 ms of looper time, so the progress updates scheduled on the handler get to
        // run.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        SeekBar bar = activity.findViewById(R.id.video_seek_bar);
        assertEquals(6000, bar.getMax(), 100);

        // After destroy, the player must be null and the progress runnable must no longer be
        // queued.
        editor.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(activity, "musicPlayer"));
        Handler progress = ReflectionHelpers.getField(activity, "progressHandler");
        assertFalse(progress.hasCallbacks(ReflectionHelpers.getField(activity, "progressRunnable")));
    }

    @Test
    public void failedExportIsReportedAndTheNextOneRuns() throws Exception {
        File clip = TestClips.clip(new File(root, "clip.mp4"), 4, true);
        EditVideoActivity activity = open(clip, 0);
        prepare(activity, clip);
        BillingStandIn.setPaidForTest(true);
        View bar = tool(activity, R.id.speed_btn, R.id.seekbar_speed);
        drag(bar, bar.getWidth(), bar.getWidth());
        activity.findViewById(R.id.done_btn).performClick();
        File song = TestClips.music(new File(root, "gone.mp3"), 3);
        pickSong(activity, song);
        // The song is deleted after it is picked, so the speed step succeeds and the merge with
        // the song fails.
        song.delete();
        // Speed runs first, then the merge with the song, which is gone.
        activity.findViewById(R.id.save_btn).performClick();
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        TestClips.await(() -> activity.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the editor stays open, the service is idle again and the temp folder holds no
        // leftover files.
        assertFalse(activity.isFinishing());
        assertTrue(RecordService.isVideoIdle);
        assertEquals(0, new File(StoragePaths.getRecordingDir(false), StoragePaths.TEMP_DIR_NAME).list().length);

        pickSong(activity, TestClips.music(new File(root, "song.mp3"), 3));
        activity.findViewById(R.id.save_btn).performClick();
        // The same service instance takes the retry with startId 2, which shows that the failed
        // job left it able to run again.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        TestClips.await(activity::isFinishing);
        String out = ((VideoSavingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .requireArguments().getString("output_path");
        // 4 s at 2x gives 2 s.
        assertEquals(2, TestClips.duration(out), 0.3);
    }

    @Test
    public void anExportAskedForDuringATrimThenSpeedChainLeavesTheChainsSpeed() throws Exception {
        File clip = TestClips.clip(new File(root, "clip.mp4"), 6, true);
        EditVideoActivity activity = open(clip, 0);
        prepare(activity, clip);
        VideoTimelineView timeline = tool(activity, R.id.trim_btn, R.id.video_timeline);
        // Moves the right handle to 70 %; the long cast cuts the span to whole seconds, and
        // halving it gives the 2x length.
        drag(timeline, timeline.getWidth(), timeline.getWidth() * 0.7f);
        long seconds = (long) ((timeline.getRightProgress() - timeline.getLeftProgress()) * 6000) / 1000;
        activity.findViewById(R.id.done_btn).performClick();
        View bar = tool(activity, R.id.speed_btn, R.id.seekbar_speed);
        drag(bar, bar.getWidth(), bar.getWidth());
        activity.findViewById(R.id.done_btn).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        Intent sent = shadowOf(activity).getNextStartedService();
        // While the trim runs, another export at 1x is asked for; it is refused and changes nothing.
        Robolectric.buildService(RecordService.class, sent).create().startCommand(0, 1)
                .withIntent(new Intent(sent).putExtra("speed_frame_video", 1f)).startCommand(0, 2);
        // The refusal toast shows straight after the second startCommand, before the first job has
        // finished.
        assertEquals(activity.getString(R.string.export_in_progress), ShadowToast.getTextOfLatestToast());
        TestClips.await(activity::isFinishing);
        String out = ((VideoSavingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .requireArguments().getString("output_path");
        assertEquals(seconds / 2.0, TestClips.duration(out), 0.3);
    }

    @Test
    public void playerPlaysTheGivenFileAndClosesOnAnError() throws Exception {
        File clip = TestClips.clip(new File(root, "clip.mp4"), 2, false);
        TestClips.describe(clip);
        // The player takes a plain file path, not a MediaStore URI.
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("edit_video", clip.getPath())).setup().get();
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.player));
        assertEquals(clip.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals(activity.getString(R.string.an_error_occurred), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveNeedsAKeptEditAndTheServiceRefusesShortTrimsAndASecondExport() throws Exception {
        EditVideoActivity activity = open(TestClips.clip(new File(root, "clip.mp4"), 4, true), 3);
        // The speed tool opened before the video was prepared; closing it reverts to 1x.
        activity.findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.edit_first), ShadowToast.getTextOfLatestToast());
        // Without a kept edit, nothing is sent to the service.
        assertNull(shadowOf(activity).getNextStartedService());

        VideoTimelineView timeline = tool(activity, R.id.trim_btn, R.id.video_timeline);
        // The right handle moves to a tenth of the width, leaving about 0.4 s of the 4 s clip,
        // which the service refuses.
        drag(timeline, timeline.getWidth(), timeline.getWidth() / 10f);
        activity.findViewById(R.id.done_btn).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // The cut_fail toast is checked straight after startCommand, with no looper idling in
        // between.
        assertEquals(activity.getString(R.string.cut_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(RecordService.isVideoIdle);

        // The trim tool comes back with the handles where they were left.
        float right = timeline.getRightProgress();
        timeline = tool(activity, R.id.trim_btn, R.id.video_timeline);
        // A delta of 0 asks for exactly the same right-handle position.
        assertEquals(right, timeline.getRightProgress(), 0);
        drag(timeline, timeline.getWidth() / 10f, timeline.getWidth());
        activity.findViewById(R.id.done_btn).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        Intent sent = shadowOf(activity).getNextStartedService();
        // The same intent is started twice, with ids 2 and 3; the second arrives while the first
        // runs and is refused.
        service.withIntent(sent).startCommand(0, 2).withIntent(sent).startCommand(0, 3);
        assertEquals(activity.getString(R.string.export_in_progress), ShadowToast.getTextOfLatestToast());
        TestClips.await(activity::isFinishing);
    }

    @Test
    public void editorAndPlayerCloseOnAMissingFile() throws Exception {
        File clip = TestClips.clip(new File(root, "clip.mp4"), 2, false);
        // Added with a fixed 2000 ms and no describe; the file is then deleted, so only the store
        // entry is left.
        Uri uri = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, 2000);
        clip.delete();
        // This intent has no key_preview or function_type extras, only the URI.
        Activity editor = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("edit_video", uri.toString())).setup().get();
        assertEquals(editor.getString(R.string.video_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // Toasts are cleared, so the next check sees only the player's toast.
        ShadowToast.reset();
        Activity player = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("edit_video", clip.getPath())).setup().get();
        assertEquals(player.getString(R.string.video_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
