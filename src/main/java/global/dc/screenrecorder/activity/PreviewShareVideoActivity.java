/*
 * Shows a saved video from the "edit_video" extra and lets the user play, edit, delete, share it
 * or repost it to one app, with a rating prompt on close. onCreate checks that the extra and its
 * file exist before setupViews runs. setupViews wires the clicks and, after four seconds, either
 * shows an interstitial or swaps the loading layout for the content, depending on
 * "is_stop_record_key". ShareListener gets this activity and reveals the content if the
 * interstitial fails. Delete goes through a confirm dialog that removes the file and its
 * MediaStore entry and notifies the EventBusRegistry listener.
 */
package global.dc.screenrecorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.admob.AdHelper;
import global.dc.screenrecorder.admob.AdManager;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.databinding.ActivityPreviewVideoBinding;
import global.dc.screenrecorder.dialog.RatingDialog;
import global.dc.screenrecorder.utils.AppUtils;
import global.dc.screenrecorder.utils.FileUris;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

import eventbus.EventBusRegistry;

public class PreviewShareVideoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Path taken from the "edit_video" extra; every delete, share, edit and play action works on
     * it.
     */
    private String videoPath;
    ActivityPreviewVideoBinding binding;
    /**
     * Decides how setupViews leaves the loading state: false shows an interstitial after the
     * delay, true just reveals the content. onCreate overwrites it from "is_stop_record_key",
     * which also defaults to true.
     */
    private boolean isStopRecord = true;


    /**
     * Removes the file if it is still on disk, then removes its MediaStore entry even when the
     * file was already gone. The registered listener, if any, is then told to refresh.
     */
    private void deleteVideo(String videoPath) {
        File file = new File(videoPath);
        if (file.exists()) {
            file.delete();
        }

        MediaHelper.deleteFileFromMediaStore(getContentResolver(), videoPath);

        if (EventBusRegistry.getInstance().getListener() != null) {
            EventBusRegistry.getInstance().getListener().refresh();
        }
    }

    /**
     * Non-static inner class, so its handlers can reach videoPath and finish() of the enclosing
     * activity.
     */
    private class ConfirmDeleteDialog {

        /**
         * Deletes before dismissing and finishing. The toast can still use the passed activity
         * because finish() only schedules destruction.
         */
        private void onConfirmDelete(Dialog dialog, Activity activity, View view) {
            deleteVideo(videoPath);
            dialog.dismiss();
            finish();
            ToastUtils.showToast(activity, R.string.delete_succes);
        }

        private static void onCancelDelete(Dialog dialog, View view) {
            dialog.dismiss();
        }

        void show(Activity activity) {
            Dialog dialog = new Dialog(activity);
            // Window features have to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or outside taps cannot close it; only the two buttons
            // dismiss it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.confirm_dialog);
            TextView confirmButton = dialog.findViewById(R.id.confirm);
            TextView cancelButton = dialog.findViewById(R.id.cancel_action);
            confirmButton.setOnClickListener(view -> onConfirmDelete(dialog, activity, view));
            cancelButton.setOnClickListener(view -> onCancelDelete(dialog, view));
            dialog.show();
        }
    }

    /**
     * ShareListener is the failure callback, so a failed interstitial still reveals the content.
     */
    private void showInterstitialAd() {
        AdManager.getInstance().resetTimer();
        AdManager.getInstance().showInterstitial(this, new ShareListener(this));
    }

    /**
     * Hides the loading layout and shows the content. The ad timer is reset here as well as before
     * an interstitial.
     */
    private void showContent() {
        AdManager.getInstance().resetTimer();
        binding.loadingLayout.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
    }

    private void shareVideo() {
        // The authority is the package name plus ".provider". It has to match a FileProvider
        // declared for the app, or getUriForFile fails.
        Uri videoUri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                new File(videoPath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // Lets the receiving app read the content URI; without it the target could not open the
        // stream.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_intent_notification_title)));
    }

    private void showRatingDialog() {
        // Users who already rated skip the dialog and the activity just closes. Otherwise every
        // dialog outcome (close, feedback, rate) also finishes it.
        if (RecordController.hasRatedApp(this)) {
            finish();
            return;
        }
        DialogFragment ratingDialog = RatingDialog.newInstance(new RatingDialog.RatingDialogListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onFeedback() {
                // The feedback subject is tagged with the package name in the form
                // "[<package>]:Rating-Feedback".
                AppUtils.sendFeedback(PreviewShareVideoActivity.this, String.format(Locale.US, "[%s]:Rating-Feedback", getPackageName()), "abc.gmail.com");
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

    private void setupViews() {
        // Reads the same extra onCreate already checked, so the path is non-null and the file
        // existed when this runs.
        videoPath = getIntent().getStringExtra("edit_video");
        Glide.with(this).load(videoPath).into(binding.previewImage);
        binding.previewImage.setOnClickListener(this);
        binding.delete.setOnClickListener(this);
        binding.ivEdit.setOnClickListener(this);
        binding.closeBtn.setOnClickListener(this);
        binding.ivFacebook.setOnClickListener(this);
        binding.ivInstagram.setOnClickListener(this);
        binding.ivWhatapps.setOnClickListener(this);
        binding.ivMore.setOnClickListener(this);
        binding.ivTwitter.setOnClickListener(this);

        // Both branches wait 4000 ms before leaving the loading state and skip the step if the
        // activity is finishing by then. The interstitial is requested first when not ready, so it
        // has the delay to arrive.
        if (!isStopRecord) {
            if (!AdManager.getInstance().isInterstitialReady()) {
                AdManager.getInstance().loadInterstitial();
            }

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!isFinishing()) showInterstitialAd();
            }, 4000);
        } else
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!isFinishing()) showContent();
            }, 4000);

        // The native ad goes into layout_ads, using the normal ad layout and a shimmer placeholder
        // while it loads.
        FrameLayout frameLayout = findViewById(R.id.layout_ads);

        int layoutRes = R.layout.admob_native_normal;
        int shimmerRes = R.layout.shimmer_native_normal;

        AdHelper.showNativeAd(
                this,
                getString(R.string.admob_native_id),
                frameLayout,
                layoutRes,
                shimmerRes,
                true
        );
    }

    /**
     * setPackage limits the chooser to that one app's share targets. FLAG_ACTIVITY_NEW_TASK is
     * set on both the inner intent and the chooser.
     */
    public void repostToApp(Context context, String packageName) {
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(packageName).setType("video/*");
        // The stream URI comes from FileUris rather than from the FileProvider call that
        // shareVideo uses.
        share.putExtra(Intent.EXTRA_STREAM, FileUris.getFileUri(this, new File(videoPath)));
        context.startActivity(Intent.createChooser(share, "Repost with...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    @Override
    public void onClick(View v) {
        // The social buttons each restrict sharing to one app through repostToApp; iv_more opens
        // the unrestricted chooser, and only when a path is set.
        switch (v.getId()) {
            case R.id.close_btn: {
                showRatingDialog();
                break;
            }
            case R.id.delete: {
                ConfirmDeleteDialog confirmDeleteDialog = new ConfirmDeleteDialog();
                confirmDeleteDialog.show(this);
                break;
            }
            case R.id.iv_facebook: {
                repostToApp(this, "com.facebook.katana");
                break;
            }
            case R.id.iv_whatapps: {
                repostToApp(this, "com.whatsapp");
                break;
            }
            case R.id.iv_instagram: {
                repostToApp(this, "com.instagram.android");
                break;
            }
            case R.id.iv_twitter: {
                repostToApp(this, "com.twitter.android");
                break;
            }
            case R.id.iv_more: {
                if (videoPath != null) shareVideo();
                break;
            }
            case R.id.iv_edit: {
                // Saves the path through RecordController and passes it with key_preview set. The
                // activity then finishes, so leaving the editor does not return to this preview.
                Intent cutIntent = new Intent(this, EditVideoActivity.class);
                RecordController.saveEditVideoPath(this, videoPath);
                cutIntent.putExtra("edit_video", videoPath);
                cutIntent.putExtra("key_preview", true);
                this.startActivity(cutIntent);
                finish();
                break;
            }

            case R.id.preview_image: {
                // Playback starts on top of this activity, which stays open so the user comes back
                // here.
                Intent previewIntent = new Intent(this, PlayVideoActivity.class);
                previewIntent.putExtra("edit_video", videoPath);
                startActivity(previewIntent);
                break;
            }
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preview_video_layout);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // Orientation is left unspecified only on API 26; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A missing extra and a null or missing file both end with the same toast and finish, so
        // setupViews only runs for an existing file.
        if (!getIntent().hasExtra("edit_video")) {
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        isStopRecord = getIntent().getBooleanExtra("is_stop_record_key", true);

        videoPath = getIntent().getStringExtra("edit_video");
        if (!(videoPath == null) && new File(videoPath).exists()) {
            setupViews();
        } else {
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
