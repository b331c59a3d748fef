/*
 * Lets the user choose the part of a video to keep on a thumbnail timeline and reports it through
 * TrimCallback. onInitView reads the path, speed and any earlier trim from the arguments, primes
 * the timeline and hooks its delegate. A handle move refreshes the range label and seeks the
 * preview. Done reports the range in milliseconds, while close and back report a reset. Both exits
 * pop the back stack first and end with onDone.
 */
package global.dc.screenrecorder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.databinding.TrimLayoutBinding;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.videoview.VideoTimelineView;

/**
 * Trim tool: two handles on the video's thumbnail strip pick the kept range, as 0..1 of the full
 * length. Done hands the range to the editor in milliseconds; close and back turn trimming off.
 */
public class TrimVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only in newInstance and not kept in the arguments, so a fragment the system recreates
     * has it null; every use checks for that.
     */
    private TrimCallback trimCallback;
    private TrimLayoutBinding binding;
    /**
     * Full length in milliseconds; handle progress times this gives a position in the video.
     */
    private long videoDuration;
    /**
     * Used only to scale the shown times; the positions passed to the callback stay unscaled.
     */
    private float frameSpeed = 1f;

    public static TrimVideoFragment newInstance(Bundle args, TrimCallback trimCallback) {
        TrimVideoFragment fragment = new TrimVideoFragment();
        fragment.trimCallback = trimCallback;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_trim_layout, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onInitView() {
        Bundle args = getArguments();
        String videoPath = args.getString("video_path");
        videoDuration = MediaHelper.getDurationFromPath(videoPath);
        frameSpeed = args.getFloat("speed_frame_video", 1f);
        // The handles come back where the last trim left them; without a trim the whole clip is kept.
        boolean isTrim = args.getBoolean("is_trim", false);
        binding.videoTimeline.setVideoPath(videoPath);
        binding.videoTimeline.setLeftProgress(isTrim ? args.getFloat("left_progress", 0f) : 0f);
        binding.videoTimeline.setRightProgress(isTrim ? args.getFloat("right_progress", 1f) : 1f);
        // Both handles report the same way, so the preview jumps to whichever handle moved; the
        // start and end of a drag need no handling.
        binding.videoTimeline.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
            @Override
            public void onLeftProgressChanged(float progress) {
                onHandleMoved(progress);
            }

            @Override
            public void onRightProgressChanged(float progress) {
                onHandleMoved(progress);
            }

            @Override
            public void didStartDragging() {
            }

            @Override
            public void didStopDragging() {
            }
        });
        // Set once before any drag, so the restored range is shown straight away.
        updateRangeText();
        binding.doneBtn.setOnClickListener(this);
        binding.closeBtn.setOnClickListener(this);
    }

    /**
     * The preview follows the handle being dragged.
     */
    private void onHandleMoved(float progress) {
        updateRangeText();
        if (trimCallback != null) {
            // Example: progress 0.25 of a 60000 ms video seeks the preview to 15000 ms.
            trimCallback.onCurrentPosition((long) (progress * videoDuration));
        }
    }

    private long getStartMs() {
        // The cast truncates toward zero; a left handle at 0.3333 of 10000 ms gives 3333 ms.
        return (long) (binding.videoTimeline.getLeftProgress() * videoDuration);
    }

    private long getEndMs() {
        return (long) (binding.videoTimeline.getRightProgress() * videoDuration);
    }

    /**
     * Shows the kept range and its length, scaled by the chosen speed as the editor shows times.
     */
    private void updateRangeText() {
        // Example: a start of 2000 ms and an end of 8000 ms at speed 0.5 show 1000 ms - 4000 ms
        // with 3000 ms in brackets, each passed through formatDuration.
        binding.seekbar.setText(MediaHelper.formatDuration((long) (getStartMs() * frameSpeed))
                + " - " + MediaHelper.formatDuration((long) (getEndMs() * frameSpeed))
                + " (" + MediaHelper.formatDuration((long) ((getEndMs() - getStartMs()) * frameSpeed)) + ")");
    }

    @Override
    public void onBackPressed() {
        // popBackStack is carried out later, so the callbacks below still run while this fragment
        // is attached.
        getActivity().getSupportFragmentManager().popBackStack();
        if (trimCallback != null) {
            // On this path onReset always comes before onDone.
            trimCallback.onReset();
            trimCallback.onDone();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            onBackPressed();
        } else if (id == R.id.done_btn) {
            getActivity().getSupportFragmentManager().popBackStack();
            if (trimCallback != null) {
                // The range is read before the view goes away, and the progresses are passed right
                // first, as the interface declares them.
                trimCallback.onTrimApplied(getStartMs(), getEndMs(),
                        binding.videoTimeline.getRightProgress(), binding.videoTimeline.getLeftProgress());
                trimCallback.onDone();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the binding's views still exist.
        binding.videoTimeline.destroy();
        super.onDestroyView();
    }

    public interface TrimCallback {
        void onTrimApplied(long startMs, long endMs, float rightProgress, float leftProgress);

        void onReset();

        void onCurrentPosition(long positionMs);

        void onDone();
    }
}
