/*
 * Provides a video editing screen that previews a video file and collects a trim range, a playback
 * speed and an added music track with separate volumes, then sends those settings to
 * RecordService. onCreate resolves the video path from the intent and stops if the file is
 * missing. initControls then wires MyVideoView, the seek bar and the buttons, and function_type
 * can open a tool right away. Each tool fragment is added over R.id.bottom with this activity as
 * its callback, and the callbacks update shared fields (trim bounds, speeds, music path, volumes,
 * change flags) that drive both the preview and the save intent. A self-reposting runnable
 * refreshes the time labels every 500 ms, and the public static messageHandler lets other code
 * post MSG_SHOW_FRAGMENT to show VideoSavingFragment in R.id.container.
 */
package global.dc.screenrecorder.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.IAP.IapHelper;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.admob.AdHelper;
import global.dc.screenrecorder.admob.BannerAd;
import global.dc.screenrecorder.databinding.EditVideoBinding;
import global.dc.screenrecorder.dialog.PremiumDialog;
import global.dc.screenrecorder.fragment.SpeedFragment;
import global.dc.screenrecorder.fragment.TrimVideoFragment;
import global.dc.screenrecorder.fragment.recoredfragment.AudioEditFragment;
import global.dc.screenrecorder.fragment.VideoSavingFragment;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.MyVideoView;
import global.dc.screenrecorder.utils.FileUris;
import global.dc.screenrecorder.utils.ToastUtils;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.VideoHelper;
import global.dc.screenrecorder.utils.ShareUtils;
import analytics.Analytics;

import java.io.File;
import java.io.IOException;

/**
 * Passes itself as the callback to the trim, speed and audio fragments, and registers itself as
 * the music MediaPlayer's prepared, error and completion listener.
 */
