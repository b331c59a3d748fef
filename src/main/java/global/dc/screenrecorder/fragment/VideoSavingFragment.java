/*
 * Shows export progress and ends the editing flow when an export finishes. newInstance builds the
 * fragment and replaces the static progressHandler with one bound to that instance on the main
 * looper, so reports sent from any thread reach the UI thread. onProgress updates the bar and
 * label. On failure it closes this page with a toast. On completion it opens ShareVideoAcitivity
 * with the output path and finishes the host with RESULT_OK.
 */
package global.dc.screenrecorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.ShareVideoAcitivity;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.ToastUtils;

/**
 * Covers the editor while RecordService exports. RecordService reports through progressHandler
 * (what MSG_PROGRESS, arg1 percent; 100 is done, below 0 failed). Done opens the result; cancel
 * stops the export.
 */
public class VideoSavingFragment extends BaseFragment {
    public static final int MSG_PROGRESS = 10;
    /**
     * Static and replaced by every newInstance, so only the newest fragment receives reports.
     */
    public static Handler progressHandler;

    private String outputPath;
    private ProgressBar progressBar;
    private TextView progressText;

    public static VideoSavingFragment newInstance(String outputPath) {
        VideoSavingFragment fragment = new VideoSavingFragment();
        Bundle args = new Bundle();
        args.putString("output_path", outputPath);
        fragment.setArguments(args);
        // Made here rather than with the view, so a report sent while the fragment is being added
        // is not lost.
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                if (message.what == MSG_PROGRESS) {
                    // Messages with any other what value are ignored.
                    fragment.onProgress(message.arg1);
                }
            }
        };
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_saving, container, false);
    }

    @Override
    protected void onInitView() {
        outputPath = getArguments().getString("output_path");
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        progressText = (TextView) findView(R.id.tv_progress);
        findView(R.id.btn_cancel).setOnClickListener(v -> onBackPressed());
    }

    private void onProgress(int percent) {
        FragmentActivity activity = getActivity();
        // Reports that arrive before onInitView has found the views, or after the fragment has
        // left its activity, are dropped.
        if (activity == null || progressBar == null) return;
        if (percent < 0) {
            ToastUtils.showToast(activity, R.string.save_fail);
            activity.getSupportFragmentManager().popBackStack();
            return;
        }
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
        // Any value of 100 or more counts as done.
        if (percent >= 100) {
            Intent intent = new Intent(activity, ShareVideoAcitivity.class);
            intent.putExtra("edit_video", outputPath);
            startActivity(intent);
            // setResult comes before finish so the result is set while the host is still running.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Back leaves the export: RecordService's stop action marks it idle and deletes its files.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getContext(), RecordService.class);
        // Built from the same prefix that ToolEditFragment puts before its actions; the full
        // string must match what RecordService listens for.
        intent.setAction("com.dah.customnotification.action.stop.excute.video");
        getContext().startService(intent);
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
