/*
 * Full-screen viewer for one image file whose path comes in the "image_video" extra. onCreate
 * builds imageFile from that path, and setupViews loads the image with Glide and checks whether
 * the bytes decode as an animation. Animated images get no edit button. Tapping the image slides
 * the top and bottom bars out or back in. The other buttons delete the image after confirmation
 * (the file, its MediaStore row, then the ShareEventBus listener), share it through a FileProvider
 * URI, close the screen, or open an info dialog showing path, name, resolution and size.
 */
package global.dc.screenrecorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import bus.ShareEventBus;

import com.bumptech.glide.Glide;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.utils.BitmapLoader;
import global.dc.screenrecorder.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShowImageActivity extends FragmentActivity implements View.OnClickListener {
    private Uri imageUri;
    private String imagePath;
    private TextView nameTextView;
    private ImageView imageView;
    private DisplayMetrics displayMetrics;
    /**
     * Whether the top and bottom bars are currently hidden; tapping the image flips it.
     */
    private Boolean controlsHidden = Boolean.FALSE;
    private LinearLayout topLine;
    private LinearLayout bottomLine;
    /**
     * Holds "Animated" or "notAnimated" after detectAnimated, or stays null if reading the file
     * failed. setupViews hides the edit button only for "Animated".
     */
    private String animationType;
    File imageFile;
    private static final String IMAGE_PATH_EXTRA = "image_path";
    private ImageView editButton;
    private ImageView deleteButtonView;
    private ImageView shareButtonView;
    private ImageView backButtonView;
    private ImageView infoButtonView;

    /**
     * Not cancelable: yes deletes and finishes, no just dismisses.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.delete_image_title)).setMessage(getResources().getString(R.string.delete_image_message)).setCancelable(false).setPositiveButton(android.R.string.yes, (dialog, which) -> onDeleteConfirmed(dialog, which)).setNegativeButton(android.R.string.no, (dialog, which) -> onDeleteCancelled(dialog, which)).show();
    }

    /**
     * Every step runs only when the file exists: delete, MediaStore removal, toast, and a
     * ShareEventBus notification so its registered listener can update. A missing file produces no
     * toast and no notification.
     */
    private void deleteImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            removeFromMediaStore();
            ToastUtils.showToast(this, R.string.delete_image_toast);
            if (ShareEventBus.getInstance().getListener() != null) {
                ShareEventBus.getInstance().getListener().onDataChanged();
            }
        }
    }

    private Bitmap loadScaledBitmap(String path) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Passes the display height in pixels to BitmapLoader, for example 2340 on a 1080 x 2340
        // screen.
        return new BitmapLoader(getApplicationContext()).loadBitmap(path, metrics.heightPixels);
    }

    private void setupExtras() {
    }

    private void setupViews() {
        this.nameTextView = findViewById(R.id.image_name);
        this.imageView = findViewById(R.id.image_content);
        // Must run before the animationType check below, because it sets that field.
        detectAnimated();
        this.nameTextView.setText(this.imageFile.getName());
        this.topLine = findViewById(R.id.top_line);
        this.bottomLine = findViewById(R.id.bottom_line);
        this.imageView.setOnClickListener(this);
        this.editButton = findViewById(R.id.edit_button);

        findViewById(R.id.delete_button).setOnClickListener(this);
        findViewById(R.id.shate_button).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.image_info).setOnClickListener(this);
        // This is a reference comparison. It matches because detectAnimated assigns this same
        // string literal, and Java interns identical literals.
        if (this.animationType == "Animated") {
            this.editButton.setVisibility(View.GONE);
        } else {
            this.editButton.setVisibility(View.VISIBLE);
            this.editButton.setOnClickListener(this);
        }
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteImage(this.imagePath);
        finish();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
    }

    private void detectAnimated() {
        boolean isAnimated;
        // Glide fills the view on its own, independently of the detection that follows.
        Glide.with(this).load(this.imageFile.getAbsolutePath()).into(this.imageView);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {

            // Read the whole file and check whether it decodes as an animation
            FileInputStream fileInputStream = new FileInputStream(new File(this.imageFile.getPath()));
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    fileInputStream.close();
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    // Movie.decodeByteArray returns null when the bytes are not a decodable
                    // animation, so a non-null result marks the file as animated. The whole file
                    // is held in memory for this check.
                    isAnimated = Movie.decodeByteArray(byteArray, 0, byteArray.length) != null;
                    this.animationType = isAnimated ? "Animated" : "notAnimated";
                    return;
                }
            }

        } catch (IOException e) {
            // On a read error animationType keeps its previous value (null on the first call), so
            // the edit button stays visible.
            e.printStackTrace();
        }
    }

    private void shareImage() {
        // Uses the same ".provider" authority as the video screens, with read permission granted
        // to the chooser's target.
        Uri photoURI = FileProvider.getUriForFile(this,
                this.getPackageName() + ".provider", this.imageFile);
        Intent shareIntent = new Intent().setAction(Intent.ACTION_SEND).setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_intent_notification_title)));
    }

    private void dismissControls() {
    }

    public void removeFromMediaStore() {
        // Matches the Images row whose _data equals the file path. imageFile is built from
        // imagePath, so this is the same path deleteImage received.
        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{imageFile.getPath()});
    }

    String getResolution(File file) {
        try {
            String path = file.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated and just outWidth and
            // outHeight are filled, giving for example "1080 x 2340". If decoding fails these are
            // -1, giving "-1 x -1".
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            StringBuilder sb = new StringBuilder();
            sb.append(width);
            sb.append(" x ");
            sb.append(height);
            return sb.toString();
        } catch (Exception unused) {
            return "Exception occurred";
        }
    }

    @Override
    public void onClick(View view) {
        // All four animations are inflated on every click, even for buttons that never use them.
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        Animation slideUpUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_up);
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        Animation slideDownDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_down);
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                dismissControls();
                return;
            case R.id.delete_button:
                showDeleteDialog();
                dismissControls();
                return;
            case R.id.image_content:
                // INVISIBLE, not GONE, so the hidden bars keep their layout space and the image
                // does not shift.
                if (!this.controlsHidden.booleanValue()) {
                    // Hiding slides the top bar with slide_up_up and the bottom bar with
                    // slide_down; showing reverses this with slide_down_down and slide_up.
                    this.controlsHidden = Boolean.TRUE;
                    this.topLine.setVisibility(View.INVISIBLE);
                    this.topLine.setAnimation(slideUpUp);
                    this.bottomLine.setVisibility(View.INVISIBLE);
                    this.bottomLine.setAnimation(slideDown);
                    return;
                }
                this.controlsHidden = Boolean.FALSE;
                this.topLine.setVisibility(View.VISIBLE);
                this.bottomLine.setVisibility(View.VISIBLE);
                this.topLine.setAnimation(slideDownDown);
                this.bottomLine.setAnimation(slideUp);
                return;
            case R.id.image_info:
                new ImageInfoDialog().showInfo(this);
                dismissControls();
                return;
            case R.id.shate_button:
                shareImage();
                dismissControls();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Hides the status bar for the whole activity before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The path arrives in "image_video"; without it the activity shows a toast and closes
        // before any layout is set.
        if (!getIntent().hasExtra("image_video")) {
            Toast.makeText(this, getResources().getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.fragment_show_image);
        this.imageUri = Uri.parse(getIntent().getStringExtra("image_video"));
        this.imagePath = this.imageUri.getPath();
        this.imageFile = new File(this.imagePath);
        setupViews();
        setupExtras();
    }

    /**
     * Inner (non-static) class, so it can read the outer imageFile and call getResolution.
     */
    public class ImageInfoDialog {
        public void showInfo(final Activity activity) {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, unlike the delete confirmation; the close button also dismisses it.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_custom);
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((TextView) dialog.findViewById(R.id.location_info)).setText(activity.getString(R.string.location_image) + ": " + imageFile.getPath());
            TextView nameView = dialog.findViewById(R.id.name_image_info);
            StringBuilder nameLine = new StringBuilder();
            nameLine.append(activity.getString(R.string.name));
            nameLine.append(": ");
            nameLine.append(imageFile.getName());
            nameView.setText(nameLine.toString());
            TextView resolutionView = dialog.findViewById(R.id.resulotion);
            StringBuilder resolutionLine = new StringBuilder();
            resolutionLine.append(activity.getString(R.string.resolution));
            resolutionLine.append(": ");
            resolutionLine.append(getResolution(imageFile));
            resolutionView.setText(resolutionLine.toString());
            TextView sizeView = dialog.findViewById(R.id.size_info);
            // Takes the size in bytes from File.length and lets the platform format it as a
            // readable size string for the current locale.
            String fileSize = Formatter.formatFileSize(activity, imageFile.length());
            StringBuilder sizeLine = new StringBuilder();
            sizeLine.append(activity.getString(R.string.size));
            sizeLine.append(": ");
            sizeLine.append(fileSize);
            sizeView.setText(sizeLine.toString());
            dialog.show();
        }
    }
}
