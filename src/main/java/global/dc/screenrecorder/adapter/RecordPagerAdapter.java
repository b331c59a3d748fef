/*
 * Supplies the four pages of a tabbed screen and passes their events on to listeners set on the
 * adapter. getItem builds each of the first three fragments once, with the adapter itself wired in
 * as their listener, and keeps them in fragmentCache so getFragment can reach them later. The
 * settings page is built anew on every call and is not cached. Each event method forwards to its
 * matching listener only when one has been set. The empty-action and permission callbacks both end
 * in the StoragePermissionListener given to the constructor. The setters return the adapter so
 * calls can be chained.
 */
package global.dc.screenrecorder.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import global.dc.screenrecorder.fragment.recoredfragment.RecordedFragment;
import global.dc.screenrecorder.fragment.recoredfragment.SettingFragment;
import global.dc.screenrecorder.fragment.recoredfragment.ToolEditFragment;
import global.dc.screenrecorder.fragment.recoredfragment.VideosFragment;

import java.util.HashMap;

import listeners.CountListener;
import listeners.DeleteListener;
import listeners.MicListener;
import listeners.SettingsListener;
import listeners.SelectionListener;
import listeners.VideoSelectionListener;

public class RecordPagerAdapter extends FragmentPagerAdapter implements VideosFragment.OnEmptyActionListener, RecordedFragment.PermissionRequestListener, DeleteListener, VideoSelectionListener, CountListener, SelectionListener, MicListener, SettingsListener, ToolEditFragment.OnAllowPermissionListener {

    // Các vị trí trang
    public static final int PAGE_FIRST = 0; // Tool & Edit
    public static final int PAGE_SECOND = 1; // Videos
    public static final int PAGE_THIRD = 2; // Recorded
    public static final int PAGE_FOURTH = 3; // Setting

    /**
     * getItem handles positions 0 to 3; any other position falls through to a cache lookup that
     * returns null.
     */
    static final int PAGE_COUNT = 4;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();


    private SelectionListener selectionListener;

    private CountListener countListener;
    private DeleteListener deleteListener;
    private MicListener micListener;
    private SettingsListener settingsListener;

    private VideoSelectionListener videoSelectionListener;

    // Interface và listener
    public interface StoragePermissionListener {
        void requestStoragePermission();
    }

    /**
     * May be null; onAction then does nothing.
     */
    private StoragePermissionListener permissionListener;

    // Constructor nhận StoragePermissionListener
    public RecordPagerAdapter(@NonNull FragmentManager fm, int behavior, StoragePermissionListener listener) {
        // behavior is passed straight to FragmentPagerAdapter, which uses it to decide how the
        // lifecycle of off-screen pages is limited.
        super(fm, behavior);
        this.permissionListener = listener;
    }

    // Trả về fragment phù hợp tùy theo vị trí
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each cached page is created on its first request, and the same instance is returned on
        // later requests.
        switch (position) {
            case PAGE_FIRST:
                if (fragmentCache.get(position) == null) {

                    // The adapter passes itself into each call, so the fragment's callbacks arrive
                    // at the forwarding methods of this class.
                    ToolEditFragment toolEditFragment = ToolEditFragment.newInstance(this)
                            .setToggleListener(this);
                    fragmentCache.put(position, toolEditFragment);
                }
                break;

            case PAGE_SECOND:
                if (fragmentCache.get(position) == null) {
                    VideosFragment videosFragment = VideosFragment.newInstance(this)
                            .setUpdateListener(this)
                            .setSelectionListener(this)
                            .setCountListener(this);
                    fragmentCache.put(position, videosFragment);
                }
                break;

            case PAGE_THIRD:
                if (fragmentCache.get(position) == null) {
                    RecordedFragment recordedFragment = RecordedFragment.newInstance(this)
                            .setOnDeleteListener(this)
                            .setOnSelectionListener(this)
                            .setOnCountListener(this);
                    fragmentCache.put(position, recordedFragment);
                }
                break;

            case PAGE_FOURTH:
                // A new SettingFragment is created on each call and is never put in the cache.
                return new SettingFragment().setListener(this);


        }

        return fragmentCache.get(position);
    }

    public Fragment getFragment(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public void onSelectedCountChanged(int count) {
        if (countListener != null) {
            countListener.onSelectedCountChanged(count);
        }
    }

    public RecordPagerAdapter setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
        return this;
    }

    public RecordPagerAdapter setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
        return this;
    }

    public RecordPagerAdapter setCountListener(CountListener listener) {
        this.countListener = listener;
        return this;
    }

    public RecordPagerAdapter setMicListener(MicListener listener) {
        this.micListener = listener;
        return this;
    }

    public RecordPagerAdapter setSettingsListener(SettingsListener listener) {
        this.settingsListener = listener;
        return this;
    }

    public RecordPagerAdapter setVideoSelectionListener(VideoSelectionListener listener) {
        this.videoSelectionListener = listener;
        return this;
    }

    /**
     * Passed on as requestStoragePermission to the listener given in the constructor.
     */
    @Override
    public void onAction() {
        if (permissionListener != null) {
            permissionListener.requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermission() {
        onAction();
    }

    @Override
    public int getCount() {
        return RecordPagerAdapter.PAGE_COUNT;
    }

    @Override
    public void onExitSelection() {
        if (deleteListener != null) {
            deleteListener.onExitSelection();
        }
    }

    @Override
    public void onMicSettingChanged() {
        if (micListener != null) {
            micListener.onMicSettingChanged();
        }
    }

    @Override
    public void onSettingsChanged() {
        if (settingsListener != null) {
            settingsListener.onSettingsChanged();
        }
    }

    @Override
    public void onPhotoSelectionStarted(int count) {
        if (selectionListener != null) {
            selectionListener.onPhotoSelectionStarted(count);
        }
    }

    @Override
    public void onVideoSelectionStarted(int position) {
        if (videoSelectionListener != null) {
            videoSelectionListener.onVideoSelectionStarted(position);
        }
    }


}
