/*
 * A five-step playback speed picker in which a seek-bar position indexes parallel arrays of labels
 * and values. onInitView builds the label views, reads the starting position from the arguments,
 * then sets up the seek bar and highlights that position. Dragging only moves the highlight; the
 * speed goes to SpeedCallback when the change finishes. Close and back reset to 1X before
 * dismissing, while Done keeps the last speed reported.
 */
package global.dc.screenrecorder.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.custom.OnRangeChangedListener;
import global.dc.screenrecorder.custom.RangeSeekBarSpeed;
import global.dc.screenrecorder.databinding.FragmentSpeedLayoutBinding;

public class SpeedFragment extends BaseFragment implements View.OnClickListener {

    private SpeedCallback speedListener;
    private FragmentSpeedLayoutBinding binding;
    private TextView[] speedTextViews;
    /**
     * Same order and length as speedLabels and speedValues, so one index picks the view, label and
     * value together.
     */
    int[] speedTextIds = {
            R.id.tv_speed_1,
            R.id.tv_speed_2,
            R.id.tv_speed_3,
            R.id.tv_speed_4,
            R.id.tv_speed_5,
    };

    String[] speedLabels = {"0.5X","0.75X","1X","1.5X","2X"};
    float[] speedValues = {0.5f,0.75f,1f,1.5f,2f};
    float[] reverseSpeedValues = {2f,1.5f,1f,0.75f,0.5f};
    /**
     * Instance field sized from speedLabels, so it is 5.
     */
    public final int SPEED_COUNT = speedLabels.length;
    /**
     * Index 2 is 1X, value 1f, used as the start and as the value reported on close or back.
     */
    public static final int DEFAULT_SPEED_INDEX = 2;
    private int selectedSpeedPosition = DEFAULT_SPEED_INDEX;

    public SpeedFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_speed_layout, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onInitView() {
        // The views must exist before setupSeekBar, because highlightSpeed writes to every entry
        // of speedTextViews.
        speedTextViews = new TextView[SPEED_COUNT];
        for (int i = 0;i < SPEED_COUNT;i++){
            speedTextViews[i] = (TextView) findView(speedTextIds[i]);
            speedTextViews[i].setText(speedLabels[i]);
        }

        loadSpeedArgs();
        binding.doneBtn.setOnClickListener(this);
        binding.closeBtn.setOnClickListener(this);
        setupSeekBar();

    }

    /**
     * Acts like the close button: pops the back stack, reports 1X, then calls onDismiss and onDone
     * in that order.
     */
    @Override
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();

        if (speedListener != null){
            speedListener.onSpeedSelected(speedValues[DEFAULT_SPEED_INDEX],DEFAULT_SPEED_INDEX);
            speedListener.onDismiss();
            speedListener.onDone();
        }
    }

    private void loadSpeedArgs() {
        if (getArguments() != null) {
            // A missing key or missing arguments leave position 2.
            selectedSpeedPosition = getArguments().getInt("speed_position_video", DEFAULT_SPEED_INDEX);
        }
    }

    private void setupSeekBar() {
        binding.seekbarSpeed.setProgress(selectedSpeedPosition);
        highlightSpeed(selectedSpeedPosition);
        binding.seekbarSpeed.setOnRangeChangedListener(new SpeedSeekListener());
    }

    /**
     * The listener is kept in a field, not in the arguments, so a fragment the system recreates
     * has none; the null checks then skip every callback.
     */
    public static SpeedFragment newInstance(SpeedCallback speedListener, Bundle args) {
        SpeedFragment fragment = new SpeedFragment();
        fragment.speedListener = speedListener;
        fragment.setArguments(args);
        return fragment;
    }

    private class SpeedSeekListener implements OnRangeChangedListener {

        /**
         * Last position seen while dragging, committed when the change ends.
         */
        int pendingPosition;

        @Override
        public void onRangeChanged(RangeSeekBarSpeed rangeSeekBar, boolean isFromUser) {
            selectedSpeedPosition = pendingPosition;
            if (speedListener != null) {
                speedListener.onSpeedSelected(speedValues[selectedSpeedPosition], selectedSpeedPosition);
            }
        }

        @Override
        public void onRangeStart(RangeSeekBarSpeed rangeSeekBar, boolean isFromUser) {
        }

        @Override
        public void onRangeChanging(RangeSeekBarSpeed rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
            // The float is truncated, so 2.9 gives index 2 (1X) and 3.0 gives 1.5X.
            pendingPosition = (int) leftValue;
            highlightSpeed(pendingPosition);
        }
    }

    private void highlightSpeed(int position) {
        // getDimensionPixelSize returns pixels, so the sizes below are set with COMPLEX_UNIT_PX.
        float normalSize = getResources().getDimensionPixelSize(R.dimen._10ssp);
        float selectedSize = getResources().getDimensionPixelSize(R.dimen._12ssp);
        // The chosen label gets the larger size, bold type and full opacity; the others get the
        // smaller size, normal type and half opacity.
        for (int i = 0;i < SPEED_COUNT;i++){
            speedTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,i == position ? selectedSize : normalSize);
            speedTextViews[i].setTypeface(null,i == position ? Typeface.BOLD : Typeface.NORMAL);
            speedTextViews[i].setAlpha(i == position ? 1f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            getActivity().getSupportFragmentManager().popBackStack();

            if (speedListener != null) {
                speedListener.onSpeedSelected(speedValues[DEFAULT_SPEED_INDEX],DEFAULT_SPEED_INDEX);
                speedListener.onDismiss();
                speedListener.onDone();
            }
        } else if (id == R.id.done_btn) {
            getActivity().getSupportFragmentManager().popBackStack();
            if (speedListener != null) {
                speedListener.onDone();
            }
        }
    }

    /**
     * onSpeedSelected gets both the value and its index; close and back call all three methods in
     * declaration order.
     */
    public interface SpeedCallback {
        void onSpeedSelected(float speedValue, int position);
        void onDismiss();
        void onDone();
    }
}
