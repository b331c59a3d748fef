/*
 * Edits the music added to a video. One bar for each track sets its volume, a button opens
 * SongEditActivity to choose a song, and another clears it. Starting values come from the
 * arguments. Every change goes to AudioCallback at once rather than on done, so done only pops the
 * page and calls onDone, while close and back call onCancel first. The bars hold 0..100 and report
 * that value divided by 100.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.SongEditActivity;
import global.dc.screenrecorder.fragment.BaseFragment;
import global.dc.screenrecorder.utils.MediaHelper;

import java.io.File;

/**
 * Music tool: picks a song range through SongEditActivity and sets the video and music volumes
 * (0..1). Done keeps the music; close and back cancel it.
 */
public class AudioEditFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * onActivityResult matches this code to tell the song pick apart from other results.
     */
    public static final int REQUEST_PICK_MUSIC = 1910;

    /**
     * Set only in newInstance and not kept in the arguments, so after the system recreates the
     * fragment it is null and nothing is reported; each use checks for that.
     */
    private AudioCallback audioCallback;
    private TextView musicNameText;
    private SeekBar videoVolumeBar;
    private SeekBar musicVolumeBar;

    public static AudioEditFragment newInstance(Bundle args, AudioCallback audioCallback) {
        AudioEditFragment fragment = new AudioEditFragment();
        fragment.audioCallback = audioCallback;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_edit, container, false);
    }

    @Override
    protected void onInitView() {
        Bundle args = getArguments();
        musicNameText = (TextView) findView(R.id.tv_music_name);
        videoVolumeBar = (SeekBar) findView(R.id.seekbar_volume_video);
        musicVolumeBar = (SeekBar) findView(R.id.seekbar_volume_music);
        // Volumes arrive as 0..1 and a missing one means full volume; 0.755 becomes progress 75
        // after truncation.
        videoVolumeBar.setProgress((int) (args.getFloat("extra_volume_video", 1f) * 100));
        musicVolumeBar.setProgress((int) (args.getFloat("extra_volume_add", 1f) * 100));
        String musicPath = args.getString("music_path");
        // Without a music_path the label keeps the text the layout gives it.
        if (musicPath != null) {
            showMusic(musicPath, MediaHelper.getDurationFromPath(musicPath));
        }
        videoVolumeBar.setOnSeekBarChangeListener(this);
        musicVolumeBar.setOnSeekBarChangeListener(this);
        findView(R.id.btn_add_music).setOnClickListener(this);
        findView(R.id.btn_remove_music).setOnClickListener(this);
        findView(R.id.done_btn).setOnClickListener(this);
        findView(R.id.close_btn).setOnClickListener(this);
    }

    private void showMusic(String path, long duration) {
        // Shows only the last part of the path plus the length, for example song.mp3 followed by
        // the formatted time in brackets.
        musicNameText.setText(new File(path).getName() + " (" + MediaHelper.formatDuration(duration) + ")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the label and the callback untouched.
        if (requestCode == REQUEST_PICK_MUSIC && resultCode == Activity.RESULT_OK && data != null) {
            String songPath = data.getStringExtra("song_uri");
            // The length here comes from the result, with 0 when it is missing, rather than from
            // the file as in onInitView.
            showMusic(songPath, data.getLongExtra("duration", 0));
            if (audioCallback != null) {
                audioCallback.onSongSelected(songPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
        if (audioCallback != null) {
            audioCallback.onCancel();
            audioCallback.onDone();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_music) {
            // Started through the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(new Intent(getContext(), SongEditActivity.class), REQUEST_PICK_MUSIC);
        } else if (id == R.id.btn_remove_music) {
            // Removing the music changes only the label and tells the callback; both volume bars
            // keep their values.
            musicNameText.setText(R.string.no_music_selected);
            if (audioCallback != null) {
                audioCallback.clearSelection();
            }
        } else if (id == R.id.close_btn) {
            onBackPressed();
        } else if (id == R.id.done_btn) {
            // No onCancel on this path, so a song chosen here is kept.
            getActivity().getSupportFragmentManager().popBackStack();
            if (audioCallback != null) {
                audioCallback.onDone();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audioCallback != null) {
            // Both volumes are sent together whichever bar moved, so bars at 80 and 25 send 0.8
            // and 0.25. The listeners are attached after the starting values are set, and fromUser
            // leaves out changes made in code, so only touches are reported.
            audioCallback.onVolumeChanged(videoVolumeBar.getProgress() / 100f, musicVolumeBar.getProgress() / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface AudioCallback {
        void onSongSelected(String songPath);

        void onVolumeChanged(float forVideo, float forMusic);

        void clearSelection();

        void onCancel();

        void onDone();
    }
}
