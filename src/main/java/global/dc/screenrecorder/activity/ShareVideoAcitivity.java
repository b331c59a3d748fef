/*
 * Displays a saved video given by the "edit_video" extra and offers exit, delete and share.
 * onCreate turns the extra into a file path and wires the buttons only if that file exists. Delete
 * asks for confirmation first, then removes the file and its MediaStore row and closes the screen.
 * Share sends a FileProvider content URI through the system chooser.
 */
package global.dc.screenrecorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.tool.videoeditor.record.screenrecorder.R;

import java.io.File;

public class ShareVideoAcitivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout previewLayout;
    private Uri videoUri;
    /**
     * Empty until onCreate sets it from the parsed URI's path.
     */
    String videoPath = "";



    private void showDeleteConfirmation() {
        // Not cancelable: only yes or no close it, and no does nothing beyond dismissing.
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.delete_title)).setMessage(getResources().getString(R.string.delete_video_message)).setCancelable(false).setPositiveButton(android.R.string.yes, (dialogInterface, which) -> onDeleteConfirmed(dialogInterface, which)).setNegativeButton(android.R.string.no, (dialogInterface, which) -> onDeleteCancelled(dialogInterface, which)).show();
    }

    private void deleteVideoFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // The MediaStore row is matched by its _data column against the path and removed even when
        // the file was already gone.
        getContentResolver().delete(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), "_data=?", new String[]{path});
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        deleteVideoFile(this.videoPath);
        finish();
    }

    private static void onDeleteCancelled(DialogInterface dialogInterface, int which) {
    }

    private void setupToolbar() {
    }

    private void setupAds() {
    }

    private void shareVideo() {
        File videoFile = new File(videoPath);

        // Content URI from the app's ".provider" FileProvider, with read permission granted so the
        // receiving app can open the file.
        Uri shareUri = FileProvider.getUriForFile(this,
                this.getPackageName()+ ".provider",videoFile);
        Intent shareIntent=new Intent().setAction(Intent.ACTION_SEND).setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        Intent chooserIntent =Intent.createChooser(shareIntent, this.getString(R.string.share_intent_notification_title));
        this.startActivity(chooserIntent);

    }

    private void setupAnimations() {
    }

    private void setupViews() {
        setupToolbar();
        ConstraintLayout constraintLayout = findViewById(R.id.priview_share);
        setupAds();
        findViewById(R.id.share_priew).setOnClickListener(this);
        findViewById(R.id.delete_privew).setOnClickListener(this);
        findViewById(R.id.btn_edit_exit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_exit:
                finish();

                return;
            case R.id.delete_privew:
                showDeleteConfirmation();
                return;
            case R.id.share_priew:
                shareVideo();
                return;
            // Any other view id is ignored.
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_video_acitivity);
        if (!getIntent().hasExtra("edit_video")) {
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.videoUri = Uri.parse(getIntent().getStringExtra("edit_video"));
        this.videoPath = videoUri.getPath();
        Log.d("videoUri=", videoUri + "");
        // Views are wired only when the file exists; otherwise the same not-found toast shows and
        // the activity closes.
        if (new File(videoUri.getPath()).exists()) {
            setupViews();
        } else {
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
