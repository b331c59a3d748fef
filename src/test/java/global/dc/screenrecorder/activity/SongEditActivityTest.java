/*
 * Exercises SongEditActivity against audio files registered in FakeMediaStore: listing, search,
 * sorting, the per-row range bar, playback and the cut it returns. song writes a clip and its
 * media-store row, and open builds the activity and waits until the list shows the expected number
 * of bound rows. choose expands a row until its range bar has a width, and drag sends a down,
 * move, up sequence through the root view at the bar's position in the window. Each test installs
 * the store itself, because the root it returns is where the songs are written.
 */
package global.dc.screenrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.TestClips;
import global.dc.screenrecorder.custom.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Picking and cutting a song from the device's mp3 files. */
@RunWith(RobolectricTestRunner.class)
public class SongEditActivityTest {

    private static File song(File root, String name, int seconds) throws Exception {
        File file = TestClips.music(new File(root, name), seconds);
        TestClips.describe(file);
        // The duration is stored in milliseconds: 5 seconds becomes 5000. The L suffix makes the
        // product a long.
        FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, seconds * 1000L);
        return file;
    }

    private static String name(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so callers
        // first wait for that holder.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Drags along the bar as a finger does: through the window, at the bar's place on screen. */
    private static void drag(RangeSeekBar bar, float from, float to) {
        // An unlaid bar has no height or position, so the touch coordinates would be meaningless.
        assertTrue(bar.getHeight() > 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // from and to are x offsets from the bar's left edge. y is the bar's vertical centre, both
        // in window coordinates.
        float y = at[1] + bar.getHeight() / 2f;
        // Dispatching from the root view sends the events through normal hit testing to the bar,
        // as a real finger would.
        View window = bar.getRootView();
        // All three events share down time t and follow it by 0, 50 and 100 ms. The single move
        // sits at the midpoint: dragging from width-1 to 0 passes through about width/2.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + from, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + (from + to) / 2, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + to, y, 0));
    }

    /** Opened as the music tool opens it, once it lists that many rows. */
    private static SongEditActivity open(int rows) throws Exception {
        SongEditActivity activity = Robolectric.buildActivity(SongEditActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Waiting for the last row's holder as well as the count ensures that name() and the play
        // buttons can reach every row.
        TestClips.await(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return activity;
    }

    /** Clicks a row, which shows its range bar and "use". */
    private static View choose(RecyclerView list, int row) throws Exception {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The range bar has no width until the row's expansion has been laid out, and drag needs
        // that width.
        TestClips.await(() -> list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.seekbar).getWidth() > 0);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    @Test
    public void listsSearchesSortsAndCutsTheChosenRange() throws Exception {
        File root = FakeMediaStore.install();
        song(root, "Bob's.mp3", 5);
        song(root, "tone.mp3", 4);
        song(root, "blip.mp3", 1);
        song(root, "wave.wav", 3);
        // Four files are registered but two rows are expected: blip.mp3 and wave.wav do not appear
        // in the list.
        SongEditActivity activity = open(2);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals("Bob's", name(list, 0));

        SearchView search = activity.findViewById(R.id.search_view);
        // The search ignores case: "TON" matches tone. Clearing the query brings both rows back.
        search.setQuery("TON", false);
        TestClips.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("tone", name(list, 0));
        search.setQuery("", false);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.by_name_btn_ds, 0);
        TestClips.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("tone", name(list, 0));

        // Play on a row not chosen yet takes its whole song, not an empty range.
        View play = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play);
        play.performClick();
        play.performClick();
        assertNotEquals(activity.getString(R.string.time_fail), ShadowToast.getTextOfLatestToast());

        View row = choose(list, 1);
        RangeSeekBar bar = row.findViewById(R.id.seekbar);
        // Dragging from the right end to the left edge squeezes the range. Use then shows exactly
        // one time_fail toast and the screen stays open.
        drag(bar, bar.getWidth() - 1, 0);
        int toasts = ShadowToast.shownToastCount();
        row.findViewById(R.id.iv_use).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.time_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Two taps with no movement set the range again. The expected length is read back from the
        // bar and cut to whole seconds by integer division: 3400 ms gives 3.
        drag(bar, bar.getWidth() - 1, bar.getWidth() - 1);
        drag(bar, bar.getWidth() / 5f, bar.getWidth() / 5f);
        long length = (bar.getSelectedMaxValue().longValue() - bar.getSelectedMinValue().longValue()) / 1000;
        row.findViewById(R.id.iv_use).performClick();
        // The cut runs asynchronously, so the test waits for the activity to finish before reading
        // the result.
        TestClips.await(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.hasExtra("duration"));
        // The file named by song_uri must last within 0.2 of the selected range, in seconds.
        assertEquals(length, TestClips.duration(result.getStringExtra("song_uri")), 0.2);
    }
    @Test
    public void aRangeMovedOnTheChosenRowLeavesTheSongAnotherRowPlaysAndStartsItsOwn() throws Exception {
        File root = FakeMediaStore.install();
        song(root, "beat.mp3", 5);
        song(root, "tone.mp3", 4);
        SongEditActivity activity = open(2);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        RangeSeekBar bar = choose(list, 0).findViewById(R.id.seekbar);
        // Row 1's song starts playing while row 0 is the chosen row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_play).performClick();
        ShadowLooper.idleMainLooper();
        // Dragging the left thumb halfway across the 5-second song's bar moves the range start
        // past 1000 ms.
        drag(bar, 0, bar.getWidth() / 2f);
        ShadowLooper.idleMainLooper();
        // The other row's song plays on from where it was, not from this row's start.
        long start = bar.getSelectedMinValue().longValue();
        assertTrue(start > 1000);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer")).getCurrentPosition() < start);
        // Played again, the chosen row's song starts at its range's start.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer")).getCurrentPosition() >= start);
    }

    @Test
    public void aSongThatCannotBeCutIsRefused() throws Exception {
        // The file is deleted after the list has loaded, so the row is still there but nothing can
        // be cut from it. Use shows can_not_pick_this_music and the screen stays open.
        File gone = song(FakeMediaStore.install(), "gone.mp3", 3);
        SongEditActivity activity = open(1);
        gone.delete();
        choose(activity.findViewById(R.id.recycle_view), 0).findViewById(R.id.iv_use).performClick();
        TestClips.await(() -> activity.getString(R.string.can_not_pick_this_music).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
