/*
 * Lists music tracks, where one row at a time can be opened to preview and trim a range. The
 * fields currentPosition, idle, playing, startPosition and endPosition are shared by all rows. A
 * row shows its use button and player only when it is currentPosition and the adapter is not idle,
 * and that row's seek bar is restored from the stored range. Clicking a row opens it and asks the
 * listener to play its range; moving a seek bar updates the stored range; the use button reports
 * the bar's range for cutting. Playback state comes in through setPlaying and onPlaybackStarted,
 * and reset or setMusicList return to idle.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.custom.RangeSeekBar;
import global.dc.screenrecorder.custom.WaveBar;
import global.dc.screenrecorder.model.MusicModel;
import global.dc.screenrecorder.utils.MediaHelper;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {
    private List<MusicModel> musicList;

    private Context context;

    private MusicListener listener;

    /**
     * The row whose range and controls are live; it only has meaning while idle is false.
     */
    private int currentPosition = 0;
    /**
     * Set from outside by setPlaying and onPlaybackStarted. It picks the pause icon on the current
     * row and is passed to every row's wave bar.
     */
    private boolean playing = false;

    /**
     * True until the first row click and again after reset; while it is true no row shows its
     * player or use button.
     */
    private boolean idle = true;

    /**
     * Selected range of the current row, in the same units as the track duration. Because the
     * range is shared, only one row's range is kept at a time.
     */
    private long startPosition = 0;
    private long endPosition = 0;

    private MediaPlayer mediaPlayer;



    public interface MusicListener {
        void onPlayRange(int position, long startPlayback, long endPlayback);
        void onRangeUpdated(int position, long startTime, long endTime);
        void onCutRange(int position, long startTime, long endTime);
        void onPlayChanged(int position);
    }

    public MusicAdapter(List<MusicModel> musicList, MusicListener listener,Context context) {
        this.musicList = musicList;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new MusicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicHolder holder, int position) {
        final MusicModel musicModel = musicList.get(position);

        // musicModel data
        holder.nameText.setText(musicModel.getName());
        holder.durationText.setText(MediaHelper.formatDuration(musicModel.getDuration()));
        // Use Holder
        holder.useText.setVisibility(currentPosition == position && !idle ? View.VISIBLE : View.GONE);
        holder.playerView.setVisibility(currentPosition == position && !idle ? View.VISIBLE : View.GONE);

        holder.playButton.setImageResource(playing && currentPosition == position ? R.drawable.ic_pause_music : R.drawable.ic_btn_play_music);
        holder.waveBar.setVisibility(currentPosition == position && !idle && musicList.get(position).showControlPlay ? View.VISIBLE : View.INVISIBLE);
        holder.durationText.setVisibility(currentPosition == position && musicList.get(position).showControlPlay ? View.GONE : View.VISIBLE);
        holder.waveBar.setPlaying(playing);

        // Initialize RangeSeekBar

        holder.startTimeText.setText("00:00");
        holder.endTimeText.setText(MediaHelper.formatDuration(musicList.get(holder.getBindingAdapterPosition()).getDuration()));

        holder.rangeSeekBar.setSelectedMinValue(0);
        holder.rangeSeekBar.setRangeValues(0, musicList.get(holder.getBindingAdapterPosition()).getDuration());

        holder.rangeSeekBar.setSelectedMaxValue(musicList.get(holder.getBindingAdapterPosition()).getDuration());


        // Each bind sets a new listener, which replaces the one left from the row the holder
        // showed before.
        holder.rangeSeekBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> onRangeChanged(holder, bar, minValue, maxValue));

        // Example: if row 2 is current with a range of 5000 to 20000, rebinding row 2 restores
        // those values. Every other row shows 0 to its full duration.
        if (currentPosition == position) {
            holder.rangeSeekBar.setSelectedMinValue(startPosition); // Khôi phục giá trị
            holder.rangeSeekBar.setSelectedMaxValue(endPosition);

            holder.startTimeText.setText(MediaHelper.formatDuration(startPosition));
            holder.endTimeText.setText(MediaHelper.formatDuration(endPosition));
        }
        // Click Listeners
        holder.playButton.setOnClickListener(v -> onPlayClick(holder, v));
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        holder.useText.setOnClickListener(v -> onCutClick(holder, v));
    }

    private void onRangeChanged(MusicHolder holder, RangeSeekBar bar, Number minValue, Number maxValue) {
        // Moving any row's bar writes the shared range, even when that row is not currentPosition.
        endPosition = maxValue.longValue();
        startPosition = minValue.longValue();
        listener.onRangeUpdated(holder.getBindingAdapterPosition(), minValue.longValue(), maxValue.longValue());
    }

    /**
     * Replays the stored range on the current row, not values read from this row's bar; any other
     * row, or any row while idle, plays its whole track.
     */
    private void onPlayClick(MusicHolder holder, View v) {
        int position = holder.getBindingAdapterPosition();
        boolean current = position == currentPosition && !idle;
        listener.onPlayRange(position, current ? startPosition : 0, current ? endPosition : musicList.get(position).getDuration());
    }

    private void onItemClick(MusicHolder holder, View v) {
        int oldPosition = currentPosition;

        // A click on another row, or any click while idle, resets the range to the whole track. A
        // repeat click on the open row keeps the trimmed range and plays it again.
        if(oldPosition != holder.getBindingAdapterPosition() || idle) {
            endPosition = musicList.get(holder.getBindingAdapterPosition()).getDuration() ;
            startPosition = 0;
        }

        currentPosition = holder.getBindingAdapterPosition();
        idle = false;


        listener.onPlayRange(holder.getBindingAdapterPosition(), startPosition, endPosition);
        // The old row's flag is cleared before the new one is set, so a second click on the same
        // row still leaves its flag true.
        musicList.get(oldPosition).showControlPlay = false;
        musicList.get(currentPosition).showControlPlay = true;
        // Both rows are redrawn; when the old and new row are the same, that row is simply
        // notified twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(holder.getBindingAdapterPosition());
    }

    private void onCutClick(MusicHolder holder, View v) {
        // The values are read straight from this row's bar, not from the stored startPosition and
        // endPosition.
        listener.onCutRange(holder.getBindingAdapterPosition(), holder.rangeSeekBar.getSelectedMinValue().longValue(), holder.rangeSeekBar.getSelectedMaxValue().longValue());

    }

    /**
     * Only clears state: back to idle, row 0 and an empty range. No row is passed to notifyItemChanged() here.
     */
    public void reset() {
        for (MusicModel m : musicList) {
            m.showControlPlay = false;
        }
        currentPosition = 0;
        playing = false;
        idle = true;
        startPosition = 0;
        endPosition = 0;
    }

    /**
     * Selection and range are reset, as they indexed into the old list.
     */
    public void setMusicList(List<MusicModel> musicList) {
        List<MusicModel> newList = new ArrayList<>();
        this.musicList  = musicList;
        reset();
        notifyDataSetChanged();

    }


    public void onPlaybackStarted(int oldPosition) {
        // Only the flag changes here; no row is redrawn, so icons update at their next bind.
        playing = true;
    }

    /**
     * Only the oldPosition row is passed to notifyItemChanged().
     */
    public void setPlaying(boolean playing, int oldPosition) {
        // The caller passes the row whose play icon must change; no other row is redrawn.
        this.playing = playing;
        notifyItemChanged(oldPosition);

    }

    class MusicHolder extends RecyclerView.ViewHolder {
        private WaveBar waveBar;
        private TextView nameText;
        private TextView durationText;
        private ImageView thumbImage;
        private ImageView playButton;
        private TextView useText;
        private RangeSeekBar rangeSeekBar;
        private View playerView; // View chứa waveform và sóng nhạc
        private TextView startTimeText;
        private TextView endTimeText;

        MusicHolder(View itemView) {
            super(itemView);
            waveBar = itemView.findViewById(R.id.iv_default);
            nameText = itemView.findViewById(R.id.tv_name);
            durationText = itemView.findViewById(R.id.tv_time);
            thumbImage = itemView.findViewById(R.id.iv_thumb);
            playButton = itemView.findViewById(R.id.iv_play);
            useText = itemView.findViewById(R.id.iv_use);
            rangeSeekBar = itemView.findViewById(R.id.seekbar);
            playerView = itemView.findViewById(R.id.view_player); // Khởi tạo view
            startTimeText = itemView.findViewById(R.id.tv_start_time); // Khởi tạo TextView cho start time
            endTimeText = itemView.findViewById(R.id.tv_end_time);
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }
}
