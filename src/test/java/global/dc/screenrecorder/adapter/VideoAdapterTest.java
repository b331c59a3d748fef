/*
 * Checks VideoAdapter's selection rules: a tap before selection mode, a long press that starts it,
 * later taps that toggle, and select-all. Rows are created and bound by hand into a bare
 * FrameLayout, with no RecyclerView. The listener records each call together with the video's
 * isSelected value at that moment, so the expected strings show the state the adapter reported.
 */
package global.dc.screenrecorder.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    @Test
    public void aLongPressStartsSelectionAndTapsThenToggle() {
        Context context = RuntimeEnvironment.getApplication();
        List<Video> videos = Arrays.asList(video(1), video(2), video(3));
        List<String> calls = new ArrayList<>();
        VideoAdapter adapter = new VideoAdapter(context, new ArrayList<>(videos)).setActionListener(new VideoAdapter.VideoActionListener() {
            @Override
            public void onMoreClick(Video video, ImageView anchor) {
            }

            @Override
            public void onItemSelected(Video video) {
                calls.add("tap " + video.getName() + " " + video.isSelected());
            }

            @Override
            public void onItemLongClick(Video video) {
                calls.add("long " + video.getName() + " " + video.isSelected());
            }

            @Override
            public void onEditRequested(Uri uri) {
            }
        });
        View first = bind(adapter, 0);
        View second = bind(adapter, 1);

        // With no selection yet, a tap reports v1 unselected and selects nothing.
        first.performClick();
        // Consumed, so the finger's lift is no tap that toggles it back.
        assertTrue(second.performLongClick());
        // Once selection has started, each tap on v1 flips it, first to true and then to false. In
        // the end only v2 is selected and v1's checkbox is clear.
        first.performClick();
        first.performClick();
        assertEquals(Arrays.asList("tap v1 false", "long v2 true", "tap v1 true", "tap v1 false"), calls);
        assertFalse(((CheckBox) first.findViewById(R.id.checkbox_edit)).isChecked());
        assertEquals(Arrays.asList(videos.get(1)), adapter.getSelectedVideos());

        // Select all selects the rest; pressed again with all selected, it clears them.
        adapter.toggleAllSelection();
        assertEquals(3, adapter.selectedCount());
        adapter.toggleAllSelection();
        assertEquals(0, adapter.selectedCount());
    }

    private static Video video(int n) {
        // Paths under /none do not exist on disk, so the adapter is tested without real media.
        return new Video(n, "v" + n, 65_000, "/none/v" + n + ".mp4", "160x120", 1_000_000, 1_600_000_000L);
    }

    private static View bind(VideoAdapter adapter, int position) {
        // The parent is needed only for inflation. The view is added to it after binding so that
        // click handling runs on an attached view hierarchy.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        VideoAdapter.VideoHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        parent.addView(holder.itemView);
        return holder.itemView;
    }
}
