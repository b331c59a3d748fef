/*
 * Shows the device's videos in a three-column grid, lets the user narrow it to one album, and
 * opens the chosen video in an editing screen. onInitView registers loadCompleteReceiver before
 * asking GalleryLoader to load, and the completion broadcast runs buildAlbums, which fills videos
 * and albums and refreshes the adapter built over videos. The album picker is a child fragment
 * over the grid, and a chosen album replaces the contents of videos. GalleryCallbacks records the
 * tapped video in selectedVideo. The Continue button checks that video and opens the editor,
 * sometimes after an interstitial ad.
 */
package global.dc.screenrecorder.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.CompressActivity;
import global.dc.screenrecorder.activity.EditVideoActivity;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.adapter.VideoGalleryAdapter;
import global.dc.screenrecorder.admob.AdHelper;
import global.dc.screenrecorder.admob.AdManager;
import global.dc.screenrecorder.model.GalleryAlbumItem;
import global.dc.screenrecorder.model.VideoGallery;
import global.dc.screenrecorder.utils.ClickDebouncer;
import global.dc.screenrecorder.utils.GalleryLoader;
import global.dc.screenrecorder.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import events.PlaylistEvents;

import org.greenrobot.eventbus.EventBus;

public class GalleryVideoFragment extends BaseFragment implements GalleryAlbumFragment.OnAlbumItemClickListener {
    private int targetMode;

    private View progressLayout;
    private View noVideoLayout;
    private TextView albumNameText;
    private View arrowDownIcon;

    /**
     * Request code for EditVideoActivity; onActivityResult matches it to leave the gallery and
     * post a playlist refresh.
     */
    public static final int REQUEST_EDIT_VIDEO = 1909;

    private RecyclerView videoRecyclerView;
    private VideoGalleryAdapter videoAdapter;

    /**
     * Contents of the grid, replaced in place by buildAlbums and onItemClick and followed by
     * notifyDataSetChanged.
     */
    private final List<VideoGallery> videos = new ArrayList<>();
    /**
     * Album list handed to the picker; entry 0 is always the all-videos album built in
     * buildAlbums.
     */
    private final List<GalleryAlbumItem> albums = new ArrayList<>();

    /**
     * Tracks whether the picker was opened here, so onBackPressed closes the picker before leaving
     * the screen.
     */
    private boolean albumPickerOpen = false;

    AtomicBoolean loading = new AtomicBoolean(false);


