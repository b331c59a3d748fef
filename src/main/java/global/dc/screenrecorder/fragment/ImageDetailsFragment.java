/*
 * Shows one screenshot full-screen with back, details, rename, share and delete actions.
 * newInstance supplies the image, the list of sibling images used for name checks and a change
 * callback. setupContent wires the buttons, sets the title and starts a Glide load. Rename moves
 * the file on disk and updates the Image in place. Delete uses the activity's delete request on
 * Android 11 and later, and before that removes the file and its MediaStore row directly. Rename
 * and the direct delete path call the change callback. The static isSharing flag is raised when
 * the share chooser opens and cleared in onResume.
 */
package global.dc.screenrecorder.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.databinding.FragmentDetailsImageBinding;
import global.dc.screenrecorder.helper.KeyboardHelper;
import global.dc.screenrecorder.model.Image;
import global.dc.screenrecorder.utils.FileUris;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ShareUtils;
import global.dc.screenrecorder.utils.ToastUtils;
import global.dc.screenrecorder.utils.utility.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageDetailsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static and shared by every instance. It is null until setupContent first runs, which is why
     * shareImage and onResume check for null before touching it.
     */
    public static AtomicBoolean isSharing;
    private FragmentDetailsImageBinding binding;
    private Image image;
    private ArrayList<Image> images = new ArrayList<>();
    private OnImageChangedListener changeListener;
    private AlertDialog renameDialog;

    public interface OnImageChangedListener {
        void onChanged();
    }

    public static ImageDetailsFragment newInstance(ArrayList<Image> images, Image image, OnImageChangedListener listener) {
        ImageDetailsFragment fragment = new ImageDetailsFragment();
        fragment.images = images;
        fragment.image = image;
        fragment.changeListener = listener;
        return fragment;
    }

    /**
     * Compares the name against each existing image's name up to its first dot, lowercased, so
     * case and extension are ignored. With an existing Shot.PNG, the name SHOT is refused, and an
     * existing my.pic.png blocks my. Returns true when the list is empty.
     */
    private boolean isNameAvailable(String name) {
        Iterator<Image> it = this.images.iterator();
        while (it.hasNext()) {
            if (it.next().getName().trim().split("\\.")[0].toLowerCase().equals(name.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * An inner class so it can read the enclosing fragment's image. It builds a title-less,
     * cancelable dialog listing path, name, pixel size and formatted byte size, and the close view
     * dismisses it.
     */
    public class ImageInfoDialog {
        public void show(final Activity activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_custom);
            final TextView textView = dialog.findViewById(R.id.close);
            ((TextView) dialog.findViewById(R.id.location_info)).setText(activity.getString(R.string.location_image) + ": " + image.getPath());
            ((TextView) dialog.findViewById(R.id.name_image_info)).setText(activity.getString(R.string.name) + ": " + image.getName());
            ((TextView) dialog.findViewById(R.id.resulotion)).setText(activity.getString(R.string.resolution) + ": " + getResolution(new File(image.getPath())));
            ((TextView) dialog.findViewById(R.id.size_info)).setText(activity.getString(R.string.size) + ": " + Formatter.formatFileSize(activity, image.getSize()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void showDeleteDialog() {
        // The dialog is not cancelable, so the user must pick yes or no. Yes goes to
        // onDeleteConfirmed and no does nothing.
        new AlertDialog.Builder(this.context).setTitle(getResources().getString(R.string.delete_image_title)).setMessage(getResources().getString(R.string.delete_image_message)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                onDeleteConfirmed(dialog, which);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                onDeleteCancelled(dialog, which);
            }
        }).show();
    }

    private void deleteFile(String path) {
        File file = new File(path);
        // Does nothing, not even a toast, when no file exists at the path. The MediaStore row is
        // matched on its _data column against the image's path.
        if (file.exists()) {
            file.delete();
            this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{this.image.getPath()});
            ToastUtils.showToast(this.context, R.string.delete_image_toast);
        }
    }

    private void setClickListeners() {
        this.binding.detailsBtn.setOnClickListener(this);
        this.binding.viewDel.setOnClickListener(this);
        this.binding.renameBtn.setOnClickListener(this);
        this.binding.shareBtn.setOnClickListener(this);
        this.binding.backBtn.setOnClickListener(this);
    }

    private void loadImage() {
        String path = this.image.getPath();
        // The signature ties cached entries to the image's modification date, so a changed file
        // gets a new cache key instead of the old cached bitmap. The empty-screenshot drawable
        // covers both loading and failure.
        RequestOptions requestOptions = new RequestOptions().signature(new MediaStoreSignature("/*", this.image.getDateModified(), 0)).placeholder(R.drawable.screenshot_empty).error(R.drawable.screenshot_empty).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
        // A 100 by 100 thumbnail of the same path is requested alongside, so a small preview can
        // appear before the full-size image.
        Glide.with(this.context).load(path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                binding.progressCircular.setVisibility(View.GONE);
                // Returning false lets Glide go on to show the error drawable. Both outcomes hide
                // the progress spinner.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                binding.progressCircular.setVisibility(View.GONE);
                return false;
            }
        }).thumbnail(Glide.with(this.context).load(path).apply(RequestOptions.overrideOf(100, 100))).apply(requestOptions).into(this.binding.image);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // On Android 11 (API 30) and later, the URI is handed to MainActivity's delete request
        // with code 0, and the change callback is not called here. Earlier versions delete the
        // file directly and then notify the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(this.image.getUri());
            ((MainActivity) requireActivity()).requestDeleteMedia(uris, 0);
        } else {
            deleteFile(this.image.getPath());
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }
        // The screen is closed in both branches right after the delete is started.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
    }

    private void shareImage() {
        if (this.image.getPath() != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The wildcard MIME type lets any receiving app be offered. The stream URI comes from
            // FileUris for the file at the image's path.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileUris.getFileUri(this.context, new File(this.image.getPath())));
            this.context.startActivity(Intent.createChooser(intent, getString(R.string.share_intent_notification_title)));
            if (isSharing != null) {
                // Raised after the chooser starts, so onResume can clear it when the user returns.
                isSharing.set(true);
            }
        }
    }

    private void showRenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_folder, null);
        builder.setView(dialogView);
        final EditText editText = dialogView.findViewById(R.id.edtFolerName);
        // Keeps to the name characters and caps input at 30 characters, so the watcher below
        // fires once the cap is reached.
        editText.setFilters(new InputFilter[]{MediaHelper.NAME_FILTER, new InputFilter.LengthFilter(30)});
        editText.selectAll();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length filter stops input at 30 characters, so this toast shows on every
                // text change while the field is full.
                if (editText.getText().length() >= 30) {
                    ToastUtils.showToast(getContext(), getString(R.string.name_is_too_long));
                }
            }
        });
        builder.setTitle(getString(R.string.rename)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString();
                String trimmedName = name.trim();
                // Input is rejected when it is blank or whitespace only, then when MediaHelper
                // finds an illegal character, then when another image already has the name. Only
                // the trimmed name is used after this point.
                if (trimmedName.equals("") || name.length() < 1) {
                    ToastUtils.showToast(getContext(), getString(R.string.file_name_empty));
                } else if (MediaHelper.containsIllegalChar(trimmedName)) {
                    ToastUtils.showToast(getContext(), getString(R.string.file_name_error));
                } else if (!isNameAvailable(trimmedName)) {
                    ToastUtils.showToast(getContext(), getString(R.string.file_name_exist));
                } else {
                    String path = image.getPath();
                    String fileExtension = ShareUtils.getExtension(path);
                    // Example: /sdcard/Pictures/a.png renamed to b with extension png gives
                    // lastSlash at the slash before a.png, so newPath becomes
                    // /sdcard/Pictures/b.png. A path with no slash, or with its only slash at
                    // index 0, is left untouched.
                    int lastSlash = path.lastIndexOf("/");
                    if (lastSlash > 0) {
                        String newPath = path.substring(0, lastSlash + 1) + trimmedName + "." + fileExtension;
                        FileCopier.moveFile(context, new File(path), new File(newPath));
                        binding.textTitle.setText(trimmedName + "." + fileExtension);
                        // The Image object is updated in place, so the shared images list sees the
                        // new name and path before the callback is told.
                        image.setName(trimmedName + "." + fileExtension);
                        image.setPath(newPath);
                        if (changeListener != null) {
                            changeListener.onChanged();
                        }
                    }
                }
                // Runs on every OK press, valid or not, so the keyboard is hidden and the dialog
                // closed even after a toast reports an error.
                KeyboardHelper.hideKeyboard(context, editText);
                dialog.dismiss();
            }
        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyboardHelper.hideKeyboard(context, editText);
                dialog.dismiss();
            }
        });
        this.renameDialog = builder.create();
        // Asks for the soft keyboard as soon as the dialog appears on screen.
        this.renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.renameDialog.show();
    }

    @Override
    protected void setupContent() {
        // A fresh flag replaces any earlier one each time content is set up.
        isSharing = new AtomicBoolean(false);
        setClickListeners();
        this.binding.textTitle.setText(this.image.getName());
        loadImage();
    }

    @Override
    public void releaseContent() {
    }

    String getResolution(File file) {
        try {
            String path = file.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header, so no bitmap is allocated. A 1080 by 2340 file gives
            // 1080 x 2340, and any exception yields a fixed text instead.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outWidth + " x " + options.outHeight;
        } catch (Exception e) {
            return "Exception occurred";
        }
    }

    @Override
    public void onClick(View view) {
        // Each button id dispatches to its own action, and any other id is ignored.
        switch (view.getId()) {
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                return;
            case R.id.details_btn:
                new ImageInfoDialog().show(requireActivity());
                return;
            case R.id.rename_btn:
                showRenameDialog();
                return;
            case R.id.shareBtn:
                shareImage();
                return;
            case R.id.viewDel:
                showDeleteDialog();
                return;
            default:
                return;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_details_image, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the share flag when this fragment comes back to the foreground, such as on return
        // from the share chooser.
        if (isSharing != null) {
            isSharing.set(false);
        }
    }
}
