/*
 * Lists the device's videos from MediaStore in a RecyclerView with two tabs: every external video,
 * or only videos under the app's recording directory. A background task refills the shared videos
 * list, and the adapter shows that same list object. Share, delete, rename and detail actions come
 * from a per-row popup menu, and selection mode adds share and delete for many items.
 * Swipe-to-refresh, media-change callbacks, bus update events, tab clicks and the editor's result
 * all reload through loadVideos. The fragment depends on onAttach setting context and
 * onViewCreated setting up the adapter before any other method touches adapter.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.activity.EditVideoActivity;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.PlayVideoActivity;
import global.dc.screenrecorder.adapter.VideoAdapter;
import global.dc.screenrecorder.admob.AdLoader;
import global.dc.screenrecorder.admob.AdManager;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.databinding.VideosFragmentBinding;
import global.dc.screenrecorder.dialog.ConfirmDialog;
import global.dc.screenrecorder.fragment.BaseFragment;
import global.dc.screenrecorder.helper.KeyboardHelper;
import global.dc.screenrecorder.model.Video;
import global.dc.screenrecorder.utils.FileUris;
import global.dc.screenrecorder.utils.FileUtils;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ShareUtils;
import global.dc.screenrecorder.utils.StoragePaths;
import global.dc.screenrecorder.utils.ToastUtils;
import global.dc.screenrecorder.utils.utility.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import listeners.VideoSelectionCallback;
import listeners.VideoSelectionListener;
import listeners.DeleteListener;
import listeners.CountListener;

import eventbus.EventBusHolder;
import eventbus.VideoEventListener;
import eventbus.EventBusRegistry;

import events.PlaylistEvents;
import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the listener for swipe refresh, adapter row actions, selection callbacks, the confirm
 * dialog, event-bus video events and the two tab buttons, so most of its public methods are
 * invoked by those sources rather than by callers.
 */
public class VideosFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, VideoAdapter.VideoActionListener, VideoSelectionCallback, ConfirmDialog.ConfirmListener, VideoEventListener, View.OnClickListener {

    /**
     * Request code passed by openEditor to startActivityForResult; onActivityResult matches it to
     * reload the list once the editor returns.
     */
    private static final int REQUEST_EDIT_VIDEO = 111;

    private VideosFragmentBinding binding;
    private VideoSelectionListener selectionListener;
    private View rootView;
    private DeleteListener updateListener;
    private CountListener countListener;
    /**
     * Fragment-side flag for whether a long press has started selection; onItemSelected reads the
     * adapter's static VideoAdapter.selectionMode instead, so the two are tracked separately.
     */
    private boolean selectionMode = false;
    private ProgressDialog progressDialog;

    private AlertDialog dialog;
    private VideoAdapter adapter;
    private OnEmptyActionListener emptyActionListener;

    /**
     * The single list shared with the adapter, isNameAvailable and sort; doInBackground clears and
     * refills it on a worker thread, and onDestroyView empties it.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Holds TAB_ALL or TAB_MY; queryVideos reads it to pick the unfiltered or the
     * directory-filtered query.
     */
    private int currentTab = 0;
    private int TAB_ALL = 0;
    private int TAB_MY = 1;
    /**
     * Set in onAttach; it stays null until the fragment is attached, and queries, sharing and
     * menus all go through it.
     */
    private Context context = null;
    /**
     * Time of the last accepted row tap, used for the 300 ms double-tap guard in onItemSelected.
     */
    private long lastClickTime = 0;
    /**
     * Gates updatePlaylistAdapter; it starts true and nothing in this class changes it, so every
     * UpdateEvent leads to onUpdate.
     */
    private final AtomicBoolean updateFlag = new AtomicBoolean(true);