    /**
     * targetMode is kept in the arguments, so a fragment the system recreates reads it back in
     * onInitView. openEditor sends 4 to CompressActivity and every other value to
     * EditVideoActivity.
     */
    public static GalleryVideoFragment newInstance(int targetMode) {
        GalleryVideoFragment fragment = new GalleryVideoFragment();
        Bundle args = new Bundle();
        args.putInt("target_mode", targetMode);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        progressLayout = view.findViewById(R.id.layout_progress);
        noVideoLayout = view.findViewById(R.id.layout_no_video);
        albumNameText = view.findViewById(R.id.tv_album_name);
        arrowDownIcon = view.findViewById(R.id.ic_arrow_down);

        videoRecyclerView = view.findViewById(R.id.recycler_view);
        // The adapter is given the same list object that buildAlbums and onItemClick refill, so a
        // notify is enough to show new contents.
        videoAdapter = new VideoGalleryAdapter(getContext(), videos)
                .setSelectListener(new GalleryCallbacks());
        videoRecyclerView.setAdapter(videoAdapter);
        videoRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        view.findViewById(R.id.btn_back).setOnClickListener(this::onBackButtonClick);
        view.findViewById(R.id.btn_select_album).setOnClickListener(this::onAlbumSelectClick);
        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps inside the debounce window are dropped, so one tap cannot open the
                // editor twice.
                if (ClickDebouncer.isFastClick()) return;
                if (selectedVideo == null) {
                    ToastUtils.showToast(getContext(), getString(R.string.please_choose_video));
                    return;
                }
                synchronized (selectionLock) {

                    File selectedVideoFile = new File(selectedVideo.getPath());
                    if (!selectedVideoFile.exists()) {
                        ToastUtils.showToast(getContext(), getString(R.string.video_file_does_not_exist));
                        return;
                    }

                    // Videos with a duration below 1000 are refused; for example, 999 shows the
                    // too-short toast and stops.
                    if (selectedVideo.duration < 1000) {
                        ToastUtils.showToast(getContext(), R.string.duration_too_short);
                        return;
                    }
                    // When the shared firstLaunch flag is set, the editor opens only from the
                    // interstitial's completion callback. Otherwise the flag is set, the ad timer
                    // is reset and the editor opens at once.
                    if (MainActivity.firstLaunch.get()){
                        AdManager.getInstance().showInterstitial(getActivity(), () -> {
                            continueEditing();
                        });
                    }else {
                        MainActivity.firstLaunch.set(true);
                        AdManager.getInstance().resetTimer();
                        continueEditing();
                    }

                }
            }
            // Opens the editor for the current selection, then clears firstLaunch, so the flag is
            // false after either branch.
            private void continueEditing() {
                openEditor(selectedVideo.getUri(), targetMode);
                MainActivity.firstLaunch.set(false);
            }
        });
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void onAlbumSelectClick(View view) {
        toggleAlbumPicker();
    }

    /**
     * Shows the spinner first; if GalleryLoader is already loading, no second load starts, and the
     * running one still ends in the completion broadcast.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadVideos() {
        showView(progressLayout);
        if (GalleryLoader.getInstance().isVideoLoading()) {
            return;
        }

        GalleryLoader.getInstance().loadVideos(getContext());
    }

    /**
     * Decides by what sits in the album container rather than by albumPickerOpen, so the toggle
     * follows the real fragment state.
     */
    private void toggleAlbumPicker() {
        Fragment current = getChildFragmentManager().findFragmentById(R.id.frame_layout_album);
        if (current != null && current.isAdded()) {
            closeAlbumPicker();
        } else {
            showAlbumPicker();
        }
    }

    /**
     * Refuses to open when the grid is empty; it shows a no-album toast instead.
     */
    private void showAlbumPicker() {
        if (videos.size() == 0) {
            Toast.makeText(context, R.string.there_is_no_album, Toast.LENGTH_SHORT).show();
            return;
        }
        albumPickerOpen = true;
        GalleryAlbumFragment fragment = GalleryAlbumFragment.newInstance(albums).setItemClickListener(this);
        // The class name is the back-stack tag, and closeAlbumPicker pops by the same name
        // inclusively to remove exactly this entry.
        String tag = fragment.getClass().getName();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout_album, fragment)
                .addToBackStack(tag)
                .commit();
        // Arrow points up while the picker is open; closeAlbumPicker turns it back to 0.
        arrowDownIcon.setRotation(-180);
    }

    /**
     * Clears the flag and resets the arrow even when no picker is present, so repeated calls are
     * harmless.
     */
    private void closeAlbumPicker() {
        albumPickerOpen = false;
        Fragment current = getChildFragmentManager().findFragmentById(R.id.frame_layout_album);
        if (current instanceof GalleryAlbumFragment && current.isAdded()) {
            String tag = current.getClass().getName();
            getChildFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        arrowDownIcon.setRotation(0);
    }

    /**
     * Runs on each load-complete broadcast. It copies the loader's videos, shows or hides the
     * empty-state view, groups videos by bucketName, rebuilds albums, and resets the title to all
     * videos.
     */
    private void buildAlbums() {
        videos.clear();
        videos.addAll(GalleryLoader.getInstance().getVideos());
        if (videos.size() == 0) {
            showView(noVideoLayout);
        } else {
            hideView(noVideoLayout);
        }
        // HashMap accepts a null key, so videos with no bucketName are grouped under a null album
        // name.
        Map<String, List<VideoGallery>> albumMap = new HashMap<>();
        for (int i = 0; i < videos.size(); i++) {
            String bucketName = videos.get(i).bucketName;
            if (!albumMap.containsKey(bucketName)
                    || (albumMap.containsKey(bucketName) && albumMap.get(bucketName) == null)) {
                albumMap.put(bucketName, new ArrayList<>());
            }
            List<VideoGallery> bucketVideos = albumMap.get(bucketName);
            if (bucketVideos == null) {
                continue;
            }
            // Example: buckets Camera, Camera, Screen give Camera with 2 videos and Screen with 1.
            bucketVideos.add(videos.get(i));
        }
        albums.clear();
        // The all-videos album gets a copy of videos. onItemClick clears videos before adding an
        // album's list, so sharing the list would empty this album.
        albums.add(new GalleryAlbumItem(getString(R.string.gallery_all_videos), new ArrayList<>(videos)));
        // Album order after the first entry follows HashMap iteration, not name or date.
        for (String albumName : albumMap.keySet()) {
            List<VideoGallery> albumVideos = albumMap.get(albumName);
            albums.add(new GalleryAlbumItem(albumName, albumVideos));
        }
        hideView(progressLayout);
        if (albumNameText != null) {
            albumNameText.setText(getString(R.string.gallery_all_videos));
        }
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    private final BroadcastReceiver loadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null && intent == null) return;
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // Only the load-complete action rebuilds the albums; other actions are ignored.
                case GalleryLoader.ACTION_LOAD_VIDEO_COMPLETE:
                    buildAlbums();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by the picker when an album is tapped. Empty or null albums are ignored, and the
     * picker then stays open.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemClick(GalleryAlbumItem albumItem, int pos) {
        if (ClickDebouncer.isFastClick()) return;
        if (albumItem == null) return;
        if (albumItem.getVideos() == null) return;
        if (albumItem.getVideos().size() == 0) return;

        albumNameText.setText(albumItem.getName());

        videos.clear();
        videos.addAll(albumItem.getVideos());
        albumNameText.setText(albumItem.getName());

        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
        // Scrolling to 0 shows the album from its start rather than at the old grid offset.
        if (videos.size() > 0) {
            videoRecyclerView.scrollToPosition(0);
        }
        closeAlbumPicker();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_video, container, false);
    }

    @Override
    protected void onInitView() {
        // Read here rather than in newInstance, so a fragment the system recreates still gets its
        // mode.
        targetMode = requireArguments().getInt("target_mode");
        initViews(getView());

        // Registered before loadVideos starts, so a load that finishes quickly still reaches
        // buildAlbums.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(loadCompleteReceiver, new IntentFilter(GalleryLoader.ACTION_LOAD_VIDEO_COMPLETE));


        loadVideos();

        FrameLayout layoutAds = (FrameLayout) findView(R.id.layout_ads);
        AdHelper.showNativeAd(context,getString(R.string.admob_native_id),layoutAds,R.layout.admob_native_small,R.layout.shimmer_native_small,false);

    }

    @Override
    public void onDestroyView() {
        // A later load must not reach a closed gallery, which has no context for buildAlbums.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loadCompleteReceiver);
        super.onDestroyView();
    }

    /**
     * Back first closes an open album picker; only with the picker closed is the press passed to
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (albumPickerOpen) {
            closeAlbumPicker();
        } else {
            if (getActivity() != null)
                getActivity().onBackPressed();
        }
    }

    /**
     * Implemented by GalleryCallbacks to reload the gallery on request.
     */
    public interface ResetCallback {
        void onReset();
    }


    /**
     * For the editor branch the mode also goes in as function_type, and the result is awaited with
     * REQUEST_EDIT_VIDEO. CompressActivity is started without a result.
     */
    public void openEditor(Uri uri, int targetMode) {
        if (targetMode == 4) {
            Intent intent = new Intent(getContext(), CompressActivity.class);
            intent.putExtra("edit_video", uri.toString());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), EditVideoActivity.class);
            intent.putExtra("edit_video", uri.toString());
            intent.putExtra("key_preview", false);
            intent.putExtra("function_type", targetMode);
            startActivityForResult(intent, REQUEST_EDIT_VIDEO);
        }
    }

    /**
     * The three visibility helpers ignore a null view and skip the call when the view is already
     * in the target state.
     */
    public void hideView(View view) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void invisibleView(View view) {
        if (view == null || view.getVisibility() == View.INVISIBLE) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    public void showView(View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the editor counts, including a cancel. The gallery backs out and a
        // RefreshEvent goes on the default EventBus.
        switch (requestCode) {
            case REQUEST_EDIT_VIDEO:
                onBackPressed();
                EventBus.getDefault().post(new PlaylistEvents.RefreshEvent());
                break;
        }
    }

    private class GalleryCallbacks implements VideoGalleryAdapter.VideoSelectListener,ResetCallback {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onReset() {
                // compareAndSet clears resetPending as it reads it, so one reset request causes
                // one reload even if onReset runs again.
                if (resetPending.compareAndSet(true, false)) {
                    videos.clear();
                    albums.clear();
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetChanged();
                    }

                    // The spinner shows while the grid is empty; buildAlbums hides it when the
                    // completion broadcast arrives.
                    showView(progressLayout);
                    GalleryLoader.getInstance().loadVideos(getContext());
                }
            // The keyboard is hidden on every reset call, pending or not.
            hideKeyboard(R.id.root);
        }
        @Override
        public void onVideoSelected(VideoGallery video, int pos) {
            // Only stores the choice; the Continue handler validates it and opens the editor.
            selectedVideo = video;
        }
    }

    /**
     * Current selected video
     */
    private final Object selectionLock = new Object();
    private VideoGallery selectedVideo = null;
    /**
     * Static, so one flag is shared by every instance of this fragment; onReset consumes it.
     */
    public static AtomicBoolean resetPending = new AtomicBoolean(false);
}
