/*
 * Plays one local video full screen. The intent must carry an edit_video string that parses to a
 * URI whose path names an existing file; otherwise a toast is shown and the screen closes. The
 * player gets the file path, a media controller and the dimensions read from the file. It pauses
 * on stop, releases on destroy, and closes on any playback error.
 */
package global.dc.screenrecorder.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.utils.MyVideoView;
import global.dc.screenrecorder.utils.VideoHelper;

import java.io.File;

public class PlayVideoActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener {
    private Uri videoUri;
    private String TAG = PlayVideoActivity.class.getSimpleName();
    private MyVideoView videoView;
    String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);
        if (!getIntent().hasExtra("edit_video")) {
            Toast.makeText(PlayVideoActivity.this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoUri = Uri.parse(getIntent().getStringExtra("edit_video"));
        videoPath = videoUri.getPath();

        if (!new File(videoUri.getPath()).exists()) {
            Toast.makeText(PlayVideoActivity.this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initPlayer();
            Analytics.logEvent("start_play_video_screen");
        }
    }

    private void initPlayer() {
        videoView = findViewById(R.id.player);
        // Any exception during setup is only logged, leaving the screen open without playback.
        try {
            videoView.setVideoPath(videoPath);
            videoView.setMediaController(new MediaController(this));

            Pair<Integer, Integer> videoSize = VideoHelper.getVideoSize(new File(videoPath));
            // The custom view is given the file's width and height, as read by VideoHelper, before
            // playback starts.
            videoView.setVideoDimensions(videoSize.first, videoSize.second);
            videoView.setOnErrorListener(this);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackpress");
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        // videoView stays null when onCreate finished early, hence the null checks here and in
        // onDestroy.
        if (videoView != null) {
            videoView.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(PlayVideoActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
        finish();
        // Returning true keeps VideoView from showing its own error dialog on the closing screen.
        return true;
    }

}
