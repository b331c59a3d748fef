package global.dc.screenrecorder.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.adapter.CompressInfoAdapter;
import global.dc.screenrecorder.model.SelectableItem;
import global.dc.screenrecorder.utils.MediaStoreUtils;
import global.dc.screenrecorder.utils.ShareUtils;
import global.dc.screenrecorder.utils.VideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses the video under "edit_video" (a URI string) to a smaller size. The short side of the
 * output is the chosen height, at the clip's own bitrate scaled to that size, so the file gets
 * smaller; sizes from the clip's own up are offered but unavailable.
 */
public class CompressActivity extends AppCompatActivity implements CompressInfoAdapter.CompressSelectListener {
    private static final int[] SIZES = {240, 360, 480, 720, 1080};

    private final List<SelectableItem> choices = new ArrayList<>();
    private String videoPath;
    private int videoWidth, videoHeight, ownSize;
    private long videoBitrate;
    private int chosenSize = 0;
    private View progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);
        String uri = getIntent().getStringExtra("edit_video");
        videoPath = uri == null ? null : ShareUtils.getPathFromUri(getApplicationContext(), Uri.parse(uri));
        if (videoPath == null || !new File(videoPath).exists()) {
            Toast.makeText(this, R.string.video_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Pair<Integer, Integer> size = VideoHelper.getVideoSize(new File(videoPath));
        videoWidth = size.first;
        videoHeight = size.second;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            videoBitrate = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            retriever.release();
        } catch (Exception e) {
            // no bitrate: 0 leaves the rate to the encoder
        }
        ownSize = Math.min(videoWidth, videoHeight);
        for (int s : SIZES) {
            choices.add(new SelectableItem(s + "p", s < ownSize));
        }
        ((TextView) findViewById(R.id.tv_video_size)).setText(videoWidth + " x " + videoHeight);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CompressInfoAdapter(this, choices).setSelectListener(this));
        progressLayout = findViewById(R.id.layout_progress);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_compress).setOnClickListener(v -> compress());
    }

    @Override
    public void onCompressSelected(SelectableItem item, int latestSelectedPosition) {
        chosenSize = SIZES[latestSelectedPosition];
    }

    private void compress() {
        if (chosenSize == 0) {
            Toast.makeText(this, R.string.choose_compress_size, Toast.LENGTH_SHORT).show();
            return;
        }
        String outputPath = MediaStoreUtils.newEditedVideoPath();
        // The short side gets the chosen size; -2 keeps the aspect ratio with an even length.
        String scale = videoWidth < videoHeight ? chosenSize + ":-2" : "-2:" + chosenSize;
        // The bitrate scales with the pixel count and caps every second, so even a short clip shrinks.
        String bitrate = String.valueOf(videoBitrate * chosenSize * chosenSize / ((long) ownSize * ownSize));
        String[] command = {"-i", videoPath, "-vf", "scale=" + scale, "-b:v", bitrate,
                "-maxrate", bitrate, "-bufsize", bitrate, "-preset", "ultrafast", outputPath};
        progressLayout.setVisibility(View.VISIBLE);
        FFmpegKit.executeWithArgumentsAsync(command, session -> runOnUiThread(() -> onCompressFinished(outputPath, session)));
    }

    private void onCompressFinished(String outputPath, FFmpegSession session) {
        progressLayout.setVisibility(View.GONE);
        if (session.getReturnCode().isValueSuccess()) {
            MediaStoreUtils.addVideoToGallery(getContentResolver(), getApplicationContext(), outputPath);
            Intent intent = new Intent(this, ShareVideoAcitivity.class);
            intent.putExtra("edit_video", outputPath);
            startActivity(intent);
            finish();
        } else {
            new File(outputPath).delete();
            Toast.makeText(this, R.string.compress_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
