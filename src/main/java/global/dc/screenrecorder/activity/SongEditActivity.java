/*
 * Lists music loaded by MusicFileManager, lets the user play a chosen range of a song, and trims
 * that range into a new audio file that is handed back to the caller. Songs load once in the
 * background into allMusic and musicList. Search rebuilds musicList and sort reorders it; both
 * release the player because row positions shift. Adapter callbacks share one MediaPlayer and the
 * fields currentIndex, startMs and endMs, while a repeating handler pauses the player once it
 * reaches endMs. Cutting runs FFmpeg asynchronously, and on success the activity sets song_uri and
 * duration as its result and finishes.
 */
package global.dc.screenrecorder.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.adapter.MusicAdapter;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.databinding.FragmentChooseMusicBinding;
import global.dc.screenrecorder.fragment.MusicFileManager;
import global.dc.screenrecorder.model.MusicModel;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.VideoHelper;
import global.dc.screenrecorder.utils.MediaStoreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SongEditActivity extends AppCompatActivity implements
        MusicAdapter.MusicListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    private FragmentChooseMusicBinding binding;

    private MusicAdapter musicAdapter;
    /**
     * Rows the adapter shows. It is handed to the adapter and then cleared, refilled and sorted in
     * place, never reassigned.
     */
    private List<MusicModel> musicList = new ArrayList<>();
    /**
     * Full loaded list, used as the source when filterSongs rebuilds musicList for a query.
     */
    private List<MusicModel> allMusic = new ArrayList<>();
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ImageView coverImage;
    private MediaPlayer mediaPlayer;
    /**
     * Position in musicList of the song the player was last prepared for. It starts at 0, so row 0
     * counts as current before anything is played.
     */
    private int currentIndex = 0;
    private int pendingIndex = 0;
    /**
     * Set by onError and cleared by a successful preparePlayer; while it is true, onCutRange
     * refuses to trim.
     */
    private boolean playError = false;
    /**
     * Message code that progressHandler matches before it updates the dialog.
     */
    private int progressWhat = 0x1213;
    /**
     * Selected range in milliseconds. The playback monitor, preparePlayer's seek and trimAndSave
     * all read it.
     */
    private long startMs = 0;
    private long endMs = 0;
    private long lastPositionMs = 0;
    private int lastIndex;
    /**
     * The last sort applied, so that sortMusic can skip a repeat request; the meaning of each
     * value is given inside sortMusic.
     */
    private int sortDirection;
    private int sortKey;
    private Handler playbackHandler;
    private ProgressDialog progressDialog;
    /**
     * Text built from FFmpeg statistics in onFfmpegFinished; it is set to "" first so appending
     * does not start from null.
     */
    private String progressLog;
    private Handler progressHandler;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout here, so binding's views exist before initViews uses
        // them.
        binding = DataBindingUtil.setContentView(this,R.layout.fragment_choose_music);
        initViews();
    }

    private void setupSearchView(){

        // findViewById returns null when the id is not in the SearchView's layout, so every lookup
        // is checked before it is tinted.
        ImageView searchButton = binding.searchView.findViewById(R.id.search_button);
        if (searchButton != null) {
            searchButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        ImageView closeButton = binding.searchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            closeButton.setColorFilter(getColor(R.color.white70), PorterDuff.Mode.SRC_ATOP);
        }

        ImageView searchIcon = binding.searchView.findViewById(R.id.search_mag_icon);
        if (searchIcon != null) {
            searchIcon.setColorFilter(getColor(R.color.white70), PorterDuff.Mode.SRC_ATOP);
        }

        TextView searchText = binding.searchView.findViewById(R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(getColor(R.color.white));
            searchText.setHintTextColor(getColor(R.color.white70));
        }

        binding.searchView.setQueryHint(getString(R.string.search_view));
        // Lifts the SearchView's default width cap so it can fill the toolbar.
        binding.searchView.setMaxWidth(Integer.MAX_VALUE);

        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false leaves the SearchView's own handling
                // in place.
                filterSongs(newText);
                return false;
            }
        });

    }
    private void closeActivity(View view){
        finish();
    }

    private boolean onSortMenuItemClick(MenuItem item) {
        // Each menu item maps to (direction, key): direction 0 is ascending and 1 descending; key
        // 1 is name and 0 is date added.
        switch (item.getItemId()) {
            case R.id.by_name_btn_as:
                sortMusic(0,1);
            break;
            case R.id.by_name_btn_ds:
                sortMusic(1,1);
            break;
            case R.id.by_added_btn_as:
                sortMusic(0,0);
            break;
            case R.id.by_added_btn_ds:
                sortMusic(1,0);
            break;
        }
        return false;
    }

    public void initViews() {

        binding.toolbar.setNavigationOnClickListener(this::closeActivity);
        binding.toolbar.inflateMenu(R.menu.sort_music);
        binding.toolbar.setOnMenuItemClickListener(this::onSortMenuItemClick);
        setupSearchView();
        // The adapter must exist before loadMusic, because onPostExecute notifies it.
        musicAdapter = new MusicAdapter(musicList, this, this);

        emptyView = findViewById(R.id.tv_no_video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView = findViewById(R.id.recycle_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(musicAdapter);

        loadMusic();
        initProgressHandler();
    }
    private void initProgressHandler() {
        // Bound to the main looper, so setProgress runs on the UI thread even when messages come
        // from FFmpeg's callback thread.
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                // Only messages carrying progressWhat are handled; the null check covers progress
                // that arrives before the dialog exists.
                if (message.what == progressWhat) {
                    if (progressDialog != null) {
                        progressDialog.setProgress(message.arg1);
                    }
                }
            }
        };
    }
    /**
     * The files are read on a pool thread; the lists are filled and the adapter is notified only
     * in onPostExecute, on the main thread. A load exception leaves the list empty, so the empty
     * view shows. allMusic is never cleared, and loadMusic is called only once, from initViews.
     */
    private void loadMusic() {
        (new AsyncTask<Void, Void, Void>(){
            final List<MusicModel> found = new ArrayList<>();
            protected Void doInBackground(Void... voids) {
                try {
                    found.addAll(MusicFileManager.getInstance().loadMusicFiles(SongEditActivity.this));
                } catch (Exception exception) {}

                return null;
            }
            @SuppressLint({"NotifyDataSetChanged"})
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                musicList.clear();
                musicList.addAll(found);
                allMusic.addAll(musicList);
                musicAdapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onPlayChanged(int pos) {
        // Play and pause toggle only an existing player; with no player yet, the tap does nothing.
        if (mediaPlayer == null)
            return;

        // The range must be longer than one second. Before any range is set, startMs and endMs are
        // both 0, so the difference 0 hits this toast.
        if (endMs - startMs <= 1000) {
            Toast.makeText(this, getString(R.string.time_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pendingIndex = pos;
            musicAdapter.setPlaying(false, pos);
        } else {
            mediaPlayer.start();
            pendingIndex = pos;
            musicAdapter.setPlaying(true, pos);
        }
    }

    @Override
    public void onRangeUpdated(int position, long startTime, long endTime) {
        // For example, 3000 to 3800 ms (800 ms) pauses playback and shows the toast, yet the short
        // range is still stored in startMs and endMs, even for a row that is not current.
        if (endTime - startTime <= 1000) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            pendingIndex = position;
            startMs = startTime;
            endMs = endTime;
            musicAdapter.setPlaying(false, position);
            Toast.makeText(this, getString(R.string.time_fail), Toast.LENGTH_SHORT).show();
             return;
        }
        // Only the song in the player takes the range; another row's range waits for its own play.
        if (position == currentIndex) {
            if (mediaPlayer != null)
                mediaPlayer.seekTo((int) startTime);
            startMs = startTime;
            endMs = endTime;
        }
        musicAdapter.notifyItemChanged(position);
    }
    /**
     * The player starts at startMs. If setDataSource or prepare throws, the new player is released
     * and mediaPlayer is null; currentIndex and playError keep their old values.
     */
    private void preparePlayer(int index) {
        try {
            mediaPlayer = new MediaPlayer();

            // index must be a valid position in musicList, or get throws.
            mediaPlayer.setDataSource(musicList.get(index).getPath());
            mediaPlayer.prepare();
            mediaPlayer.seekTo((int) startMs);

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            currentIndex = index;
            playError = false;
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void sortMusic(int direction, int key) {
        // sortDirection and sortKey both start at 0, so the first request for date added, ascending,
        // does nothing. The player is released and the playing state reset because sorting moves
        // positions, and currentIndex would then name a different song.
        if (sortDirection == direction && sortKey == key) return;
        releasePlayer();
        musicAdapter.reset();
        sortDirection = direction;
        sortKey = key;
        // key: 0 date added, 1 name; direction: 0 ascending
        Collections.sort(musicList, new Comparator<MusicModel>() {
            public int compare(MusicModel a, MusicModel b) {
                // Key 0 compares dateModified, key 1 compares names with case-sensitive
                // String.compareTo, and any other key compares duration. A null name makes the
                // pair compare as equal, so those songs keep no fixed order relative to the
                // others.
                if (key == 0) {
                    if (direction == 0) {
                        return Long.compare(a.getDateModified(), b.getDateModified());
                    }
                    return Long.compare(b.getDateModified(), a.getDateModified());
                } else if (key == 1) {
                    if (direction == 0) {
                        if (a.getName() != null && b.getName() != null) {
                            return a.getName().compareTo(b.getName());
                        }
                        return 0;
                    } else if (a.getName() == null || b.getName() == null) {
                        return 0;
                    } else {
                        return b.getName().compareTo(a.getName());
                    }
                } else if (direction == 0) {
                    return Long.compare(a.getDuration(), b.getDuration());
                } else {
                    return Long.compare(b.getDuration(), a.getDuration());
                }
            }
        });
        musicAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCutRange(int pos, long startMs, long endMs)  {
        // playError means the last player reported an error for this song, so trimming is refused
        // before any state changes.
        if (playError) {
            Toast.makeText(this, getString(R.string.can_not_pick_this_music), Toast.LENGTH_SHORT).show();
            return;
        }

        // The range is stored before it is checked, so a rejected range such as 5000 to 5800 ms
        // (800 ms) still replaces the fields.
        this.endMs = endMs;
        this.startMs = startMs;
        if (endMs - startMs <= 1000) {
            Toast.makeText(this, getString(R.string.time_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        // Playback pauses so that the song is not playing while FFmpeg reads the file.
        pausePlayback();
        MusicModel music = musicList.get(pos);

        trimAndSave(music.getPath(), pos);
    }



    @Override
    public void onDestroy() {

        // stop can throw IllegalStateException in some player states; the catch keeps that from
        // aborting the rest of teardown.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The playback monitor reposts itself every second, so without this removal it would keep
        // running against a destroyed activity.
        progressHandler.removeCallbacksAndMessages(null);
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
        }
        setResult(RESULT_CANCELED);
        finish();
        super.onDestroy();
    }

    @Override
    public void onPlayRange(int index, long startMs, long endMs) {

        // Same row: a null player means no player exists or the last prepare failed, so one is
        // built for the passed range; otherwise playback toggles.
        if (currentIndex == index) {
            MediaPlayer player = mediaPlayer;
            if (player == null) {
                this.startMs = startMs;
                this.endMs = endMs;

                preparePlayer(index);
                startPlaybackMonitor();
                musicAdapter.onPlaybackStarted(currentIndex);
            } else {
                // This branch does not store the passed range; the check uses the range already in
                // the fields.
                if (this.endMs - this.startMs <= 1000) {
                    Toast.makeText(this, getString(R.string.time_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (player.isPlaying()) {
                    mediaPlayer.pause();
                    musicAdapter.setPlaying(false, index);
                    musicAdapter.notifyItemChanged(index);
                } else {
                    mediaPlayer.start();
                    musicAdapter.setPlaying(true, index);
                    musicAdapter.notifyItemChanged(index);
                }
            }
        } else {
            // A different row: the old player is torn down before the new song is prepared at the
            // new startMs, and the monitor restarts so that it watches the new endMs.
            this.startMs = startMs;
            this.endMs = endMs;

            stopPlayback(index);
            preparePlayer(index);
            startPlaybackMonitor();
            musicAdapter.onPlaybackStarted(currentIndex);
        }
    }

    private void showProgressDialog() {
        // The dialog is not cancelable so it stays up during the trim; the horizontal style shows
        // the 0–100 values that progressHandler sets.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setTitle(getString(R.string.save));
        this.progressDialog.setProgress(0);
        this.progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds to the start of the file, not to startMs, and shows the row as stopped.
        mediaPlayer.seekTo(0);
        musicAdapter.setPlaying(false, currentIndex);
        musicAdapter.notifyItemChanged(currentIndex);

    }

    /**
     * index is the row being switched to. If stop or reset throws IllegalStateException, the catch
     * still releases the player and leaves it null.
     */
    private void stopPlayback(int index) {
        try {
            if (mediaPlayer != null) {

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                musicAdapter.setPlaying(false, index);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Does nothing when there is no player or it is already paused.
     */
    private void pausePlayback() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicAdapter.setPlaying(false, currentIndex);
        }
    }

    /**
     * For example, the query "rock" keeps "Rock Anthem" and "hard ROCK" because both sides are
     * lowercased. An empty query keeps every song with a non-null name, since any string contains
     * "". Songs with a null name are always dropped.
     */
    private void filterSongs(String query) {

        if (musicList != null) {
            musicList.clear();
        }
        for (MusicModel song : allMusic) {
            if (song != null && song.getName() != null) {
                String lowerCaseQuery = query.toLowerCase();
                String lowerCaseName = song.getName().toLowerCase();
                if (lowerCaseName.contains(lowerCaseQuery)) {
                    musicList.add(song);
                }
            }
        }
        // The filtered list has new positions, so the player and the adapter's playing state are
        // reset, as in sortMusic.
        releasePlayer();
        musicAdapter.reset();
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        pausePlayback();
        // An open search is collapsed when the activity stops.
        if (!binding.searchView.isIconified()) {
            binding.searchView.onActionViewCollapsed();
        }
        super.onStop();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback once an asynchronous prepare completes.
        mediaPlayer.start();

    }



    // Checks every second and stops playback once the end of the selected range is reached
    private void startPlaybackMonitor() {
        if (playbackHandler == null) {
            // The no-argument Handler uses the calling thread's looper; here it is called from
            // onPlayRange.
            playbackHandler = new Handler();
        } else {
            // Clears the previous loop so only one monitor runs after a switch of song.
            playbackHandler.removeCallbacksAndMessages(null);
        }

        playbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()
                            && mediaPlayer.getCurrentPosition() >= endMs) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo((int) startMs);
                        musicAdapter.setPlaying(false, currentIndex);
                        musicAdapter.notifyItemChanged(currentIndex);
                         }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reposts itself after every check, even after an exception, so the loop ends only
                // when callbacks are removed here or in onDestroy.
                playbackHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion afterwards, which rewinds and marks
        // the row stopped.
        playError = true;
        Toast.makeText(this, getString(R.string.can_not_play_this_song), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Used when sorting or filtering changes positions. Unlike stopPlayback, it leaves the
     * adapter's state to the caller, which calls musicAdapter.reset.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private void updateEmptyView() {
        // Called only after the first load, so the visibility reflects the loaded list.
        emptyView.setVisibility(musicList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The toast is sent through runOnUiThread and progress through progressHandler, which runs on
     * the main looper. When neither check on session.getReturnCode() holds, the dialog stays shown and the
     * activity stays open.
     */
    private void onFfmpegFinished(String outputPath, String musicPath, FFmpegSession session) {

        // On success the dialog is filled and dismissed, and the trimmed path and its duration
        // become the result before finish.
        if (session.getReturnCode().isValueSuccess()) {
            Log.d("FFmpeg", "Command executed successfully.");
            if (TextUtils.isEmpty(progressLog)) {
                progressLog = "";
            }

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            intent.putExtra("song_uri", outputPath);
            // The duration is measured from the new file, not taken from the selected range.
            intent.putExtra("duration", MediaHelper.getDurationFromPath(outputPath));
            setResult(RESULT_OK,intent);
            finish();

        } else if (session.getReturnCode().isValueError()) {

            Log.e("FFmpeg", "Command failed with return code: " + session.getReturnCode());

            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            runOnUiThread(new PickErrorToast(this));
        }

        // Statistics are read only after the session has ended, so these progress messages are
        // sent after the success or error handling above.
        List<Statistics> statistics = session.getAllStatistics();
        if (statistics != null && !statistics.isEmpty()) {
            for (Statistics statistic : statistics) {
                // Percent is elapsed FFmpeg time over the source duration: 15,000 ms of a 60,000
                // ms song gives 25.
                int progress = (int) ((statistic.getTime() * 100.0) / VideoHelper.getVideoDurationMs(musicPath));

                Message message = new Message();
                message.what = progressWhat;
                message.arg1 = progress;

                // Values of 0 or below, or above 100, are logged but not sent to the dialog.
                if (progress > 0 && progress <= 100) {
                    progressHandler.sendMessage(message);
                }

                progressLog += ("\nProgress: " + progress + "%");
            }
        }
    }
    private void trimAndSave(String musicPath, int pos) {
        String[] args;
        // FFmpeg writes to a new temporary path, which becomes song_uri on success.
        String outputPath = MediaStoreUtils.newTempAudioPath();
        Log.d("SongEditActivity","musicPath="+musicPath);
        Log.d("SongEditActivity","path="+outputPath);
        // "-t" keeps the milliseconds: 2,500 ms becomes "2.5", as the saved trim duration.
        double durationSec = (this.endMs - this.startMs) / 1000.0;
        // The saved value is the range length in milliseconds, for example 2,500 for 1,000 to
        // 3,500.
        RecordController.saveTrimDuration(this, this.endMs - this.startMs);
        // Each argument reaches FFmpeg whole, so the path needs no quotes.
        // MP3 input is stream-copied without re-encoding. Other formats are encoded to suit the
        // temporary output path.
        if (musicPath.endsWith(".mp3")) {
            // "-ss" is placed before "-i", so the start offset applies to the input, in seconds
            // with the milliseconds kept.
            args = new String[]{"-ss", String.valueOf(this.startMs / 1000.0), "-i", musicPath, "-t", String.valueOf(durationSec), "-c", "copy", outputPath};
        } else {
            args = new String[]{"-ss", String.valueOf(this.startMs / 1000.0), "-i", musicPath, "-t", String.valueOf(durationSec), outputPath};
        }

        // The dialog is shown before FFmpeg starts, so progressHandler has a dialog to update.
        showProgressDialog();
        com.arthenica.ffmpegkit.FFmpegKit.executeWithArgumentsAsync(args, session -> {
            onFfmpegFinished(outputPath, musicPath, session);
        });
    }
}
