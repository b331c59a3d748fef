/*
 * Home page that starts and stops recording, turns the service's overlays on and off, and opens
 * the video picker for the editing tools. initView finds and wires the controls and publishes
 * uiHandler. Every message except the elapsed-time one, and every onResume, calls refresh, which
 * redraws all switches and the record button from RecordService's static state. A click first
 * passes hasPermissions, then sends an action to RecordService, calls MainActivity's show and hide
 * helpers, or adds a GalleryVideoFragment. The switches keep no state of their own, because
 * refresh always overwrites them.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.fragment.BaseFragment;
import global.dc.screenrecorder.fragment.GalleryVideoFragment;
import global.dc.screenrecorder.service.RecordService;

import listeners.SettingsListener;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Home page 0, the record tools: the record button with its elapsed time, switches for the
 * floating, brush and screenshot bubbles, the camera overlay and the sound, and the entries to the
 * video editing tools.
 */
public class ToolEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each action sent to RecordService is this prefix followed by a suffix, for example the
     * prefix plus stoprecord.
     */
    private static final String ACTION_PREFIX = "com.dah.customnotification.action.";

    /**
     * Set while the page's view exists. RecordService and the bubble listeners post to it: 111, 113
     * and 114 when the floating, brush or screenshot bubble was removed, 112 when the camera
     * overlay closed, 115 when the timer started or was reset, 116 with the elapsed time as obj,
     * and 118 when the service ended.
     */
    public static Handler uiHandler;

    /**
     * Set only in newInstance and not kept in the arguments; when it is null, missing permissions
     * are not requested, but hasPermissions still returns false.
     */
    private OnAllowPermissionListener permissionListener;
    /**
     * Null unless setToggleListener was called.
     */
    private SettingsListener toggleListener;

    private TextView recordButton;
    private TextView recordTime;
    private SwitchCompat bubbleSwitch;
    private SwitchCompat brushSwitch;
    private SwitchCompat captureSwitch;
    private SwitchCompat webcamSwitch;
    private SwitchCompat soundSwitch;

    /**
     * Asked to request the runtime permissions the recorder needs.
     */
    public interface OnAllowPermissionListener {
        void onAction();
    }

    public static ToolEditFragment newInstance(OnAllowPermissionListener listener) {
        ToolEditFragment fragment = new ToolEditFragment();
        fragment.permissionListener = listener;
        return fragment;
    }

    /**
     * Told when the sound switch here changes a setting that the settings page shows.
     */
    public ToolEditFragment setToggleListener(SettingsListener listener) {
        this.toggleListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tool_edit, container, false);
    }

    @Override
    protected void initView() {
        View view = requireView();
        recordButton = view.findViewById(R.id.btn_record);
        recordTime = view.findViewById(R.id.tv_record_time);
        bubbleSwitch = view.findViewById(R.id.switch_bubble);
        brushSwitch = view.findViewById(R.id.switch_brush);
        captureSwitch = view.findViewById(R.id.switch_capture);
        webcamSwitch = view.findViewById(R.id.switch_webcam);
        soundSwitch = view.findViewById(R.id.switch_sound);
        // All ten views share onClick, which tells them apart by id; an id missing from the layout
        // makes findViewById return null and this loop throw.
        int[] ids = {R.id.btn_record, R.id.switch_bubble, R.id.switch_brush, R.id.switch_capture, R.id.switch_webcam,
                R.id.switch_sound, R.id.btn_music, R.id.btn_trim, R.id.btn_speed, R.id.btn_compress};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Bound to the main looper, so senders on other threads still update the views on the UI
        // thread; it is made again with each new view, so messages reach the current one.
        uiHandler = new Handler(Looper.getMainLooper(), this::onUiMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is gone; until the next initView there is no handler to post to.
        uiHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service or the settings may have changed while the page was away, so everything is
        // redrawn on return.
        refresh();
    }

    private boolean onUiMessage(Message message) {
        if (message.what == 116) {
            // The text is shown as given; the cast throws if obj is not a String.
            recordTime.setText((String) message.obj);
        } else {
            // Any other what value, listed or not, simply redraws everything from the service
            // state.
            refresh();
        }
        return true;
    }

    /**
     * Called once the permissions were granted.
     */
    public void reloadData() {
        refresh();
    }

    /**
     * Shows the state of the service and the settings. Does nothing before the view exists.
     */
    public void refresh() {
        if (getView() == null) {
            return;
        }
        bubbleSwitch.setChecked(isShown(R.id.switch_bubble));
        brushSwitch.setChecked(isShown(R.id.switch_brush));
        captureSwitch.setChecked(isShown(R.id.switch_capture));
        webcamSwitch.setChecked(isShown(R.id.switch_webcam));
        soundSwitch.setChecked(RecordController.isSoundEnabled(context));
        recordButton.setText(RecordService.isRecording ? R.string.stop_recording : R.string.start_recording);
        if (!RecordService.isRecording) {
            // When recording is stopped the label shows the formatted time for 0, clearing the
            // last recording's time.
            recordTime.setText(RecordService.formatElapsedTime(0));
        }
    }

    /**
     * Whether the running service shows the overlay of this switch.
     */
    private boolean isShown(int switchId) {
        // Without a running service every overlay switch shows off.
        if (!RecordService.isRunning()) {
            return false;
        }
        RecordService service = RecordService.getInstance();
        if (switchId == R.id.switch_bubble) {
            return !service.isFloatMenuDetached();
        } else if (switchId == R.id.switch_brush) {
            return !service.isBrushMenuDetached();
        } else if (switchId == R.id.switch_capture) {
            return !service.isCaptureMenuDetached();
        }
        // Any id not matched above is treated as the camera overlay, read from the service's
        // webcamDetached field.
        return !service.webcamDetached;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_music) {
            openGallery(1);
        } else if (id == R.id.btn_trim) {
            openGallery(2);
        } else if (id == R.id.btn_speed) {
            openGallery(3);
        } else if (id == R.id.btn_compress) {
            openGallery(4);
        } else if (id == R.id.switch_sound) {
            RecordController.setSoundEnabled(context, soundSwitch.isChecked());
            if (toggleListener != null) {
                toggleListener.onSettingsChanged();
            }
        } else if (id == R.id.btn_record) {
            // The service's isRecording flag decides, not the button's text.
            if (RecordService.isRecording) {
                sendToService("stoprecord");
            } else if (hasPermissions(true)) {
                sendToService("record.startforeground");
            }
        } else {
            // The service may have changed since the switch was drawn, so its state decides.
            onOverlaySwitch(id, !isShown(id));
        }
    }

    /**
     * A bubble is shown or hidden through MainActivity while the service runs; otherwise the
     * service is started with the action that shows it. The camera overlay has no helper and is
     * opened through the service. A switch turned on through the service stays on meanwhile.
     */
    private void onOverlaySwitch(int id, boolean show) {
        // Only turning an overlay on needs permissions; when that fails, refresh puts the switch
        // back to the service's state, since the click has already flipped it.
        if (show && !hasPermissions(true)) {
            refresh();
            return;
        }
        MainActivity activity = (MainActivity) requireActivity();
        boolean running = RecordService.isRunning();
        if (id == R.id.switch_webcam) {
            if (show) {
                // The camera overlay is always shown through the service, whether it runs or not.
                sendToService("webcam.startforeground");
                return;
            } else if (running) {
                // With no service running, hiding the camera overlay only leads to refresh.
                RecordService.getInstance().removeWebcamView();
            }
        } else if (!running) {
            if (show) {
                sendToService(id == R.id.switch_bubble ? "startforeground"
                        : id == R.id.switch_brush ? "brush.startforeground" : "capture.startforeground");
            }
            return;
        } else if (id == R.id.switch_bubble) {
            if (show) {
                activity.showFloatMenuIfHidden();
            } else {
                activity.hideFloatMenuIfShown();
            }
        } else if (id == R.id.switch_brush) {
            if (show) {
                activity.showBrushMenuIfHidden();
            } else {
                activity.hideBrushMenuIfShown();
            }
        } else if (id == R.id.switch_capture) {
            if (show) {
                activity.showCaptureMenuIfHidden();
            } else {
                activity.hideCaptureMenuIfShown();
            }
        }
        // Redrawn after the helper call so the switches show what the service now reports.
        refresh();
    }

    /**
     * Asks for whatever is missing: the overlay permission (when the overlays are needed) through
     * MainActivity, the runtime permissions through the permission listener.
     */
    private boolean hasPermissions(boolean overlay) {
        // The overlay check comes first, so when both are missing only the overlay request is
        // launched on this call.
        if (overlay && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            ((MainActivity) requireActivity()).overlayPermissionLauncher.launch(intent);
            return false;
        }
        // The runtime permissions themselves are requested by the listener; this call only reports
        // that they are missing.
        if (!EasyPermissions.hasPermissions(context, ScreenCaptureApplication.REQUIRED_PERMISSIONS)) {
            if (permissionListener != null) {
                permissionListener.onAction();
            }
            return false;
        }
        return true;
    }

    private void sendToService(String action) {
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(ACTION_PREFIX + action);
        context.startService(intent);
    }

    /**
     * Opens the video picker over the home screen: 1 music, 2 trim, 3 speed, 4 compress.
     */
    private void openGallery(int mode) {
        // The picker needs only the runtime permissions, not the overlay one.
        if (!hasPermissions(false)) {
            return;
        }
        // Added over R.id.root on the back stack, so back returns to this page.
        addFragment(R.id.root, GalleryVideoFragment.newInstance(mode));
    }
}
