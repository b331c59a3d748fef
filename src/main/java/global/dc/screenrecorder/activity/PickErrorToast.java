/*
 * Shows a short toast, using the activity as both context and string source, saying the music
 * can't be picked; SongEditActivity runs it through runOnUiThread when FFmpeg trimming fails.
 */
package global.dc.screenrecorder.activity;

import android.widget.Toast;

import com.tool.videoeditor.record.screenrecorder.R;

class PickErrorToast implements Runnable {
    final SongEditActivity activity;

    PickErrorToast(SongEditActivity songEditActivity) {
        this.activity = songEditActivity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.activity.getString(R.string.can_not_pick_this_music), Toast.LENGTH_SHORT).show();
    }
}
