/*
 * A settings screen for screen recording. It shows the recording options stored through
 * RecordController (resolution, quality, frame rate, orientation, countdown, sound and audio
 * source) and writes each change back as soon as the user picks it. It also shows a permission
 * section for drawing over other apps and for notifications. The view is inflated in onCreateView,
 * then filled in onViewCreated through initViews. Taps go to onClick, which opens dialogs or
 * system screens. The activity-result launchers are registered in the constructor, and every
 * result they return re-reads the permission state through updateWarningViews. refreshSettings
 * lets other code reload the shown values from storage.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.activity.UpgradeProActivity;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.databinding.SettingFragmentBinding;
import global.dc.screenrecorder.dialog.RatingDialog;
import global.dc.screenrecorder.dialog.ResolutionDialog;
import global.dc.screenrecorder.fragment.BaseFragment;
import global.dc.screenrecorder.fragment.LanguageFragment;
import global.dc.screenrecorder.model.ResolutionItem;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.AppUtils;
import global.dc.screenrecorder.utils.FileUtils;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ResolutionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import analytics.Analytics;
import listeners.MicListener;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
        ResolutionDialog.ResolutionDialogListener {

    /**
     * Holds the inflated layout. It is null until onCreateView runs, which is why refreshSettings
     * checks it first.
     */
    private SettingFragmentBinding binding;
    /**
     * Optional callback. It is notified only when the sound toggle changes, and setListener
     * returns this so the call can be chained.
     */
    private MicListener listener;
    private WindowManager windowManager;
    /**
     * These are looked up by id in initViews, not through binding. They must be set before
     * updateSubtexts or any dialog handler writes to them.
     */
    private TextView resolutionText, qualityText, fpsText, orientationText;
    private ActivityResultLauncher<String> permissionLauncher;
    ActivityResultLauncher<Intent> notificationSettingsLauncher;
    ActivityResultLauncher<Intent> overlayLauncher;

    public SettingFragment setListener(MicListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * AndroidX needs activity-result launchers registered before the fragment is created, so all
     * three are registered here in the constructor rather than on click.
     */
    public SettingFragment() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onPermissionResult(granted)
        );

        notificationSettingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onNotificationSettingsResult(result)
        );

        overlayLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onOverlaySettingsResult(result)
        );
    }

    /**
     * Delegates to the fragment's view. getView() is null before onCreateView returns, so calling
     * this that early throws a NullPointerException.
     */
    @Override
    public View findViewById(@IdRes int id) {
        return getView().findViewById(id);
    }

    /**
     * Shows the rating dialog with three callbacks. Closing does nothing, feedback opens a message
     * to the given address, and rate calls AppUtils.rateApp. The dialog's class name serves as its
     * fragment tag.
     */
    private void showFeedbackDialog() {
        DialogFragment dialog = RatingDialog.newInstance(new RatingDialog.RatingDialogListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onFeedback() {
                // Locale.US keeps the subject format independent of the user's locale. For a
                // package "pkg" the subject is "[pkg]:Rating-Feedback".
                AppUtils.sendFeedback(getActivity(), String.format(Locale.US, "[%s]:Rating-Feedback", getContext().getPackageName()), "abc.gmail.com");
            }

            @Override
            public void onRate() {
                AppUtils.rateApp(context);
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The checked row comes from the stored fps index. Each tap is applied at once by
     * onFpsSelected. The positive button's handler is empty, so the button only closes the dialog.
     */
    private void showFpsDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.fps)
                .setSingleChoiceItems(R.array._fps, RecordController.getFpsIndex(context), (dialog, index) -> {
                    onFpsSelected(dialog, index);
                })
                .setPositiveButton(context.getResources().getString(R.string.select), (dialog, which) -> {
                    onFpsDialogDone(dialog, which);
                })
                .show();
    }

    /**
     * Works like showFpsDialog, using the orientation array and the stored orientation index.
     */
    private void showOrientationDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.orientation)
                .setSingleChoiceItems(R.array._orientation, RecordController.getOrientationIndex(context), (dialog, index) -> {
                    onOrientationSelected(dialog, index);
                })
                .setPositiveButton(context.getResources().getString(R.string.select), (dialog, which) -> {
                    onOrientationDialogDone(dialog, which);
                })
                .show();
    }

    /**
     * Works like showFpsDialog, using the quality array. A tap also stores the matching bitrate.
     */
    private void showQualityDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.video_quality)
                .setSingleChoiceItems(R.array._quality, RecordController.getQualityIndex(context), (dialog, index) -> {
                    onQualitySelected(dialog, index);
                })
                .setPositiveButton(context.getResources().getString(R.string.select), (dialog, which) -> {
                    onQualityDialogDone(dialog, which);
                })
                .show();
    }

    /**
     * Both attempts go through notificationSettingsLauncher, so returning from either screen
     * refreshes the warning views. The fallback reuses the same Intent, so the extras set in the
     * try block stay attached to it.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        try {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, RecordService.NOTIFICATION_CHANNEL_ID);
            // These two untyped extras are set alongside the EXTRA_ constants so that a settings
            // screen reading either set of keys finds the package.
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            notificationSettingsLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback opens the app's details screen, which leads to its notifications.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            notificationSettingsLauncher.launch(intent);
        }
    }

    /**
     * Maps the stored audio source to a label and three icons: 0 is microphone, 1 is internal
     * audio, 2 is mute. Exactly one icon gets its selected drawable. Any other value leaves the
     * views unchanged.
     */
    private void updateAudioIcons() {
        switch (RecordController.getAudioSource(context)) {
            case 0:
                binding.audioType.setText(context.getString(R.string.microphone));
                binding.viewAudioSource.icMicOn.setImageResource(R.drawable.ic_mic_on_sl);
                binding.viewAudioSource.icInternal.setImageResource(R.drawable.ic_internal_unsl);
                binding.viewAudioSource.icMicOff.setImageResource(R.drawable.ic_mic_off_unsl);
                break;

            case 1:
                binding.audioType.setText(context.getString(R.string.internal_audio));
                binding.viewAudioSource.icMicOn.setImageResource(R.drawable.ic_mic_on_unsl);
                binding.viewAudioSource.icInternal.setImageResource(R.drawable.ic_internal_sl);
                binding.viewAudioSource.icMicOff.setImageResource(R.drawable.ic_mic_off_unsl);
                break;

            case 2:
                binding.audioType.setText(context.getString(R.string.mute));
                binding.viewAudioSource.icMicOn.setImageResource(R.drawable.ic_mic_on_unsl);
                binding.viewAudioSource.icInternal.setImageResource(R.drawable.ic_internal_unsl);
                binding.viewAudioSource.icMicOff.setImageResource(R.drawable.ic_mic_off_sl);
                break;
        }
    }

    /**
     * The section is made visible first, then each button is set on its own. If both buttons end
     * up hidden, the section is hidden again at the end.
     */
    private void updateWarningViews() {
        binding.menuPermission.setVisibility(View.VISIBLE);
        binding.titlePermission.setVisibility(View.VISIBLE);
        if (!Settings.canDrawOverlays(context)) {
            binding.btnPermissionOnTop.setVisibility(View.VISIBLE);
        } else {
            binding.btnPermissionOnTop.setVisibility(View.GONE);
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so below that
        // the notification button is always hidden. Example: on API 31 with overlay already
        // granted, both buttons are GONE and the whole section disappears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                binding.btnPermissionNotification.setVisibility(View.VISIBLE);
            } else {
                binding.btnPermissionNotification.setVisibility(View.GONE);
            }
        } else {
            binding.btnPermissionNotification.setVisibility(View.GONE);
        }

        // Hide the whole permission section once nothing is left to grant
        if (binding.btnPermissionOnTop.getVisibility() == View.GONE &&
                binding.btnPermissionNotification.getVisibility() == View.GONE) {
            binding.menuPermission.setVisibility(View.GONE);
            binding.titlePermission.setVisibility(View.GONE);
        }
    }

    // Ratio of the longer screen side to the shorter one
    private float getAspectRatio() {
        // Swapping makes the result at least 1 in either orientation. For example, 2400x1080
        // becomes width 1080 and height 2400, giving about 2.22.
        float width = getScreenWidth(getRealMetrics());
        float height = getScreenHeight(getRealMetrics());
        if (width > height) {
            float temp = width;
            width = height;
            height = temp;
        }
        return height / width;
    }

    /**
     * getRealMetrics reports the full display size, including system decoration areas. It needs an
     * attached activity, because getActivity() supplies the WindowManager.
     */
    private DisplayMetrics getRealMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    private int getScreenHeight(DisplayMetrics metrics) {
        return metrics.heightPixels;
    }

    private int getScreenWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    /**
     * Nothing is loaded here; all setup happens in initViews, called from onViewCreated.
     */
    @Override
    protected void onInitData() {

    }

    /**
     * The text views are looked up before updateSubtexts writes to them. The analytics event is
     * logged each time the view is created, not just once per fragment.
     */
    private void initViews(View view) {
        resolutionText = view.findViewById(R.id.sub_text_resolution);
        qualityText = view.findViewById(R.id.sub_text_quality);
        fpsText = view.findViewById(R.id.fps_subtext);
        orientationText = view.findViewById(R.id.orient_subtext);
        binding.countDownt.setChecked(RecordController.isCountdownEnabled(context));
        setClickListeners();
        updateSubtexts();
        setupMicSection();
        updateWarningViews();
        Analytics.logEvent("start_settings_screen");
    }

    /**
     * Shows the first mic row and hides btnMic2. The switch is set from the stored sound flag.
     */
    private void setupMicSection() {
        binding.btnMic2.setVisibility(View.GONE);
        binding.btnMic.setVisibility(View.VISIBLE);
        binding.soundBtn.setChecked(RecordController.isSoundEnabled(context));
    }

    /**
     * The stored resolution index must fall within the list from ResolutionChecker, and the
     * quality index within the _quality array, or get and the array access throw. Frame rate and
     * orientation are shown from their stored text, not looked up by index.
     */
    private void updateSubtexts() {
        resolutionText.setText(ResolutionChecker.getSupportedResolutions(context).get(RecordController.getResolutionIndex(context)).getName());
        String[] qualities = getResources().getStringArray(R.array._quality);
        qualityText.setText(qualities[RecordController.getQualityIndex(context)]);
        fpsText.setText(RecordController.getFpsText(context));
        orientationText.setText(RecordController.getOrientationText(context));
    }

    /**
     * Every clickable view sends its taps to onClick, which dispatches on the view id.
     */
    private void setClickListeners() {
        binding.btnResolution.setOnClickListener(this);
        binding.btnFps.setOnClickListener(this);
        binding.btnOrientation.setOnClickListener(this);
        binding.videoLocationBtn.setOnClickListener(this);
        binding.btnQuality.setOnClickListener(this);
        binding.countDownBtn.setOnClickListener(this);
        binding.btnMic.setOnClickListener(this);
        binding.btnShare.setOnClickListener(this);
        binding.rateApp.setOnClickListener(this);
        binding.btnMic2.setOnClickListener(this);
        binding.viewAudioSource.icMicOn.setOnClickListener(this);
        binding.viewAudioSource.icMicOff.setOnClickListener(this);
        binding.viewAudioSource.icInternal.setOnClickListener(this);
        binding.viewAudioSource.icBack.setOnClickListener(this);
        binding.btnLanguage.setOnClickListener(this);
        binding.enablePerNotification.setOnClickListener(this);
        binding.enablePerOnTop.setOnClickListener(this);
    }

    private void onPermissionResult(Boolean granted) {
        // Only a grant refreshes the views. A denial with no rationale due means the request was
        // refused for good, so the settings screen is opened, whose result refreshes the views.
        if (granted) updateWarningViews();
        else if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) openNotificationSettings();
    }

    /**
     * The returned result carries nothing useful, so only the live permission state is read again.
     */
    private void onNotificationSettingsResult(ActivityResult result) {
        updateWarningViews();
    }

    /**
     * As with notifications, the overlay permission is checked again on return instead of reading
     * the result.
     */
    private void onOverlaySettingsResult(ActivityResult result) {
        updateWarningViews();
    }

    /**
     * ResolutionDialog calls this for an item that needs an upgrade. It opens UpgradeProActivity.
     */
    @Override
    public void onUpgradeClick(ResolutionItem item, int position) {
        startActivity(new Intent(context, UpgradeProActivity.class));
    }

    /**
     * Shows the name of the item picked in ResolutionDialog.
     */
    @Override
    public void onResolutionSelected(ResolutionItem item, int position) {
        resolutionText.setText(item.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resolution:
                // Each item is rebuilt as a new ResolutionItem, so any flag the dialog changes on
                // these objects does not touch the ones ResolutionChecker returned.
                List<ResolutionItem> data = new ArrayList<>();
                List<ResolutionItem> dataOriginal = ResolutionChecker.getSupportedResolutions(getContext());
                for (int i = 0; i < dataOriginal.size(); i++) {
                    data.add(new ResolutionItem(
                            dataOriginal.get(i).getResolution(),
                            dataOriginal.get(i).getName(),
                            dataOriginal.get(i).isSelected(),
                            dataOriginal.get(i).isPremium()));
                }
                ResolutionDialog resolutionDialog = new ResolutionDialog(data);
                resolutionDialog.setListener(this);
                // The child fragment manager ties the dialog to this fragment. setListener(this)
                // routes its picks to onResolutionSelected and onUpgradeClick.
                resolutionDialog.show(getChildFragmentManager(), ResolutionDialog.class.getSimpleName());
                break;

            case R.id.btn_fps:
                showFpsDialog();
                break;

            case R.id.video_location_btn:
                // Opens the storage info dialog defined at the end of this class.
                new FileInfoDialog().showInfo(context);
                break;

            case R.id.btn_language:
                // The language screen is added over R.id.root, not swapped in, so this fragment
                // stays beneath it. The back-stack entry lets Back remove it.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.root, LanguageFragment.newInstance(LanguageFragment.MODE_SETTINGS))
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.btn_orientation:
                showOrientationDialog();
                break;

            case R.id.btn_quality:
                showQualityDialog();
                break;

            case R.id.count_down_btn:
                // The switch is flipped first and its new state is then saved, so the stored flag
                // always matches what is shown.
                binding.countDownt.setChecked(!binding.countDownt.isChecked());
                RecordController.setCountdownEnabled(context, binding.countDownt.isChecked());
                break;

            case R.id.btn_share:
                // The shared externalScreenOpened flag is set in four cases here: share, rate, and
                // the two permission actions.
                ScreenCaptureApplication.externalScreenOpened.set(true);
                AppUtils.shareApp(context);
                break;

            case R.id.rate_app:
                ScreenCaptureApplication.externalScreenOpened.set(true);
                showFeedbackDialog();
                break;

            case R.id.btn_mic:
                // Same flip-then-save order as the countdown. The listener is then told, if one
                // was set.
                binding.soundBtn.setChecked(!binding.soundBtn.isChecked());
                RecordController.setSoundEnabled(context, binding.soundBtn.isChecked());
                if (listener != null) {
                    listener.onMicSettingChanged();
                }
                break;

            case R.id.btn_mic_2:
                // Opens the audio source panel; ic_back hides it again.
                binding.viewAudioSource.audioSourcePanel.setVisibility(View.VISIBLE);
                break;

            case R.id.ic_mic_on:
                // The codes 0, 1 and 2 match the cases in updateAudioIcons, which redraws the
                // icons right after each change.
                RecordController.setAudioSource(context, 0);
                updateAudioIcons();
                break;

            case R.id.ic_internal:
                RecordController.setAudioSource(context, 1);
                updateAudioIcons();
                break;

            case R.id.ic_mic_off:
                RecordController.setAudioSource(context, 2);
                updateAudioIcons();
                break;
            case R.id.ic_back:
                binding.viewAudioSource.audioSourcePanel.setVisibility(View.GONE);
                break;
            case R.id.enable_per_on_top:
                // When overlay permission is already granted, a tap does nothing. Otherwise the
                // per-app overlay screen opens, and its return refreshes the warnings through
                // overlayLauncher.
                if (!Settings.canDrawOverlays(context)) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())
                    );
                    overlayLauncher.launch(intent);
                    ScreenCaptureApplication.externalScreenOpened.set(true);
                }
                break;
            case R.id.enable_per_notification:
                // Nothing happens here when notifications are already enabled.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.areNotificationsEnabled()) {
                    // When no rationale is due, the system dialog is requested; if it is refused
                    // for good, onPermissionResult opens the system settings screen. When a
                    // rationale is due, that screen is opened at once. Either way, the result
                    // comes back through a launcher that refreshes the warning views.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    } else {
                        openNotificationSettings();
                    }
                    ScreenCaptureApplication.externalScreenOpened.set(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned root itself.
        // binding must be set here before onViewCreated uses it.
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs binding and the view, both ready at this point. The screen's aspect
        // ratio is then stored through RecordController.
        initViews(view);
        RecordController.setScreenRatio(context, getAspectRatio());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Both the label and the index are saved. updateSubtexts shows the label, and showFpsDialog
     * preselects the row from the index. For example, which = 2 stores the third entry of _fps.
     */
    private void onFpsSelected(DialogInterface dialog, int which) {
        String[] fpsLabels = getResources().getStringArray(R.array._fps);
        fpsText.setText(fpsLabels[which]);
        RecordController.setFpsText(context, fpsLabels[which]);
        RecordController.setFpsIndex(context, which);
    }

    /**
     * Empty handler for the positive button. AlertDialog dismisses itself on that button, so
     * closing the dialog is all that happens.
     */
    private static void onFpsDialogDone(DialogInterface dialog, int which) {
    }

    /**
     * Same pattern as onFpsSelected: the orientation index and label are stored, and the label is
     * shown.
     */
    private void onOrientationSelected(DialogInterface dialog, int which) {
        String[] orientationLabels = getResources().getStringArray(R.array._orientation);
        RecordController.setOrientationIndex(context, which);
        orientationText.setText(orientationLabels[which]);
        RecordController.setOrientationText(context, orientationLabels[which]);
    }

    private static void onOrientationDialogDone(DialogInterface dialog, int which) {
    }

    /**
     * Stores the index and the bitrate from MediaHelper.getVideoBitrate for that index. The label
     * comes from the same _quality array that updateSubtexts reads.
     */
    private void onQualitySelected(DialogInterface dialog, int which) {
        String[] qualities = getResources().getStringArray(R.array._quality);
        RecordController.setQualityIndex(context, which);
        RecordController.setQualityValue(context, MediaHelper.getVideoBitrate(which));
        qualityText.setText(qualities[which]);
    }

    private static void onQualityDialogDone(DialogInterface dialog, int which) {
    }

    @Override
    public void onReleaseData() {
    }

    /**
     * Reads every shown setting back from the stored values, e.g. after another page changed them.
     */
    public void refreshSettings() {
        // Calls made before onCreateView find binding null and return without doing anything.
        if (binding == null) return;
        binding.countDownt.setChecked(RecordController.isCountdownEnabled(context));
        updateSubtexts();
        refreshMicSwitch();
        updateWarningViews();
    }

    /**
     * View.post runs syncMicSwitch on the UI thread after the view's pending work. Like the rest
     * of this class, it needs binding to be set.
     */
    public void refreshMicSwitch() {
        binding.soundBtn.post(() -> syncMicSwitch());
    }

    private void syncMicSwitch() {
        binding.soundBtn.setChecked(RecordController.isSoundEnabled(context));
    }

    /**
     * An inner, non-static class, so it can reach the fragment's context and getString.
     */
    public class FileInfoDialog {
        public void showInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_location);
            ImageView close = dialog.findViewById(R.id.close);
            TextView locationInfo = dialog.findViewById(R.id.location_info);
            TextView nameInfo = dialog.findViewById(R.id.name_image_info);
            // Only the first storage directory is used, so the list must not be empty. Free space
            // is total minus used. For example, a total of 64 GB with 40 GB used shows about "24
            // GB/64 GB" followed by the avai text.
            ArrayList<String> dirs = FileUtils.getStorageDirectories(SettingFragment.this.context);
            long total = FileUtils.getTotalSpace(dirs.get(0));
            long freeBytes = total - FileUtils.getUsedSpace(dirs.get(0));
            nameInfo.setText(Formatter.formatFileSize(SettingFragment.this.context, freeBytes) + "/" + Formatter.formatFileSize(SettingFragment.this.context, total) + " " + getString(R.string.avai));
            locationInfo.setText("DHRecorder");
            // The close icon dismisses the dialog. Because it is cancelable, Back also closes it.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