public class EditVideoActivity extends AppCompatActivity implements View.OnClickListener,
        TrimVideoFragment.TrimCallback, SpeedFragment.SpeedCallback, AudioEditFragment.AudioCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    private static final int FALLBACK_REQUEST_CODE = 10001;

    public static final int PREVIEW_REQUEST_CODE = 0X1001;
    ImageView previewImage, shareImage;
    private boolean isPlaying = false;
    /**
     * Bundle keys under which onSaveInstanceState stores resumeWindowIndex and resumePosition.
     */
    private final String resumeWindowKey = "resumeWindow";
    private final String resumePositionKey = "resumePosition";
    private final String playerFullscreenKey = "playerFullscreen";
    /**
     * Length of the current playable range: the whole file, set in initControls or onReset, or end
     * minus start after a trim. The duration label shows it multiplied by frameSpeed.
     */
    private long originalDuration = 0;
    /**
     * Gains for the video's own sound and the added music. Both are reset to 1 by onCancel and
     * sent to the save service.
     */
    private float videoVolume = 1, musicVolume = 1;
    /**
     * videoSpeed is the chosen playback rate and frameSpeed is its reciprocal, used to scale the
     * times shown. At speed 2, frameSpeed is 0.5, so a 60 s range shows as 30 s.
     */
    private float videoSpeed = 1, frameSpeed = 1;

    File tempFile;
    private Uri videoUri;
    String videoPath = "";
    private String musicPath;
    private long videoDurationSec = 0;
    private MediaPlayer musicPlayer;
    private int pendingState;
    private int playbackState = 0;
    private long resumePosition;
    private int resumeWindowIndex;
    /**
     * Trim bounds on the video player's timeline in milliseconds, since they are compared with
     * getCurrentPosition. Once a trim is applied, trimDuration equals trimEnd minus trimStart; for
     * example, 2000 to 7000 gives 5000, which becomes the seek bar max.
     */
    private long trimStart = 0;
    private long trimEnd = 0;
    private long trimDuration = 0;
    /**
     * Trim handle positions reported by the trim fragment and handed back to each tool in its
     * bundle; 0 and 1 are the starting values.
     */
    private float leftProgress = 0;
    private float rightProgress = 1;
    /**
     * Set by onTrimApplied and cleared by onReset. It makes seek, replay and rewind positions
     * relative to trimStart, and it is one of the three flags that allow saving.
     */
    private boolean isTrimming;
    private int[] toolIcons = new int[]{R.drawable.icon_add_music, R.drawable.icon_gif};
    /**
     * Edit flags checked by the save button and forwarded to the service. isMusicChanged is set by
     * onSongSelected and cleared by onCancel or clearSelection; isSpeedChanged is set by
     * onSpeedSelected and cleared by onDismiss.
     */
    private boolean isMusicChanged;
    private boolean isSpeedChanged;
    private boolean isPrepared;
    private boolean isInitialized = false;
    /**
     * Index of the selected speed option, starting at 2, passed to SpeedFragment in its bundle.
     */
    private int speedPosition = 2;
    /**
     * Read from the function_type extra. It opens a tool in onCreate and is forwarded to the
     * service as type_func.
     */
    private int functionType = 0;
    public static final int MSG_SHOW_FRAGMENT = 0x21;
    /**
     * Public and static so code outside the activity can post to it. It is null before onCreate
     * runs and again after onDestroy, so callers must check it first.
     */
    public static Handler messageHandler;
    private EditVideoBinding binding;
    private MediaPlayer videoPlayer;
    TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Created lazily by startProgressUpdates. removeCallbacksAndMessages(null) on it stops the
     * progress loop.
     */
    private Handler progressHandler;
    // Refreshes the time labels and the seek bar every 500 ms; stops at the end of the trimmed range.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // In trim mode the view still holds the whole file, so the runnable itself enforces
            // trimEnd and shows positions relative to trimStart.
            if (isTrimming) {
                if (videoView != null) {
                    // An empty range, where start equals end, keeps the view paused, and returning
                    // before the repost at the bottom ends the loop.
                    if (trimDuration == 0) {
                        videoView.pause();
                        binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
                        return;
                    }
                    // Reaching trimEnd rewinds the view to trimStart, zeroes the bar and resets
                    // the music. With a range of 2000 to 7000, a position of 7100 sends the view
                    // back to 2000 and leaves it paused.
                    if (videoView.getCurrentPosition() >= trimEnd) {
                        isPlaying = false;
                        videoView.pause();
                        binding.videoSeekBar.setProgress(0);
                        videoView.seekTo((int) trimStart);
                        binding.currentTimeText.setText(MediaHelper.formatDuration(0) + "/");
                        binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
                        if (musicPlayer != null && musicPlayer.isPlaying()) {
                            musicPlayer.seekTo(0);
                            musicPlayer.pause();
                        }
                        progressHandler.removeCallbacksAndMessages(this);
                        // Returning here skips the postDelayed at the end, so no further ticks are
                        // scheduled.
                        return;
                    }

                    // Elapsed time within the range is scaled by frameSpeed; 3000 ms into the
                    // range at speed 2 shows as 1500 ms.
                    binding.currentTimeText.setText(MediaHelper.formatDuration(
                            (long) ((videoView.getCurrentPosition() - trimStart) * frameSpeed)
                    ) + "/");
                    binding.durationText.setText(MediaHelper.formatDuration(
                            (long) (originalDuration * frameSpeed)));
                    binding.videoSeekBar.setMax((int) trimDuration);
                    binding.videoSeekBar.setProgress((int) (videoView.getCurrentPosition() - trimStart));

                }
            } else {
                // Without a trim, trimStart is always 0, because only onTrimApplied sets it
                // otherwise and that also sets isTrimming. The subtraction therefore has no
                // effect, and the bar uses the absolute position.
                if (videoView != null) {
                    binding.currentTimeText.setText(MediaHelper.formatDuration(
                            (long) ((videoView.getCurrentPosition() - trimStart) * frameSpeed)
                    ) + "/");
                    binding.durationText.setText(MediaHelper.formatDuration(
                            (long) (originalDuration * frameSpeed)));
                    binding.videoSeekBar.setMax((int) trimDuration);
                    binding.videoSeekBar.setProgress(videoView.getCurrentPosition());
                }

            }
            // Reposts itself; the loop ends only through the early returns or a
            // removeCallbacksAndMessages call on progressHandler.
            progressHandler.postDelayed(this, 500);
        }
    };
    /**
     * Pauses video and music, hides Save, and adds TrimVideoFragment over R.id.bottom with the
     * current trim and speed state. The back stack entry lets a back press pop it.
     */
    private void showTrimFragment() {
        pauseAll();
        pauseMusic();

        Bundle bundle = new Bundle();
        bundle.putString("video_path", videoPath);
        bundle.putBoolean("is_trim", isTrimming);
        bundle.putLong("start_time_trim", trimStart);
        bundle.putLong("end_time_trim", trimEnd);
        bundle.putFloat("left_progress", leftProgress);
        bundle.putFloat("right_progress", rightProgress);
        bundle.putFloat("speed_frame_video", frameSpeed);
        bundle.putFloat("speed_video", videoSpeed);
        // Save stays hidden until the tool calls onDone.
        binding.saveBtn.setVisibility(View.GONE);
        TrimVideoFragment trimFragment = TrimVideoFragment.newInstance(bundle, this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.bottom, trimFragment)
                .addToBackStack(TrimVideoFragment.class.getSimpleName())
                .commit();
    }

    // True while the seek bar progress is being changed by the user.
    boolean isSeeking = false;

    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }


    /**
     * Pauses the preview and packs every edit setting into an intent for RecordService. Nothing is
     * rendered in this activity, which later receives MSG_SHOW_FRAGMENT through messageHandler.
     */
    private void startSaveService() {
        pauseAll();
        pauseMusic();

        Intent intent = new Intent(this, RecordService.class);
        intent.setAction("com.dah.customnotification.action.execute.video");
        intent.putExtra("start_time_trim", trimStart);
        intent.putExtra("end_time_trim", trimEnd);
        intent.putExtra("speed_video", videoSpeed);
        intent.putExtra("speed_frame_video", frameSpeed);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("is_trim", isTrimming);
        intent.putExtra("type_func", functionType);

        // Flags and music settings are sent even when unchanged, at their current values, such as
        // volumes of 1 and a null music_path.
        intent.putExtra("is_change_sp", isSpeedChanged);
        intent.putExtra("is_change", isMusicChanged);
        intent.putExtra("music_path", musicPath);
        intent.putExtra("extra_volume_video", videoVolume);
        intent.putExtra("extra_volume_add", musicVolume);

        startService(intent);
    }

    private MyVideoView videoView;
    private String timeFormat;

    /**
     * Sets up MyVideoView with the file's pixel size and URI, keeps the MediaPlayer handed over on
     * prepare so speed and volume can be set on it, and starts the progress loop.
     */
    private void initVideoView(Uri uri, boolean canPlayMusic) {
        try {
            videoView = findViewById(R.id.video_view_old);
            Pair<Integer, Integer> size = VideoHelper.getVideoSize(new File(videoPath));
            videoView.setVideoDimensions(size.first, size.second);
            videoView.setVideoURI(uri);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // videoPlayer stays null until this runs, which is why the speed and volume
                    // callbacks check it. Calling start and then pause leaves the view prepared
                    // but not playing, matching isPlaying being false.
                    videoPlayer = mp;
                    videoView.start();
                    videoView.pause();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the natural end of playback, the view rewinds to trimStart in trim mode
                    // or to 0 otherwise, and the music is sent back to its start and paused.
                    isPlaying = false;
                    videoView.seekTo(isTrimming ? (int) trimStart : 0);
                    binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
                    if (musicPlayer != null && musicPlayer.isPlaying()) {
                        musicPlayer.seekTo(0);
                        musicPlayer.pause();
                    }
                    binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
                    videoView.pause();
                }
            });
            // Shows a toast. Returning false leaves VideoView's own error handling to run as well.
            videoView.setOnErrorListener((mp, what, extra) -> {
                showPlayError(mp, what, extra);
                return false;
            });

            // The view seeks to resumePosition unless the window index is -1.
            if(resumeWindowIndex != -1) {
                videoView.seekTo((int) resumePosition);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Cannot play this video", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

        // Starts the loop while still paused, so the labels fill in once the view reports
        // positions.
        startProgressUpdates();
    }


    /**
     * Builds a new MediaPlayer for musicPath at the given volume and prepares it synchronously.
     * The caller releases any previous player first, as onSongSelected does.
     */
    private void prepareMusicPlayer(float musicVolume) {
        if (musicPath == null || TextUtils.isEmpty(musicPath)) {
            return;
        }
        try {
            musicPlayer = new MediaPlayer();
            musicPlayer.setDataSource(musicPath);
            musicPlayer.setVolume(musicVolume, musicVolume);
            musicPlayer.prepare();
            musicPlayer.setOnPreparedListener(this);
            musicPlayer.setOnErrorListener(this);
            // With this activity as completion listener, the music loops from 0 through
            // onCompletion.
            musicPlayer.setOnCompletionListener(this);


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the replay button. It restarts the view from trimStart (or 0), restarts the
     * music from its start and restarts the progress loop.
     */
    private void playVideo(View view) {
        if (videoView != null) {
            videoView.seekTo(isTrimming ? (int) trimStart : 0);
            videoView.start();
            binding.playPauseBtn.setImageResource(R.drawable.ic_pause_new);
            startProgressUpdates();
            if (musicPlayer != null) {
                musicPlayer.seekTo(0);
                musicPlayer.start();
            }
        }
    }

    /**
     * Shows a toast only; the arguments are not inspected and false is returned.
     */
    private boolean showPlayError(MediaPlayer mp, int what, int extra) {

        Toast.makeText(this, "Cannot play this video!", Toast.LENGTH_SHORT).show();

        return false;
    }

    /**
     * Opens the audio tool the same way as the trim tool, also passing the music path, both
     * volumes and the range length under extra_duration_add.
     */
    private void showMusicFragment() {
        pauseAll();
        pauseMusic();

        Bundle bundle = new Bundle();
        bundle.putString("video_path", videoPath);
        bundle.putBoolean("is_trim", isTrimming);
        bundle.putLong("start_time_trim", trimStart);
        bundle.putLong("end_time_trim", trimEnd);
        bundle.putFloat("left_progress", leftProgress);
        bundle.putFloat("right_progress", rightProgress);
        bundle.putFloat("speed_frame_video", frameSpeed);
        bundle.putFloat("speed_video", videoSpeed);
        bundle.putString("music_path", musicPath);
        bundle.putFloat("extra_volume_video", videoVolume);
        bundle.putFloat("extra_volume_add", musicVolume);
        bundle.putLong("extra_duration_add", trimDuration);
        binding.saveBtn.setVisibility(View.GONE);
        AudioEditFragment audioFragment = AudioEditFragment
                .newInstance(bundle, this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.bottom, audioFragment)
                .addToBackStack(SpeedFragment.class.getSimpleName())
                .commit();
    }

    private void pauseMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * Stops the progress loop, clears isPlaying, shows the play icon and pauses the view. Music is
     * not touched, which is why callers pair this with pauseMusic.
     */
    private void pauseAll() {
        // The handler is created lazily, so it may not exist yet.
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        isPlaying = false;
        binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
        if (videoView != null)
            videoView.pause();
    }

    /**
     * Opens the speed tool with the same trim and speed state, plus speedPosition.
     */
    private void showSpeedFragment() {
        pauseAll();
        pauseMusic();
        Bundle bundle = new Bundle();
        bundle.putString("video_path", videoPath);
        bundle.putBoolean("is_trim", isTrimming);
        bundle.putLong("start_time_trim", trimStart);
        bundle.putLong("end_time_trim", trimEnd);
        bundle.putFloat("left_progress", leftProgress);
        bundle.putFloat("right_progress", rightProgress);
        bundle.putFloat("speed_frame_video", frameSpeed);
        bundle.putFloat("speed_video", videoSpeed);
        bundle.putInt("speed_position_video", speedPosition);
        binding.saveBtn.setVisibility(View.GONE);

        SpeedFragment speedFragment = SpeedFragment.newInstance(this, bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.bottom, speedFragment)
                .addToBackStack(SpeedFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Stops, resets and releases the music player, then nulls the field so every later musicPlayer
     * check sees no music. Does nothing when no player exists.
     */
    private void releaseMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.reset();
            musicPlayer.release();
            musicPlayer = null;
        }
    }
    /**
     * Clears isSpeedChanged and pauses. videoSpeed, frameSpeed and the player's rate are left as
     * they were.
     */
    @Override
    public void onDismiss() {
        isSpeedChanged = false;
        pauseAll();
    }

    @Override
    public void onSpeedSelected(float speed, int position) {
        isSpeedChanged = true;
        videoSpeed = speed;
        // Speed 0.5 gives a frameSpeed of 2, so a 10 s range is shown as 20 s.
        frameSpeed = 1f / videoSpeed;
        speedPosition = position;
        PlaybackParams pb = new PlaybackParams();
        pb.setSpeed(videoSpeed);
        // Only the video player's rate changes; the music keeps its own rate. A tool opened with
        // function_type may answer before the video is prepared.
        if (videoPlayer != null) videoPlayer.setPlaybackParams(pb);
        // updatePlayButton(true) shows the pause icon and restarts the progress loop.
        isPlaying = true;
        updatePlayButton(isPlaying);
        binding.durationText.setText(MediaHelper.formatDuration(
                (long) (originalDuration * frameSpeed)));
    }

    /**
     * Clears the music flag and sets both volumes back to 1. musicPath and the music player are
     * left in place.
     */
    @Override
    public void onCancel() {
        isMusicChanged = false;
        musicVolume = 1f;
        videoVolume = 1f;
    }

    /**
     * The whole clip counts again from 0; trimEnd keeps its last value.
     */
    @Override
    public void onReset() {
        isTrimming = false;
        trimStart = 0;
        // Re-reads the length from the file, because onTrimApplied replaced originalDuration with
        // the trimmed length.
        originalDuration = MediaHelper.getDurationFromPath(videoPath);
        trimDuration = originalDuration;
        pauseAll();
    }

    /**
     * Shows the Save button again; each tool opener hides it.
     */
    @Override
    public void onDone() {
        binding.saveBtn.setVisibility(View.VISIBLE);

    }

    /**
     * Drops the added music by clearing its path and flag, reapplies videoVolume to the video
     * player and releases the music player.
     */
    @Override
    public void clearSelection() {
        if (musicPath != null) {
            musicPath = null;
            isMusicChanged = false;
        }
        if (videoView != null && videoPlayer != null) {
            videoPlayer.setVolume(videoVolume, videoVolume);
        }
        releaseMusicPlayer();
    }

    /**
     * Applies the new volumes at once to whichever players exist.
     */
    @Override
    public void onVolumeChanged(float forVideo, float forMusic) {
        videoVolume = forVideo;
        musicVolume = forMusic;
        if (musicPlayer != null) {
            musicPlayer.setVolume(musicVolume, musicVolume);
        }
        if (videoPlayer != null) {
            videoPlayer.setVolume(videoVolume, videoVolume);
        }
    }

    /**
     * Seeks to an absolute position sent by a tool. videoView must already be set.
     */
    @Override
    public void onCurrentPosition(long positionMs) {
        videoView.seekTo((int) positionMs);
    }

    /**
     * A null path is ignored. Otherwise the old music player is released, the video is paused at
     * the start of the range, and a new player is prepared at the current musicVolume. The next
     * play then starts the music at the video position minus trimStart, which is 0.
     */
    @Override
    public void onSongSelected(String songPath) {
        if (songPath != null) {
            releaseMusicPlayer();
            isMusicChanged = true;
            musicPath = songPath;
            if (videoView != null) {
                isPlaying = false;
                videoView.seekTo(isTrimming ? (int) trimStart : 0);
                videoView.pause();
                updatePlayButton(isPlaying);
            }
            prepareMusicPlayer(musicVolume);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.bottom);
        Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
        // A saving screen in R.id.container takes the back press ahead of any tool in R.id.bottom.
        // Each open tool handles its own back press.
        if (container instanceof VideoSavingFragment) {
            ((VideoSavingFragment) container).onBackPressed();
        } else if (fragment instanceof TrimVideoFragment) {
            ((TrimVideoFragment) fragment).onBackPressed();
        } else if (fragment instanceof AudioEditFragment) {
            ((AudioEditFragment) fragment).onBackPressed();
        } else if (fragment instanceof SpeedFragment) {
            ((SpeedFragment) fragment).onBackPressed();
        } else {
            // With nothing open, the activity stops playback, deletes the file at musicPath from
            // disk and from MediaStore, and then finishes.
            stopVideo();
            if (musicPath != null) {
                new File(musicPath).delete();

                MediaHelper.deleteFileFromMediaStore(getContentResolver(), musicPath);
            }
            super.onBackPressed();
        }

    }

    /**
     * Cancels the notification with the given id through the system NotificationManager.
     */
    public void cancelNotification(int id) {
        NotificationManager nManager = (NotificationManager) getSystemService
                (NOTIFICATION_SERVICE);
        nManager.cancel(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speed_btn:
                showSpeedFragment();
                break;
            case R.id.trim_btn:
                showTrimFragment();
                break;
            case R.id.music_btn:
                // The music tool needs premium unless ads are disabled app-wide; otherwise the
                // premium dialog is shown.
                if (!IapHelper.getInstance(this).isPremium() && !ScreenCaptureApplication.adDisabled)
                    new PremiumDialog().show(getSupportFragmentManager(), PremiumDialog.class.getSimpleName());
                else
                    showMusicFragment();
                break;
            case R.id.save_btn:
                // Saving needs at least one edit: music, speed or trim. With none, only a toast
                // appears.
                if (!(isMusicChanged || isSpeedChanged || isTrimming)) {
                    ToastUtils.showToast(getApplicationContext(),
                            getString(R.string.edit_first));
                    return;
                }
                MainActivity.firstLaunch.set(true);
                startSaveService();
                // Resetting adDisabled after a save means the music tool asks for premium again
                // for non-premium users.
                ScreenCaptureApplication.adDisabled = false;
                Analytics.logEvent("fun_click_save_video");
                break;
        }
    }

    /**
     * Completion listener of the music player only, since the video's completion is handled in
     * initVideoView. It loops the music from 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
        if (!mp.isPlaying())
            mp.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_edit_video);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The handler is static, runs on the main looper and is cleared in onDestroy. A
        // MSG_SHOW_FRAGMENT message must carry a non-null obj, whose string goes to
        // VideoSavingFragment.
        messageHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(@NonNull Message message) {
                if (message.what == MSG_SHOW_FRAGMENT) {
                    VideoSavingFragment savingFragment = VideoSavingFragment.newInstance(message.obj.toString());

                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, savingFragment)
                            .addToBackStack(savingFragment.getClass().getSimpleName())
                            .commit();
                }
            }
        };
        Intent intent = getIntent();
        cancelNotification(5002);
        functionType = intent.getIntExtra("function_type", 0);
        // key_preview decides how edit_video is read. By default it is a URI string resolved to a
        // path; in preview mode it is already a path, and a file URI is built from it.
        if (!intent.getBooleanExtra("key_preview", false)) {
            videoUri = Uri.parse(intent.getStringExtra("edit_video"));
            videoPath = ShareUtils.getPathFromUri(getApplicationContext(), videoUri);
        } else {
            videoPath = intent.getStringExtra("edit_video");
            videoUri = FileUris.getFileUri(this, new File(videoPath));
        }
        // Integer division drops the remainder, so 90500 ms becomes 90.
        videoDurationSec = VideoHelper.getVideoDurationMs(videoPath) / 1000;

        // The duration above is read before this existence check. A missing file finishes the
        // activity before any controls are set up.
        if (!new File(videoPath).exists()) {
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initControls();
        // Open the requested editing tool right away: 1 music, 2 trim, 3 speed.
        switch (functionType) {
            case 1:
                // Through the music button, so the premium check holds here too.
                onClick(binding.musicBtn);
                break;
            case 2:
                showTrimFragment();
                break;
            case 3:
                showSpeedFragment();
                break;
        }
        Analytics.logEvent("start_edit_video_screen");
    }

    /**
     * Sets up the video view, seek bar and button listeners, reads the full duration and loads the
     * banner. It runs once from onCreate after the file is known to exist.
     */
    private void initControls() {
        initVideoView(videoUri, false);
        binding.videoSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress,
                                                  boolean fromUser) {
                        // Records whether the latest change came from the user, so
                        // onStopTrackingTouch ignores a touch that moved nothing.
                        isSeeking = fromUser;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (videoView == null) {
                            return;
                        }
                        if (!isSeeking) {
                            return;
                        }
                        // In trim mode the bar counts from trimStart, so trimStart is added back;
                        // a progress of 1500 with trimStart 2000 seeks to 3500.
                        videoView.seekTo(isTrimming ? (int) (seekBar.getProgress() + trimStart) :
                                seekBar.getProgress());
                        isPlaying = true;
                        updatePlayButton(isPlaying);
                        videoView.start();
                        binding.playPauseBtn.setImageResource(R.drawable.ic_pause_new);
                        if(musicPlayer != null) {
                            // Music follows the seek bar value, which in trim mode is relative to
                            // trimStart. If music is longer than progress, it seeks straight there.
                            if ((musicPlayer.getDuration() > seekBar.getProgress())) {
                                musicPlayer.seekTo(seekBar.getProgress());
                                if (!musicPlayer.isPlaying() && isPlaying)
                                    musicPlayer.start();

                            } else if (musicPlayer.getDuration() <= seekBar.getProgress()) {
                                try {
                                    int pos = seekBar.getProgress() % musicPlayer.getDuration();

                                    musicPlayer.seekTo(pos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });

        binding.playPauseBtn.setVisibility(View.VISIBLE);
        binding.playPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three cases: an empty trim range never starts, a playing view pauses together
                // with its music, and a paused view starts.
                if (trimDuration == 0) {
                    if (videoView != null) {
                        videoView.pause();
                    }
                    binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
                } else if (isPlaying) {
                    isPlaying = !isPlaying;
                    if (videoView != null) {
                        videoView.pause();
                    }
                    binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
                    if (musicPlayer != null && musicPlayer.isPlaying())
                        musicPlayer.pause();

                } else {
                    isPlaying = !isPlaying;
                    if (videoView != null) {
                        videoView.start();
                    }
                    binding.playPauseBtn.setImageResource(R.drawable.ic_pause_new);
                    // Restarts the progress loop, which stopped when playback was last paused.
                    updatePlayButton(isPlaying);
                    // Music resumes only while its position is below the video length. It is then
                    // moved to the time played since trimStart, as the seek bar counts it.
                    if (musicPlayer != null && musicPlayer.getCurrentPosition() < videoView.getDuration()) {
                        musicPlayer.start();
                        musicPlayer.seekTo((int) (videoView.getCurrentPosition() - trimStart));
                    }
                }
            }
        });


        // Replay always restarts from the beginning of the range rather than resuming.
        binding.replayBtn.setOnClickListener(this::playVideo);
        // The back button stops playback and finishes directly, without going through
        // onBackPressed, so no tool handling or music file deletion happens.
        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                finish();
            }
        });

        binding.musicBtn.setOnClickListener(this);
        binding.trimBtn.setOnClickListener(this);
        // The full length is read after initVideoView. trimDuration starts equal to it, so the bar
        // covers the whole clip until a trim is applied.
        originalDuration = MediaHelper.getDurationFromPath(videoPath);
        trimDuration = originalDuration;
        binding.saveBtn.setOnClickListener(this);
        binding.speedBtn.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Loads an adaptive banner into layout_ads.
        AdHelper.loadBannerWithOptions(this, findViewById(R.id.layout_ads),
                getString(R.string.admob_banner_id), BannerAd.BannerAdSize.ADAPTIVE);
    }

    private ProgressDialog progressDialog;

    /**
     * The handle fractions arrive as right and then left. originalDuration becomes the trimmed
     * length, so the label shows it scaled by frameSpeed; 2000 to 7000 at speed 1 shows 5 s.
     */
    @Override
    public void onTrimApplied(long start, long end, float right, float left) {
        isTrimming = true;
        trimStart = start;
        trimEnd = end;
        trimDuration = end - start;
        originalDuration = trimDuration;
        leftProgress = left;
        rightProgress = right;
        binding.videoSeekBar.setMax((int) trimDuration);
        binding.videoSeekBar.setProgress(0);
        binding.durationText.setText(MediaHelper.formatDuration(
                (long) (originalDuration * frameSpeed)));
        binding.currentTimeText.setText(MediaHelper.formatDuration(0) + "/");

        // An empty range stops both players. Otherwise the view jumps to trimStart without
        // starting, so videoView must be set here.
        if (this.trimDuration == 0) {

            isPlaying = false;
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.seekTo(0);
                musicPlayer.pause();
            }
            videoView.pause();
        } else {
            videoView.seekTo((int) trimStart);
        }

    }


    /**
     * Stops the loop and playback and releases the music player. It also nulls the static handler
     * so later lookups find null instead of this activity's handler.
     */
    @Override
    protected void onDestroy() {
        pauseAll();
        stopVideo();
        releaseMusicPlayer();
        messageHandler = null;
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Returning false makes MediaPlayer call the completion listener after an error, which here
     * restarts the music from 0.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Pauses video and music and shows the play icon. The progress handler is not cleared here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();

            isPlaying = false;
            binding.playPauseBtn.setImageResource(R.drawable.ic_play_new);
        }
        pauseMusic();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the resume fields under their keys before the superclass saves the rest.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(resumeWindowKey, resumeWindowIndex);
        outState.putLong(resumePositionKey, resumePosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the icon to match playing, and starts or stops the progress loop to match.
     */
    private void updatePlayButton(boolean playing) {
        binding.playPauseBtn.setImageResource(playing ? R.drawable.ic_pause_new : R.drawable.ic_play_new);
        if (playing) {
            startProgressUpdates();
        } else {
            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * stopPlayback ends the view's playback; it is used before leaving the screen.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Creates the handler on first use. Otherwise it clears pending callbacks so only one loop
     * runs, and the first tick comes after 500 ms.
     */
    private void startProgressUpdates() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        } else {
            progressHandler.removeCallbacksAndMessages(null);
        }
        progressHandler.postDelayed(progressRunnable, 500);
    }
}
