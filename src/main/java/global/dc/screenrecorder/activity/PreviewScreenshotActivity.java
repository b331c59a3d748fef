/*
 * Shows the latest screenshot, taken from the application object, as a full-window preview with
 * share, delete and close actions. onCreate loads the bitmap and file, hides the image, and hands
 * the bitmap to a ScreenshotPreviewer with this activity as its listener. showPreviewControls then
 * reveals the image and buttons and wires their clicks. Tapping the image opens ShowImageActivity,
 * while delete asks for confirmation, removes the file and its MediaStore entry, and notifies the
 * share event listener. Any pause finishes the activity.
 */
package global.dc.screenrecorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import bus.ShareEventBus;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.capture.ScreenshotPreviewer;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ToastUtils;

import java.io.File;

public class PreviewScreenshotActivity extends FragmentActivity implements ScreenshotPreviewer.PreviewListener, View.OnClickListener {
    private ImageView previewImage;
    private ImageView closeButton;
    private File imageFile;
    private ConstraintLayout previewContainer;

    private ImageView deleteButton;
    private ImageView shareButton;
    private ImageView editButton;
    private ImageView extraButton;

    /**
     * The visible argument is not read: every call shows the container, the image and the delete
     * and share buttons, and attaches their click handlers.
     */
    @Override
    public void showPreviewControls(boolean visible) {
        previewContainer.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);

        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
    }

    @Override
    public void onCaptureFinished() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.share_activity:
                // Share and delete do nothing until a screenshot file is known.
                if (imageFile != null) {
                    shareImage();
                }
                break;
            case R.id.delete_activity:
                if (imageFile != null) {
                    new ConfirmDeleteDialog().showConfirmDialog(this);
                }
                break;
            case R.id.preview_image:
                // Opens the full image viewer with the file path under image_video, then closes
                // the preview.
                Intent intent = new Intent(this, ShowImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("image_video", this.imageFile.getPath());
                startActivity(intent);
                finish();
                break;
            case R.id.close_btn:
                finish();
                break;
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the preview from a non-Activity context such as a
     * service, which Android requires for such starts.
     */
    public static final Intent createIntent(Context context) {
        Intent intent = new Intent(context, PreviewScreenshotActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_screenshot_layout);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // Only Android 8.0 (API 26) leaves orientation unspecified; every other level locks
        // portrait.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        previewImage = findViewById(R.id.preview_image);

        initButtons();

        ScreenshotPreviewer screenshotPreviewer = new ScreenshotPreviewer(getApplicationContext());

        // Both values come from the application object; with a null bitmap the previewer is never
        // called and the controls stay hidden.
        Bitmap image = ((ScreenCaptureApplication) getApplication()).getScreenshotBitmap();
        imageFile = ((ScreenCaptureApplication) getApplication()).getScreenshotFile();

        previewImage.setImageBitmap(image);

        // Kept hidden until showPreviewControls reveals it.
        previewImage.setVisibility(View.GONE);
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        if (image != null) {
            screenshotPreviewer.showPreview(image, this, true, true);
        }
    }

    private void initButtons() {
        deleteButton = findViewById(R.id.delete_activity);
        shareButton = findViewById(R.id.share_activity);

        previewContainer = findViewById(R.id.capture_privew);
        // INVISIBLE keeps the container's layout space while it waits for the previewer's
        // callback.
        previewContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the file is refreshed; the bitmap on screen stays the one loaded in onCreate.
        imageFile = ((ScreenCaptureApplication) getApplication()).getScreenshotFile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means any departure, including opening the share chooser,
        // closes the preview.
        finish();
    }

    private void shareImage() {
        // The authority is the package name plus .provider and must match a FileProvider declared
        // in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", this.imageFile);

        // The read-grant flag lets the receiving app open the content URI.
        Intent shareIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("image/*")
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_intent_notification_title)));
    }

    /**
     * Removes the file if present, then its MediaStore row, then tells the registered share
     * listener, if any, that the data changed.
     */
    private void deleteImageFile(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }

        MediaHelper.deleteFileFromMediaStore(getContentResolver(), imagePath);

        if (ShareEventBus.getInstance().getListener() != null) {
            ShareEventBus.getInstance().getListener().onDataChanged();
        }
    }

    /**
     * An inner class so the confirm action can reach imageFile and finish this activity.
     */
    private class ConfirmDeleteDialog {

        private void onConfirmDelete(Dialog dialog, Activity activity, View view) {
            deleteImageFile(imageFile.getPath());
            dialog.dismiss();
            finish();
            ToastUtils.showToast(activity, R.string.delete_image_toast);
        }

        private static void onCancelDelete(Dialog dialog, View view) {
            dialog.dismiss();
        }

        void showConfirmDialog(Activity activity) {
            Dialog dialog = new Dialog(activity);
            // Window features must be requested before setContentView, or the
            // platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog closes only through its confirm or cancel button.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.confirm_dialog);
            TextView confirmButton = dialog.findViewById(R.id.confirm);
            TextView cancelButton = dialog.findViewById(R.id.cancel_action);
            confirmButton.setOnClickListener(v -> onConfirmDelete(dialog, activity, v));
            cancelButton.setOnClickListener(v -> onCancelDelete(dialog, v));
            dialog.show();
        }
    }


}
