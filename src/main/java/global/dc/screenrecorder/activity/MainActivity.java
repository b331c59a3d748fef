/*
 * Hosts the app's main screen. On creation it reads the launch type from the intent, shows a
 * RecordFragment in the root container, and starts the recording service once the overlay
 * permission and the application's required permissions are both granted. Back presses and
 * deletion results go to whichever fragment currently sits in the root container. On Android 11+,
 * media deletion goes through a system confirmation whose result refreshes either the video or the
 * photo page. Helpers show or hide the service's floating, brush and capture menus, EventBus
 * registration lasts only from onStart to onStop, and shared static flags are cleared on destroy.
 */
package global.dc.screenrecorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tool.videoeditor.record.screenrecorder.R;

import events.PlaylistEvents;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.adapter.VideoAdapter;
import global.dc.screenrecorder.adapter.ImageAdapter;
import global.dc.screenrecorder.admob.AdManager;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.dialog.RatingDialog;
import global.dc.screenrecorder.fragment.ImageDetailsFragment;
import global.dc.screenrecorder.fragment.GalleryVideoFragment;
import global.dc.screenrecorder.fragment.LanguageFragment;
import global.dc.screenrecorder.fragment.recoredfragment.RecordFragment;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.AppUtils;
import global.dc.screenrecorder.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Static flag that is true from onCreate until onDestroy, so other code can read it without an
     * activity reference.
     */
    public static boolean isRegistered = false;
    public static String START_MAIN_TYPE_KEY = "START_MAIN_TYPE";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_RECORD = 1;
    /**
     * Not final and equal to TYPE_RECORD (1), so a launch carrying TYPE_RECORD also passes the
     * first-launch check in onCreate.
     */
    public static int TYPE_FIRST_LAUNCH = 1;

    /**
     * Process-wide flag that starts true and is cleared in onCreate when the activity is launched
     * with the first-launch type.
     */
    public static AtomicBoolean firstLaunch = new AtomicBoolean(true);
    /**
     * Guards EventBus registration so that onStart and onStop each act only once per transition.
     */
    protected final AtomicBoolean isActive = new AtomicBoolean(false);
    public int startType = TYPE_DEFAULT;

    /**
     * Registered in onCreate, so requestDeleteMedia must not be called before onCreate has run.
     */
    private androidx.activity.result.ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher;
    /**
     * Remembers which page asked for the pending delete so onDeleteResult can read it back: 1
     * means the video page, any other value the photo page.
     */
    private int deleteRequestPosition = 0;
    /**
     * Registered at construction, because result launchers must be registered before the activity
     * starts. Returning from overlay settings retries the service start.
     */
    public androidx.activity.result.ActivityResultLauncher<Intent> overlayPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onOverlayResult);

    private void onOverlayResult(ActivityResult result) {
        startServiceIfPermitted();
    }

    /**
     * Only a confirmed deletion (RESULT_OK) refreshes the page and shows the toast; a cancelled
     * system dialog changes nothing. For example, requestDeleteMedia(uris, 1) followed by
     * confirmation refreshes the video page.
     */
    private void onDeleteResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root);
            if (fragment instanceof RecordFragment) {
                if (deleteRequestPosition == 1) {
                    ((RecordFragment) fragment).refreshVideoPage();
                } else {
                    ((RecordFragment) fragment).refreshPhotoPage();
                }
            }
            ToastUtils.showToast(this, R.string.delete_succes);
        }
    }

    /**
     * Leaves selection mode if a RecordFragment is showing and is selecting; otherwise does
     * nothing.
     */
    public void closeRecordMenu() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root);
        if (fragment instanceof RecordFragment) {
            RecordFragment recordFragment = (RecordFragment) fragment;
            if (recordFragment.isInSelectionMode()) {
                recordFragment.exitSelectionModes();
            }
        }

    }

    /**
     * Builds a system delete-confirmation request for the URIs (MediaStore.createDeleteRequest
     * exists from Android 11) and launches it. Returns true once launched, or false if building or
     * launching throws, in which case nothing is deleted and no result arrives.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public boolean requestDeleteMedia(ArrayList<android.net.Uri> uris, int postion) {
        deleteRequestPosition = postion;
        try {
            android.app.PendingIntent pendingIntent = android.provider.MediaStore.createDeleteRequest(getContentResolver(), uris);
            IntentSenderRequest request = new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build();
            deleteRequestLauncher.launch(request);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finishes at once if the app has been rated; otherwise shows the rating dialog, where each of
     * its three choices runs its action and then finishes.
     */
    private void showExitDialog() {
        if (RecordController.hasRatedApp(this)) {
            finish();
        } else {
            DialogFragment ratingDialog = RatingDialog.newInstance(new RatingDialog.RatingDialogListener() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onFeedback() {
                    AppUtils.sendFeedback(MainActivity.this, String.format(Locale.US, "[%s]:Rating-Feedback", getPackageName()), "abc.gmail.com");
                    finish();
                }

                @Override
                public void onRate() {
                    AppUtils.rateApp(getApplicationContext());
                    finish();
                }
            });
            ratingDialog.show(getSupportFragmentManager(), ratingDialog.getClass().getName());
        }
    }

    /**
     * On the record screen, back first leaves selection mode. The image detail, gallery video and
     * language screens are popped off the back stack. Any other case, including back on the record
     * screen outside selection mode, goes to the exit flow.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root);
        if (fragment instanceof RecordFragment) {
            RecordFragment recordFragment = (RecordFragment) fragment;
            if (recordFragment.isInSelectionMode()) {
                recordFragment.exitSelectionModes();
            } else {
                showExitDialog();
            }
        } else if (fragment instanceof ImageDetailsFragment) {
            getSupportFragmentManager().popBackStack();
        } else if (fragment instanceof GalleryVideoFragment) {
            getSupportFragmentManager().popBackStack();
        } else if (fragment instanceof LanguageFragment) {
            getSupportFragmentManager().popBackStack();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A missing extra means TYPE_DEFAULT.
        startType = getIntent().getIntExtra(START_MAIN_TYPE_KEY, TYPE_DEFAULT);
        deleteRequestLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                this::onDeleteResult
        );
        isRegistered = true;
        if (startType == TYPE_FIRST_LAUNCH) {
            firstLaunch.set(false);
        }
        // Uses replace rather than add, so a recreated activity still holds exactly one fragment
        // in the root container.
        getSupportFragmentManager().beginTransaction().replace(R.id.root, new RecordFragment()).commit();
        // Starts the service now if permissions are already held; otherwise a later call, such as
        // the overlay settings callback, can retry.
        startServiceIfPermitted();
    }

    /**
     * Both the overlay permission and every permission in REQUIRED_PERMISSIONS must be held; if
     * either is missing, the call silently does nothing.
     */
    public void startServiceIfPermitted() {
        if (Settings.canDrawOverlays(this)) {
            if (EasyPermissions.hasPermissions(this, ScreenCaptureApplication.REQUIRED_PERMISSIONS)) {
                startRecordService();
            }
        }
    }

    private void startRecordService() {
        Intent intent = new Intent(this.getApplicationContext(), RecordService.class);
        intent.setAction("com.dah.customnotification.action.startforeground");
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapters' selection flags are static and outlive the activity, so they are reset
        // here to keep a new instance from starting in selection mode.
        VideoAdapter.selectionMode = false;
        ImageAdapter.selectionMode = false;
        ScreenCaptureApplication.isMainActive = false;
        AdManager.getInstance().release();
        AdManager.getInstance().resetAppOpen();
        isRegistered = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistEvents.Event event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // compareAndSet keeps a repeated onStart from registering the same object twice, which
        // EventBus would reject with an exception.
        if (this.isActive.compareAndSet(false, true)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters only if onStart actually registered.
        if (this.isActive.compareAndSet(true, false)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * These helpers act on the RecordService singleton. Each show method acts only when its menu
     * is detached, and each hide method only when it is attached.
     */
    public void showBrushMenuIfHidden() {
        if (RecordService.getInstance().isBrushMenuDetached()) {
            RecordService.getInstance().showBrushMenu();
        }
    }

    public void showFloatMenuIfHidden() {
        if (RecordService.getInstance().isFloatMenuDetached()) {
            RecordService.getInstance().showFloatMenu();
        }
    }

    /**
     * The capture menu is neither shown nor removed while a recording is in progress.
     */
    public void showCaptureMenuIfHidden() {
        if (RecordService.getInstance().isCaptureMenuDetached() && !RecordService.getInstance().isRecording()) {
            RecordService.getInstance().showCaptureMenu();
        }
    }

    public void hideFloatMenuIfShown() {
        if (!RecordService.getInstance().isFloatMenuDetached()) {
            RecordService.getInstance().removeFloatingViews();
        }
    }

    public void hideBrushMenuIfShown() {
        if (!RecordService.getInstance().isBrushMenuDetached()) {
            RecordService.getInstance().removeBrushMenu();
        }
    }

    public void hideCaptureMenuIfShown() {
        if (!RecordService.getInstance().isCaptureMenuDetached() && !RecordService.getInstance().isRecording()) {
            RecordService.getInstance().removeCaptureMenu();
        }
    }
}
