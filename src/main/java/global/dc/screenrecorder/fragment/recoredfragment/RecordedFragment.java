/*
 * Shows the screenshots stored under the app's screenshot directory in a three-column grid. Images
 * are loaded from MediaStore on a background AsyncTask and reloaded after swipe refresh, media, ad
 * and share bus events, finished recordings, deletions and detail-screen changes. All reloads go
 * through reloadImages, which refills the shared images list through loadImages and then gives it
 * to the adapter, toggling the empty and loading views. Selection, share and delete actions work
 * on the adapter's selected items, and the adapter only exists once onViewCreated has run.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.adapter.ImageAdapter;
import global.dc.screenrecorder.admob.AdLoader;
import global.dc.screenrecorder.admob.AdManager;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.databinding.ScreenFragmentBinding;
import global.dc.screenrecorder.fragment.BaseFragment;
import global.dc.screenrecorder.fragment.ImageDetailsFragment;
import global.dc.screenrecorder.model.Image;
import global.dc.screenrecorder.utils.AppLogger;
import global.dc.screenrecorder.utils.FileUris;
import global.dc.screenrecorder.utils.FileUtils;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ShareUtils;
import global.dc.screenrecorder.utils.StoragePaths;
import global.dc.screenrecorder.utils.ToastUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.databinding.DataBindingUtil;
import listeners.ChangeListener;
import listeners.CountListener;
import listeners.DeleteListener;
import listeners.RefreshListener;
import listeners.SelectionListener;
import bus.AdEventBus;
import bus.MediaEventBus;
import bus.RecordingEventListener;
import bus.ShareEventBus;
import pub.devrel.easypermissions.EasyPermissions;

public class RecordedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ImageAdapter.ImageActionListener, ChangeListener, RefreshListener, RecordingEventListener, ImageDetailsFragment.OnImageChangedListener {
    /**
     * Set to true when the share sheet is launched and back to false in onResume. It is only
     * created in onViewCreated, so it stays null before that, which is why every use checks for
     * null.
     */
    public static AtomicBoolean shareInProgress;
    /**
     * Only a result carrying this code in onActivityResult clears the list and reloads it.
     */
    private static final int REQUEST_CODE = 111;
    private ScreenFragmentBinding binding;
    private ImageAdapter adapter;
    private DeleteListener deleteListener;
    private CountListener countListener;
    private SelectionListener selectionListener;
    private PermissionRequestListener listener;
    private AlertDialog deleteDialog;
    /**
     * Shared list that reloadImages refills on a worker thread. The same instance goes to the
     * adapter, ImageDetailsFragment and sort, so they all see each reload.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Stored in onAttach and used for MediaStore queries and for building the adapter, so it is
     * null before attachment.
     */
    private Context context = null;
    private TextView statusText;
    private ProgressDialog progressDialog;
    /**
     * Set by the first long press and cleared by clearSelection and exitSelectionMode.
     * onImageClicked reads the separate static ImageAdapter.selectionMode instead.
     */
    private boolean selectionMode ;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, used to drop taps that come
     * within 300 ms of each other.
     */
    private long lastClickTime = 0;

    /**
     * On Android 11 and later the selected Uris go to MainActivity.requestDeleteMedia, and this
     * path starts no reload; if the activity is not a MainActivity, nothing is deleted. Older
     * versions remove each MediaStore entry and then the file, then reload. In every case the
     * delete listener, if set, is told to leave selection.
     */
    private void deleteImages(ArrayList<Image> selected) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 on, deletion goes through a MediaStore request in MainActivity
            if (requireActivity() instanceof MainActivity) {
                ArrayList<Uri> mediaToDelete = new ArrayList<>();
                for (Image image : selected) {
                    mediaToDelete.add(image.getUri());
                }
                ((MainActivity) requireActivity()).requestDeleteMedia(mediaToDelete, 0);
            }
        } else {
            for (Image image : selected) {
                // The MediaStore entry is removed before the file itself is deleted.
                deleteFile(context, image.getPath());
                new File(image.getPath()).delete();
            }
            reloadImages();
        }
        if (deleteListener != null) {
            deleteListener.onExitSelection();
        }
    }

    /**
     * Removes the MediaStore entry for the file at path through MediaHelper; deleteImages calls it
     * before deleting the file.
     */
    public static void deleteFile(Context context, String path) {
        MediaHelper.deleteImageFromMediaStore(context, new File(path));
    }

    /**
     * Returns images whose DATA path begins with the screenshot directory, in the order chosen by
     * sortOrder. For example, 3 gives date_added DESC, newest first. A row is kept only when its
     * path is non-null, contains the directory and still exists on disk. A row that throws is
     * printed and skipped, so one bad file does not stop the rest of the list.
     */
    private List<Image> loadImages(Context context, int sortOrder) {
        String order;
        switch (sortOrder) {
            // Default falls through into case 0, so any sortOrder outside 1..3 sorts by title
            // ascending.
            default:
            case 0:
                order = MediaStore.Images.Media.TITLE;
                break;
            case 1:
                order = MediaStore.Images.Media.TITLE + " DESC";
                break;
            case 2:
                order = MediaStore.Images.Media.DATE_ADDED + " ASC";
                break;
            case 3:
                order = MediaStore.Images.Media.DATE_ADDED + " DESC";
                break;
        }

        Uri imageCollections = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<Image> images = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
        };

        // Used twice: as the LIKE prefix in the query and as the substring each row path must
        // contain.
        String path = StoragePaths.SCREENSHOT_FULL_DIR;

        // The trailing % in the LIKE pattern also matches files in subdirectories of the
        // screenshot directory.
        Cursor cursor = context.getContentResolver().query(imageCollections, projection,
                MediaStore.Images.Media.DATA + " LIKE '" + path + "%'",
                null, order);

        // On a fresh cursor, moveToNext moves to the first row, and the do-while then handles each
        // row. An empty or null cursor returns an empty list.
        if (cursor != null && cursor.moveToNext()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                try {
                    File file = new File(path);
                    // If the screenshot directory is missing, FileUtils.createDirectory is called;
                    // this check runs again for every row.
                    if (!file.exists()) {
                        FileUtils.createDirectory();
                    }
                    // A MediaStore row can outlive its file, so rows without a file on disk are
                    // dropped.
                    if (imagePath != null && imagePath.contains(file.getPath())) {
                        if (new File(imagePath).exists()) {
                            String resolution = getResolution(new File(imagePath));
                            Image image = new Image(id, new File(imagePath).getName(), resolution, size, imagePath, date);
                            images.add(image);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return images;
    }


    /**
     * Reads only the image header, so a 1080 by 2340 PNG gives "1080 x 2340" without allocating
     * the bitmap. If decoding fails, BitmapFactory leaves the sizes at -1, which gives "-1 x -1".
     */
    private String getResolution(File imageFile) {

        try {
            String imgPath = imageFile.getPath();
            // Only the bounds are read, the bitmap itself is not decoded
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);

            return options.outWidth + " x " + options.outHeight;

        } catch (Exception e) {
            return "Exception occurred";
        }
    }

    /**
     * Guesses the MIME type from the file name alone. For example, "shot.png" gives image/png and
     * returns true, while an unknown extension gives null and returns false.
     */
    private static boolean isImageFile(String path) {
        final String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Click handler for the grant-permission button; it forwards to the listener given to
     * newInstance.
     */
    private void onPermissionRequestClicked(View ignoredView) {
        if (listener != null) {
            listener.onRequestPermission();
        }
    }

    /**
     * The listener is kept only in the field, not in the arguments Bundle.
     */
    public static RecordedFragment newInstance(PermissionRequestListener listener) {

        RecordedFragment fragment = new RecordedFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Builds the adapter around the given list and passes this fragment as both the adapter's
     * callback and its action listener.
     */
    private void setupGrid(ArrayList<Image> images) {
        adapter = new ImageAdapter(this.context, images, this).setActionListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        binding.videosRv.setLayoutManager(layoutManager);
        binding.videosRv.setAdapter(adapter);
    }

    /**
     * Clears the list before reloading; reloadImages clears it again on the worker thread.
     */
    @Override
    public void onChanged() {
        images.clear();
        reloadImages();
        AppLogger.logTaggedMessage("XXXX", "deleteComplete");
    }

    @Override
    protected void onFragmentStop() {

    }

    @Override
    public void onFragmentReset() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.screen_fragment, container, false);
        return binding.getRoot();
    }


    /**
     * Empties the shared list when the view goes away.
     */
    @Override
    public void onDestroyView() {
        images.clear();
        super.onDestroyView();
    }

    /**
     * Returning to this screen, for example from the share sheet, marks the share as finished.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shareInProgress != null) {
            shareInProgress.set(false);
        }
    }

    @Override
    public void onUpdate() {
        images.clear();
        reloadImages();
    }

    /**
     * onPreExecute shows the loading view on the main thread. doInBackground then refills images
     * off the main thread, and onPostExecute hands the list to the adapter. When no file matches,
     * the no-file view is shown, and the loading view is always hidden. The binding and adapter
     * must exist by the time the task starts and ends.
     */
    @SuppressLint("StaticFieldLeak")
    private void reloadImages() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                images.clear();
                images.addAll(loadImages(context, RecordController.getImageSortOrder(context)));
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                adapter.replaceImages(images);
                if (images.isEmpty()) {
                    binding.viewNoFile.setVisibility(View.VISIBLE);
                } else {
                    binding.viewNoFile.setVisibility(View.GONE);
                }
                binding.viewLoading.setVisibility(View.GONE);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                binding.viewLoading.setVisibility(View.VISIBLE);
            }
        };
        task.execute();
    }

    /**
     * Registers with the media, ad and share buses and creates a fresh share flag. Without
     * permissions it shows the grant button and skips loading. reloadImages starts before
     * setupGrid, but its onPostExecute runs later on the main thread, after the adapter has been
     * assigned.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MediaEventBus.getInstance().register(this);
        AdEventBus.getInstance().register(this);
        shareInProgress = new AtomicBoolean(false);
        if (EasyPermissions.hasPermissions(activity, ScreenCaptureApplication.PERMISSIONS)) {
            binding.viewPerMission.permissionContainer.setVisibility(View.GONE);
            reloadImages();
        } else {
            binding.viewPerMission.permissionContainer.setVisibility(View.VISIBLE);
            binding.viewPerMission.btnGrantPermission.setOnClickListener(this::onPermissionRequestClicked);
        }
        setupGrid(images);
        ShareEventBus.getInstance().register(this);
    }

    public int getSelectedCount() {
        return adapter.selectedCount();
    }

    public void selectAll() {
        adapter.toggleSelectAll();
    }

    /**
     * Turns each selected file path into a Uri through FileUris, copies the list into an array for
     * ShareUtils and then raises the share flag. With nothing selected it only shows a toast.
     */
    public void shareSelected() {

        if (adapter.selectedCount() > 0) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (Image item : adapter.getSelectedImages()) {
                uris.add(FileUris.getFileUri(activity, new File(item.getPath())));
            }
            Uri[] uri = new Uri[uris.size()];
            for (int i = 0; i < uris.size(); i++) {
                uri[i] = uris.get(i);
            }
            ShareUtils.shareUris(activity, uri);
            if (shareInProgress != null) {
                shareInProgress.set(true);
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.no_item_selected));
        }
    }

    /**
     * Passes the whole shared list, so the detail screen can move between images, and passes this
     * fragment to receive change callbacks.
     */
    public void openImage(Image image) {
        ImageDetailsFragment imageDetailsFragment = ImageDetailsFragment.newInstance(images, image, this);
        addFragment(R.id.root, imageDetailsFragment);

    }

    /**
     * With at least one item selected, asks for confirmation and deletes only after OK, reading
     * the selection again at that moment. With nothing selected it only shows a toast.
     */
    public void confirmDelete() {
        if (adapter.selectedCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setMessage(getString(R.string.message_delete_file))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteImages(adapter.getSelectedImages());
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            deleteDialog = builder.create();
            deleteDialog.show();
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.no_item_selected));
        }
    }

    public void clearSelection() {
        selectionMode = false;
        adapter.clearSelection();
    }

    /**
     * Delegates to the adapter, passing the shared list to be reordered.
     */
    public void sort(int sortOrder, int sortType) {
        adapter.sortImages(sortOrder, sortType, images);
    }

    public void exitSelectionMode() {
        selectionMode = false;
        adapter.clearSelection();
    }

    public RecordedFragment setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public RecordedFragment setOnSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    public RecordedFragment setOnCountListener(CountListener countListener) {
        this.countListener = countListener;
        return this;
    }

    @Override
    public void onDataChanged() {
        reloadImages();
    }

    @Override
    public void onRefresh() {
        onDataChanged();
    }

    /**
     * Reloads in every case; if selection mode was on, the delete listener is first told to exit
     * selection.
     */
    @Override
    public void onSelectionChanged() {
        if (selectionMode){
            if (deleteListener != null) {
            deleteListener.onExitSelection();
            }
        }
        reloadImages();
    }

    @Override
    public void onImageClicked(Image image) {
        // In selection mode a tap only reports the new selected count.
        if (ImageAdapter.selectionMode) {
            if (countListener != null) {
                countListener.onSelectedCountChanged(adapter.selectedCount());
            }
        } else {
            // Debounce: taps at 1000 ms and 1200 ms are 200 ms apart, so the second one returns
            // here.
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // firstLaunch flips on each open. When it is true, an interstitial is requested, and
            // in this code openImage runs only from onFailed, which also clears the flag. When it
            // is false, the image opens directly and the flag is set, so the next open requests an
            // ad again.
            if (MainActivity.firstLaunch.get()) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdLoader.FailureCallback() {
                    @Override
                    public void onFailed() {
                        openImage(image);
                        MainActivity.firstLaunch.set(false);
                    }
                });
            } else {
                MainActivity.firstLaunch.set(true);
                openImage(image);
            }

        }
    }

    /**
     * The first long press enters selection mode only if a selection listener is set. Once in
     * selection mode, a long press is handled like a tap.
     */
    @Override
    public void onImageLongPressed(Image image) {
        if (!selectionMode) {
            if (selectionListener != null) {
                selectionMode = true;
                selectionListener.onPhotoSelectionStarted(adapter.selectedCount());
                adapter.notifyDataSetChanged();
            }
        } else {
            onImageClicked(image);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            images.clear();
            reloadImages();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * A finished recording hides the permission panel and reloads the grid.
     */
    public void onRecordingFinished() {
        binding.viewPerMission.permissionContainer.setVisibility(View.GONE);
        reloadImages();
    }

    /**
     * Implemented by the host to start the permission request when the grant button is tapped.
     */
    public interface PermissionRequestListener {
        void onRequestPermission();
    }
}