    /**
     * Asks for confirmation before deleting one video. On Android 11 and up the content URI goes
     * to MainActivity.requestDeleteMedia, and nothing happens if the host is another activity; no
     * refresh is started here. Below Android 11 the MediaStore row is removed first, then the
     * file, and the list reloads.
     */
    private void confirmDelete(final Video video) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = getString(R.string.message_delete_file);
        builder.setMessage(message)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (requireActivity() instanceof MainActivity) {
                                final ArrayList<Uri> deletionRequest = new ArrayList<>();
                                deletionRequest.add(video.getUri());
                                ((MainActivity) requireActivity()).requestDeleteMedia(deletionRequest, 1);
                            }
                        } else {
                            deleteFile(context, video.getPath());
                            File file = new File(video.getPath());
                            file.delete();
                            ToastUtils.showToast(getContext(), R.string.delete_succes);
                            refresh();
                        }
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // The dialog is kept in the shared field, replacing whatever dialog reference it held
        // before.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a text field for a new base name and, on OK, moves the file within its own folder
     * while keeping its extension. Example: path /sdcard/Movies/rec.mp4 and input "clip" give
     * /sdcard/Movies/clip.mp4. Every branch hides the keyboard and dismisses the dialog, including
     * the error toasts.
     */
    private void showRenameDialog(Video video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View dialogView = inflater.inflate(R.layout.dialog_new_folder, null);
        builder.setView(dialogView);
        final EditText edtName = dialogView.findViewById(R.id.edtFolerName);
        // Input passes the name filter and is capped at 30 characters, the same limit the watcher
        // below warns about.
        edtName.setFilters(new InputFilter[]{MediaHelper.NAME_FILTER, new InputFilter.LengthFilter(30)});
        edtName.selectAll();
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit once the text is at the 30-character cap, so the toast can
                // appear more than once while the user types at the limit.
                if (edtName.getText().length() >= 30) {
                    ToastUtils.showToast(getContext(), getString(R.string.name_is_too_long));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        builder.setTitle(getString(R.string.rename))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String name = edtName.getText().toString();
                        String newName = name.trim();
                        // Checking the trimmed text means input made only of spaces is reported as
                        // empty.
                        if (newName.equals("") || name.length() < 1) {
                            ToastUtils.showToast(getContext(), getString(R.string.file_name_empty));
                        } else if (MediaHelper.containsIllegalChar(newName)) {
                            ToastUtils.showToast(getContext(), getString(R.string.file_name_error));
                        } else if (isNameAvailable(newName)) {
                            String thisPath = video.getPath();
                            String extention = ShareUtils.getExtension(thisPath);
                            String newPath;
                            // A path whose last slash is at index 0 or missing takes no action and
                            // gives no message, but the dialog still closes.
                            if (thisPath.lastIndexOf("/") > 0) {
                                newPath = thisPath.substring(0, thisPath.lastIndexOf("/") + 1) + newName + "." + extention;
                                FileCopier.moveFile(activity, new File(thisPath), new File(newPath));
                                refresh();
                            }
                        } else {
                            ToastUtils.showToast(getContext(), getString(R.string.file_name_exist));
                        }
                        KeyboardHelper.hideKeyboard(activity, edtName);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        KeyboardHelper.hideKeyboard(activity, edtName);
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        // Requests the soft keyboard once the dialog window is showing, because the field cannot
        // take focus before then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtName, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        dialog.show();
    }

    /**
     * Gives the active tab white text on the accent color and the other tab dark text on white;
     * currentTab must already be updated before this runs.
     */
    private void updateTabColors() {
        if (currentTab == TAB_ALL) {
            binding.btnAllVideo.setTextColor(ContextCompat.getColor(activity, R.color.white));
            binding.btnAllVideo.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ori));
            binding.btnMyVideo.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            binding.btnMyVideo.setTextColor(ContextCompat.getColor(activity, R.color.blackAlpha80));

        } else {
            binding.btnMyVideo.setTextColor(ContextCompat.getColor(activity, R.color.white));
            binding.btnMyVideo.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ori));
            binding.btnAllVideo.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            binding.btnAllVideo.setTextColor(ContextCompat.getColor(activity, R.color.blackAlpha80));

        }
    }


    /**
     * Called from initUi before the click listeners are set.
     */
    private void initViews() {
    }

    private void setClickListeners() {
        binding.btnMyVideo.setOnClickListener(this);
        binding.btnAllVideo.setOnClickListener(this);
    }


    /**
     * Compares, without regard to case, the part of each loaded name before its first dot with the
     * new name. Example: "Clip.v2.mp4" reduces to "clip", so "CLIP" is rejected even though the
     * extensions could differ.
     */
    private boolean isNameAvailable(String name) {
        for (Video video : videos) {
            String videoName = video.getName().trim().split("\\.")[0].toLowerCase(); // Lấy phần trước dấu chấm
            if (videoName.equals(name.toLowerCase())) {
                return false; // Tên video đã tồn tại
            }
        }
        return true; // Tên video có thể sử dụng
    }

    /**
     * Deletes a batch the same way confirmDelete handles one item: a single system request with
     * all URIs on Android 11 and up, or a MediaStore-then-file loop with one refresh below. In
     * both branches updateListener is told to leave selection mode afterwards.
     */
    private void deleteVideos(final ArrayList<Video> videos) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requireActivity() instanceof MainActivity) {
                final ArrayList<Uri> deletionRequest = new ArrayList<>();

                for (final Video v : videos) {
                    deletionRequest.add(v.getUri());
                }
                ((MainActivity) requireActivity()).requestDeleteMedia(deletionRequest, 1);
            }

        } else {

            for (final Video v : videos) {
                deleteFile(context, v.getPath());
                File file = new File(v.getPath());
                file.delete();
            }

            refresh();
        }
        if (updateListener != null) {
            updateListener.onExitSelection();
        }
    }

    /**
     * Removes only the MediaStore entry for the absolute form of the path; callers delete the file
     * on disk themselves.
     */
    public static void deleteFile(final Context context, final String path) {
        File file = new File(path);
        MediaHelper.deleteFileFromMediaStore(context.getContentResolver(), file.getAbsolutePath());
    }

    /**
     * Runs on the worker thread from loadVideos. sortMode maps 0 or any unknown value to title
     * ascending, 1 to title descending, 2 to date added ascending and 3 to date added descending.
     * The tab filter is applied both in SQL, as DATA LIKE dir%, and again for each row.
     */
    private List<Video> queryVideos(Context context, int sortMode) {
        String sortOrder = MediaStore.Video.Media.TITLE;

        switch (sortMode) {
            case 1:
                sortOrder += " DESC";
                break;
            case 2:
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " ASC";
                break;
            case 3:
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            case 0:
            default:
                break;
        }

        final String pathVideo = StoragePaths.getRecordingDir(false);
        final Uri externalUri;

        // From Android 10 the external volume URI is taken from getContentUri with
        // VOLUME_EXTERNAL; older releases use the fixed EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            externalUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        final List<Video> videoList = new ArrayList<>();

        String[] projection = {"_id", "_display_name", "artist",
                "album", "duration", "_data", "resolution", "_size", "date_modified", "mime_type"};
        Cursor cursor = null;

        if (currentTab == TAB_ALL) {
            cursor = context.getContentResolver()
                    .query(externalUri, projection, null, null, sortOrder);
        } else {
            cursor = context.getContentResolver()
                    .query(externalUri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{pathVideo + "%"}, sortOrder);
        }

        // moveToNext on a fresh cursor positions it on the first row, and the do-while then
        // handles that row; a null or empty cursor yields an empty list.
        if (cursor != null && cursor.moveToNext()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                String sDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                long mDuration = 0L;

                // A missing or non-numeric duration becomes 0, which triggers the file-based
                // duration lookup below.
                try {
                    mDuration = sDuration != null ? Long.parseLong(sDuration) : 0L;
                } catch (NumberFormatException e) {
                    mDuration = 0L;
                }

                if (mDuration == 0L && data != null) {
                    mDuration = MediaHelper.getDurationFromPath(data);
                }

                // A size of 0 from MediaStore is replaced by the file's length on disk, which is 0
                // again if the file is missing.
                if (size == 0L && data != null) {
                    size = new File(data).length();
                }

                // The all-videos tab adds every row as it stands, with no existence or duration
                // check.
                if (currentTab == TAB_ALL) {
                    videoList.add(new Video(id, title, mDuration, data, resolution, size, dateModified));
                } else {
                    try {
                        File file = new File(pathVideo);
                        // Creates the recording directory if it is absent, so later recordings
                        // have somewhere to go even when the list comes back empty.
                        if (!file.exists()) {
                            FileUtils.createDirectory();
                        }
                        if (data != null && data.contains(file.getPath())) {
                            // Rows in the my-videos tab must still exist on disk and be longer
                            // than 1000 ms; a 900 ms clip, for example, is left out.
                            if (new File(data).exists() && mDuration > 1000) {
                                videoList.add(new Video(id, title, mDuration, data, resolution, size, dateModified));
                            }
                        }
                    } catch (Exception e) {
                        // Errors for one row are printed and that row is skipped, so the loop
                        // carries on with the rest.
                        e.printStackTrace();
                    }

                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return videoList;
    }

    /**
     * Routes the popup choice to the matching action and always returns true, marking the click as
     * handled even for an unknown id.
     */
    private boolean handleMenuItem(final Video video, final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                shareVideo(video);
                break;
            case R.id.delete:
                confirmDelete(video);
                break;
            case R.id.rename:
                showRenameDialog(video);
                break;
            case R.id.detail:
                new VideoInfoDialog().show(context, video);
                break;
        }

        return true;
    }

    /**
     * Forwards the grant-permission button to the listener given to newInstance; with no listener
     * the tap does nothing.
     */
    private void onGrantPermissionClick(View v) {
        if (emptyActionListener != null) {
            emptyActionListener.onAction();
        }
    }

    /**
     * Reloads the list in an AsyncTask. The loading view is shown first, the shared list is
     * refilled off the main thread, and the adapter and empty view are updated afterwards. Through
     * execute(), repeated refreshes run one after another on the default serial executor.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadVideos() {
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            // Passes the refilled list to the adapter, then shows the no-file view only when the
            // list is empty and hides the loading view in both cases.
            private void showResults() {
                adapter.replaceVideos(videos);

                if (videos.isEmpty()) {
                    binding.viewNoFile.setVisibility(View.VISIBLE);
                } else {
                    binding.viewNoFile.setVisibility(View.GONE);
                }
                binding.viewLoading.setVisibility(View.GONE);
            }

            private void showLoading() {
                binding.viewLoading.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Clearing and refilling the shared list here happens on a worker thread while the
                // adapter holds the same list object.
                videos.clear();
                videos.addAll(queryVideos(context, RecordController.getVideoSortOrder(context)));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute already runs on the main thread, so runOnUiThread executes at
                // once; the getActivity check skips the UI work when the fragment has been
                // detached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showResults);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showLoading);
                }
            }
        };
        task.execute();
    }

    /**
     * Keeps the listener in a field on the new instance; it is the target of
     * onGrantPermissionClick.
     */
    public static VideosFragment newInstance(OnEmptyActionListener listener) {
        VideosFragment fragment = new VideosFragment();
        fragment.emptyActionListener = listener;
        return fragment;
    }

    /**
     * The adapter receives the fragment's own list object rather than a copy made here.
     */
    private void setupAdapter(final ArrayList<Video> list) {
        binding.videosRv.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VideoAdapter(context, list).setActionListener(this);
        binding.videosRv.setAdapter(adapter);
    }

    private void shareVideo(final Video video) {
        // Builds a content URI through FileProvider and grants the receiving app read access, so a
        // raw file path never leaves the app.
        final Uri videoUri = FileProvider.getUriForFile(context, "com.tool.videoeditor.record.screenrecorder.provider", new File(video.getPath()));
        Intent shareIntent = new Intent().setAction(Intent.ACTION_SEND).setType("video/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM, videoUri);

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_intent_notification_title)));
        // Sets the application-wide sharing flag; onResume clears it when the user returns.
        if (ScreenCaptureApplication.isSharing != null) {
            ScreenCaptureApplication.isSharing.set(true);
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onMoreClick(final Video video, final ImageView view) {
        final PopupMenu menu = new PopupMenu(context, view);
        menu.getMenuInflater().inflate(R.menu.popupmenu, menu.getMenu());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            menu.getMenu().findItem(R.id.rename).setVisible(false);
        } else {
            menu.getMenu().findItem(R.id.rename).setVisible(true);
        }

        menu.setOnMenuItemClickListener(item -> handleMenuItem(video, item));

        menu.show();
    }

    /**
     * Asks the adapter to re-sort the shared list with the given order and type.
     */
    public void sort(int sortOrder, int sortType) {
        adapter.sortVideos(sortOrder, sortType, videos);
    }

    /**
     * Resets the fragment flag and the adapter's selection together so the two stay in step.
     */
    public void clearSelection() {
        selectionMode = false;
        adapter.clearSelection();
    }

    @Override
    public void onMediaChanged() {
        refresh();
    }

    /**
     * In selection mode a tap only reports the new selected count. Otherwise taps within 300 ms of
     * the last accepted one are ignored. The static firstLaunch flag alternates: when it is true
     * an interstitial is requested and the player opens from the onFailed callback, which also
     * sets it false; when it is false the player opens directly and the flag becomes true.
     */
    @Override
    public void onItemSelected(final Video video) {
        if (VideoAdapter.selectionMode) {
            if (countListener != null) {
                countListener.onSelectedCountChanged(adapter.selectedCount());
            }
        } else {
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) return;
            lastClickTime = SystemClock.elapsedRealtime();
            if (MainActivity.firstLaunch.get()) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdLoader.FailureCallback() {
                    @Override
                    public void onFailed() {
                        MainActivity.firstLaunch.set(false);
                        Intent intent = new Intent(activity, PlayVideoActivity.class);
                        intent.putExtra("edit_video", video.getPath());
                        startActivity(intent);
                    }
                });
            } else {
                MainActivity.firstLaunch.set(true);
                Intent intent = new Intent(activity, PlayVideoActivity.class);
                intent.putExtra("edit_video", video.getPath());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(final Video video) {

        if (!selectionMode) {
            if (selectionListener != null) {
                selectionMode = true;
                selectionListener.onVideoSelectionStarted(adapter.selectedCount());
                adapter.notifyDataSetChanged();
            }
        } else {
            onItemSelected(video);
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void initUi() {
        initViews();
        setClickListeners();
    }

    @Override
    public void onCancelSelection() {

    }

    /**
     * Shared reload entry used by swipe-to-refresh, media changes, deletion below Android 11,
     * rename and tab switches.
     */
    @Override
    public void refresh() {
        loadVideos();
    }

    /**
     * adapter is created in onViewCreated, so this method and the other adapter wrappers must not
     * be called before that.
     */
    public int getSelectedCount() {
        return adapter.selectedCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whatever the result code was, so edits that were cancelled also cause a
        // reload.
        if (requestCode == REQUEST_EDIT_VIDEO) {
            onUpdate();
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Each tab button stores the tab, recolors both buttons, reloads, and closes the host's
        // record menu; the cast requires the host to be MainActivity.
        switch (view.getId()) {
            case R.id.btn_all_video:
                currentTab = TAB_ALL;
                updateTabColors();
                refresh();
                ((MainActivity) getActivity()).closeRecordMenu();
                break;
            case R.id.btn_my_video:
                currentTab = TAB_MY;
                updateTabColors();
                refresh();
                ((MainActivity) getActivity()).closeRecordMenu();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is created here and used by every view update, so nothing that touches
        // binding may run before onCreateView.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_videos, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Empties the list that the adapter also holds, before the view hierarchy is torn down.
        videos.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that shareVideo and shareSelected set when they start a share chooser.
        if (ScreenCaptureApplication.isSharing != null) {
            ScreenCaptureApplication.isSharing.set(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Leaves selection mode through the update listener, if one is set, before reloading, so the
     * rows are not left selected after the list changes.
     */
    @Override
    public void onUpdate() {
        if (selectionMode) {
            if (updateListener != null) {
                updateListener.onExitSelection();
            }
        }
        loadVideos();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The view is registered with both event buses. With permission, the list loads; without
        // it, the permission panel and its button are shown. setupAdapter runs right after
        // loadVideos returns, and onPostExecute can only run later on this same main thread, so
        // the adapter exists before showResults uses it.
        super.onViewCreated(view, savedInstanceState);

        EventBusHolder.getInstance().register(this);

        if (EasyPermissions.hasPermissions(activity, ScreenCaptureApplication.permissions)) {
            binding.viewPerMission.permissionContainer.setVisibility(View.GONE);
            binding.menuButton.setVisibility(View.VISIBLE);
            loadVideos();
        } else {
            binding.viewPerMission.permissionContainer.setVisibility(View.VISIBLE);
            binding.menuButton.setVisibility(View.GONE);
            binding.viewPerMission.btnGrantPermission.setOnClickListener(this::onGrantPermissionClick);
        }
        setupAdapter(videos);
        EventBusRegistry.getInstance().register(this);
        Analytics.logEvent("start_video_all_screen");
    }

    @Override
    public void onEditRequested(final Uri uri) {
        if (MainActivity.firstLaunch.get()) {
            AdManager.getInstance().showInterstitial(getActivity(), new AdLoader.FailureCallback() {
                @Override
                public void onFailed() {
                    MainActivity.firstLaunch.set(false);
                    openEditor(uri);
                }
            });
        } else {
            MainActivity.firstLaunch.set(true);
            openEditor(uri);
        }
    }

    /**
     * Has the same effect as the permission-granted branch of onViewCreated, for callers to use
     * once permission arrives later.
     */
    public void showVideoList() {
        binding.viewPerMission.permissionContainer.setVisibility(View.GONE);
        binding.menuButton.setVisibility(View.VISIBLE);
        loadVideos();
    }

    /**
     * Sends the URI as a string under the same "edit_video" key that the player receives a file
     * path under, disables preview, and waits for a result under REQUEST_EDIT_VIDEO.
     */
    public void openEditor(Uri uri) {
        Intent intent = new Intent(context, EditVideoActivity.class);
        intent.putExtra("edit_video", uri.toString());
        intent.putExtra("key_preview", false);
        startActivityForResult(intent, REQUEST_EDIT_VIDEO);
    }

    /**
     * Whether all rows become selected or deselected is decided by the adapter's toggle.
     */
    public void selectAll() {
        adapter.toggleAllSelection();
    }

    /**
     * This setter and the two like it return the fragment so they can be chained after
     * newInstance.
     */
    public VideosFragment setUpdateListener(DeleteListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public VideosFragment setCountListener(CountListener countListener) {
        this.countListener = countListener;
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePlaylistAdapter(PlaylistEvents.UpdateEvent event) {
        if (updateFlag.get()) {
            onUpdate();
        }
    }

    public VideosFragment setSelectionListener(VideoSelectionListener callback) {
        this.selectionListener = callback;
        return this;
    }

    /**
     * Converts each selected video's path to a shareable URI, copies them into an array and hands
     * it to ShareUtils; with no selection only a toast is shown.
     */
    public void shareSelected() {
        if (adapter.selectedCount() > 0) {
            final ArrayList<Uri> uris = new ArrayList<>();
            for (Video v : adapter.getSelectedVideos()) {
                uris.add(FileUris.getFileUri(activity, new File(v.getPath())));
            }
            final Uri[] uriList = new Uri[uris.size()];
            for (int i = 0; i < uris.size(); i++) {
                uriList[i] = uris.get(i);
            }
            ShareUtils.shareFiles(activity, uriList);
            if (ScreenCaptureApplication.isSharing != null) {
                ScreenCaptureApplication.isSharing.set(true);
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.no_item_selected));
        }
    }

    /**
     * Asks for confirmation and then passes the adapter's current selection to deleteVideos; with
     * nothing selected it shows a toast and no dialog.
     */
    public void deleteSelected() {
        if (adapter.selectedCount() > 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String message = getString(R.string.message_delete_file);
            builder.setMessage(message)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            deleteVideos(adapter.getSelectedVideos());
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            dialog.show();
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.no_item_selected));
        }
    }

    /**
     * Callback for the empty-state grant-permission button.
     */
    public interface OnEmptyActionListener {
        void onAction();
    }

    /**
     * Shows a title-less, cancellable dialog with the video's path, name, resolution and size,
     * where the size is turned into a readable unit by Formatter.formatFileSize.
     */
    public class VideoInfoDialog {
        public void show(Context context, Video video) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_custom);

            TextView tvClose = dialog.findViewById(R.id.close);

            TextView tvLocationInfo = dialog.findViewById(R.id.location_info);
            tvLocationInfo.setText(context.getString(R.string.location) + ": " + video.getPath());

            TextView tvNameInfo = dialog.findViewById(R.id.name_image_info);
            String nameSave = video.getName();
            tvNameInfo.setText(context.getString(R.string.name) + ": " + nameSave);

            TextView tvResolutionInfo = dialog.findViewById(R.id.resulotion);
            tvResolutionInfo.setText(context.getString(R.string.resolution) + ": " + video.getResolution());

            TextView tvSizeInfo = dialog.findViewById(R.id.size_info);
            String strSize = Formatter.formatFileSize(context, video.getSize());
            tvSizeInfo.setText(context.getString(R.string.size) + ": " + strSize);

            tvClose.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        }

        /**
         * The tapped view is ignored; the method only closes the dialog.
         */
        private static void dismissDialog(Dialog dialog, View v) {
            dialog.dismiss();
        }
    }
}
