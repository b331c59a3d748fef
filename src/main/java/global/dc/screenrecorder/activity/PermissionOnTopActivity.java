/*
 * Guides the user through two permissions before the main screen: notifications first, then
 * drawing over other apps. permissionState holds a three-step state (notify, overlay, granted)
 * that decides what updateUi shows and what the single action button does. Each result callback
 * re-checks the overlay permission and moves the state forward. Once granted, or when skip is
 * pressed, the screen opens MainActivity, finishes, and records in shared preferences that it has
 * been shown. A shared application flag marks time spent in a system settings screen and is
 * cleared when this activity resumes.
 */
package global.dc.screenrecorder.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import analytics.Analytics;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.SharedPrefs;

import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionOnTopActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_PERMISSION = 1222;
    /**
     * State values: 0 asks for notifications, 1 asks for overlay drawing, 2 means ready to start.
     * Every assignment in this class moves permissionState forward along them, never back.
     */
    private final int STATE_NOTIFY = 0;
    private final int STATE_OVERLAY = 1;
    /**
     * Created as field initializers so they are registered before the activity starts, which the
     * Activity Result API requires.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> notificationSettingsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onNotificationSettingsResult
            );
    private int permissionState = STATE_NOTIFY;
    private final int STATE_GRANTED = 2;
    private TextView actionButton;
    androidx.activity.result.ActivityResultLauncher<Intent> overlaySettingsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onOverlaySettingsResult
            );
    private androidx.activity.result.ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onNotificationPermissionResult
            );

    /**
     * The grant result itself is ignored: whether or not notifications were allowed, the flow
     * moves on, to granted if overlay drawing is already allowed, otherwise to the overlay step.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (Settings.canDrawOverlays(this)) {
            permissionState = STATE_GRANTED;
        } else {
            permissionState = STATE_OVERLAY;
        }
        updateUi();
    }

    /**
     * Returning from notification settings advances the same way, whatever the user changed there.
     */
    private void onNotificationSettingsResult(ActivityResult result) {
        if (Settings.canDrawOverlays(this)) {
            permissionState = STATE_GRANTED;
        } else {
            permissionState = STATE_OVERLAY;
        }
        updateUi();
    }

    /**
     * Advances only when the user actually granted overlay drawing; otherwise the state stays on
     * the overlay step, so the next click opens settings again.
     */
    private void onOverlaySettingsResult(ActivityResult result) {
        if (Settings.canDrawOverlays(this)) {
            permissionState = STATE_GRANTED;
            updateUi();
        }
    }

    /**
     * Opens the notification settings for this package and the recording service's channel. The
     * app is marked as being in settings until onResume clears the flag.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        try {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, RecordService.NOTIFICATION_CHANNEL_ID);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", this.getApplicationInfo().uid);

            notificationSettingsLauncher.launch(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // The fallback opens the app's details screen, which leads to its notifications.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            notificationSettingsLauncher.launch(intent);
        }

        if (ScreenCaptureApplication.isOpeningSettings != null) {
            ScreenCaptureApplication.isOpeningSettings.set(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_on_top);
        initViews();
        Analytics.logEvent("start_permission_on_top_screen");
    }

    private void initViews() {
        final int flags = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_background));
        setupDefaults();
        bindClickListeners();
        // Must be assigned before updateUi, which sets its text.
        actionButton = findViewById(R.id.btn_allow_per);
        updateUi();
    }

    private void setupDefaults() {

    }

    private void bindClickListeners() {
        findViewById(R.id.btn_allow_per).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);

    }

    /**
     * The notification panel shows only in the notify state. The overlay panel shows in both the
     * overlay and granted states, which differ only in the button label. In the notify state,
     * Android 13+ (where notifications need a runtime permission) shows the extra text and the
     * Allow label; older versions show Next.
     */
    private void updateUi() {

        if (permissionState == STATE_NOTIFY) {
            findViewById(R.id.view_notify_per).setVisibility(View.VISIBLE);
            findViewById(R.id.view_on_top_per).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_skip).setVisibility(View.INVISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                findViewById(R.id.tv_notification_content).setVisibility(View.VISIBLE);
                actionButton.setText(getString(R.string.allow_permissions));
            } else {
                findViewById(R.id.tv_notification_content).setVisibility(View.INVISIBLE);
                actionButton.setText(getString(R.string.next_12));
            }
        } else if (permissionState == STATE_OVERLAY) {
            actionButton.setText(getString(R.string.allow_permissions));
            findViewById(R.id.view_notify_per).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_on_top_per).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_skip).setVisibility(View.INVISIBLE);
        } else {
            actionButton.setText(getString(R.string.start));
            findViewById(R.id.view_notify_per).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_on_top_per).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_skip).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example on Android 13 with notifications and overlay both off: the first click requests
     * POST_NOTIFICATIONS and the result moves to the overlay state. The next click opens overlay
     * settings, and returning with it granted switches to granted. A final click opens
     * MainActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_allow_per:
                if (permissionState == STATE_GRANTED) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    SharedPrefs.getInstance().putBoolean("KEY_PERMISSION_ON_TOP_DISPLAY", true);
                } else if (permissionState == STATE_OVERLAY) {

                    // Re-checked at click time because overlay drawing may already be allowed; if
                    // so, the screen goes straight to MainActivity.
                    if (!Settings.canDrawOverlays(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        overlaySettingsLauncher.launch(intent);
                        if (ScreenCaptureApplication.isOpeningSettings != null) {
                            ScreenCaptureApplication.isOpeningSettings.set(true);
                        }
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                        SharedPrefs.getInstance().putBoolean("KEY_PERMISSION_ON_TOP_DISPLAY", true);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (!notificationManager.areNotificationsEnabled()) {
                            // When the system says a rationale should be shown, the request dialog
                            // is skipped and the notification settings screen opens instead.
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                            } else {
                                openNotificationSettings();
                            }
                        } else {
                            if (Settings.canDrawOverlays(this)) {
                                permissionState = STATE_GRANTED;
                            } else {
                                permissionState = STATE_OVERLAY;
                            }
                            updateUi();
                        }
                    } else {
                        // Below Android 13 there is no notification permission to request, so the
                        // click only moves on by the overlay check.
                        if (Settings.canDrawOverlays(this)) {
                            permissionState = STATE_GRANTED;
                        } else {
                            permissionState = STATE_OVERLAY;
                        }
                        updateUi();
                    }
                }

                break;
            case R.id.btn_skip:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                SharedPrefs.getInstance().putBoolean("KEY_PERMISSION_ON_TOP_DISPLAY", true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the settings flag on return from any settings screen started here.
        if (ScreenCaptureApplication.isOpeningSettings != null) {
            ScreenCaptureApplication.isOpeningSettings.set(false);
        }
    }
}
