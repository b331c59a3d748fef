/*
 * Hosts a four-page ViewPager (record, videos, photos, settings) and keeps the bottom navigation,
 * the main toolbar and a separate edit toolbar in step with the current page. Page fragments
 * report back through the listener interfaces registered on RecordPagerAdapter, and toolbar
 * actions go to page 1 or page 2 depending on where the pager is. Multi-select state lives in two
 * booleans here and in static flags on ImageAdapter and VideoAdapter. Entering a selection swaps
 * the toolbars and tints the status bar, and leaving it reverses both. Storage permission is
 * requested through EasyPermissions; once it is granted, RecordService is started and every
 * attached page is refreshed.
 */
package global.dc.screenrecorder.fragment.recoredfragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.adapter.ImageAdapter;
import global.dc.screenrecorder.adapter.RecordPagerAdapter;
import global.dc.screenrecorder.adapter.VideoAdapter;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.databinding.HomeFragmentLayoutBinding;
import global.dc.screenrecorder.fragment.BaseFragment;
import global.dc.screenrecorder.helper.KeyboardHelper;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.GalleryLoader;
import global.dc.screenrecorder.utils.PermissionUtils;

import java.util.List;

import listeners.CountListener;
import listeners.DeleteListener;
import listeners.MicListener;
import listeners.SelectionListener;
import listeners.SettingsListener;
import listeners.VideoSelectionListener;

import events.PlaylistEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RecordFragment extends BaseFragment implements RecordPagerAdapter.StoragePermissionListener, EasyPermissions.PermissionCallbacks, DeleteListener, SelectionListener, CountListener, VideoSelectionListener, View.OnClickListener, MicListener, SettingsListener {

    /**
     * Used only as the log tag in refreshGrantedUi.
     */
    private String tag = RecordFragment.class.getSimpleName();
    private HomeFragmentLayoutBinding binding;
    private RecordPagerAdapter pagerAdapter;
    /**
     * True while the edit toolbar acts on the photo page. onPhotoSelectionStarted and
     * onPhotoSelectionMenuClick set it, exitPhotoSelection clears it, and isInSelectionMode reads
     * it.
     */
    private boolean photoSelectionMode;
    /**
     * Counterpart of photoSelectionMode for the video page (page 1).
     */
    private boolean videoSelectionMode;
    /**
     * Bottom-nav item checked by the last onPageSelected. It stays null until the first page
     * change, and until then item 0 is treated as the checked one.
     */
    private MenuItem selectedNavItem;


    /**
     * Passed to EasyPermissions. The grant and deny callbacks below never compare requestCode
     * against it.
     */
    private static final int REQUEST_CODE_STORAGE = 292;

    @Override
    protected void initView() {
        // setupUi reads binding, so it relies on onCreateView having inflated the layout first.
        setupUi();
    }

    @Override
    public void initData() {

    }

    private void setupUi() {
        resetStatusBar();
        setupToolbarMenu();
        setupBottomNavigation();
    }

    private void setupToolbarMenu() {
        // The menu is inflated once here. setupViewPager then hides more_btn because the pager
        // starts on page 0.
        binding.toolbar.inflateMenu(R.menu.home_menu);
        binding.toolbar.setOnMenuItemClickListener(this::onToolbarMenuItemClick);
    }

    private void setupBottomNavigation() {
        // The handler returns false, so the tapped item is not marked by the navigation view
        // itself. onPageSelected sets the checked item after the page changes.
        binding.navigation.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);
        setupViewPager();
    }

    /**
     * Any position other than 2 routes to the video page, which includes 0 and 3. The first sort
     * argument is 1 for the descending items and 0 for the ascending ones, and the second is 1 for
     * by-name and 0 for by-added. For example, by_added_btn_ds calls sort(1, 0).
     */
    private boolean onToolbarMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.selectItem_btn) {
            KeyboardHelper.hideKeyboard(requireActivity());
            if (binding.viewpager.getCurrentItem() == 2) {
                Fragment page = getPageFragment(2);
                if (page instanceof RecordedFragment) {
                    // The adapter's static flag is raised before the page starts its selection, so
                    // the adapter is already in selection mode when the page reacts.
                    ImageAdapter.selectionMode = true;
                    ((RecordedFragment) page).onImageLongPressed(null);
                }
            } else {
                Fragment page = getPageFragment(1);
                VideoAdapter.selectionMode = true;
                if (page instanceof VideosFragment) {
                    ((VideosFragment) page).onItemLongClick(null);
                }
            }
        } else if (id == R.id.by_name_btn_ds) {
            if (binding.viewpager.getCurrentItem() == 2) {
                Fragment page = getPageFragment(2);
                if (page instanceof RecordedFragment) {
                    ((RecordedFragment) page).sort(1, 1);
                }
            } else {
                Fragment page = getPageFragment(1);
                if (page instanceof VideosFragment) {
                    ((VideosFragment) page).sort(1, 1);
                }
            }
        } else if (id == R.id.by_name_btn_as) {
            if (binding.viewpager.getCurrentItem() == 2) {
                Fragment page = getPageFragment(2);
                if (page instanceof RecordedFragment) {
                    ((RecordedFragment) page).sort(0, 1);
                }
            } else {
                Fragment page = getPageFragment(1);
                if (page instanceof VideosFragment) {
                    ((VideosFragment) page).sort(0, 1);
                }
            }
        } else if (id == R.id.by_added_btn_as) {
            if (binding.viewpager.getCurrentItem() == 2) {
                Fragment page = getPageFragment(2);
                if (page instanceof RecordedFragment) {
                    ((RecordedFragment) page).sort(0, 0);
                }
            } else {
                Fragment page = getPageFragment(1);
                if (page instanceof VideosFragment) {
                    ((VideosFragment) page).sort(0, 0);
                }
            }
        } else if (id == R.id.by_added_btn_ds) {
            if (binding.viewpager.getCurrentItem() == 2) {
                Fragment page = getPageFragment(2);
                if (page instanceof RecordedFragment) {
                    ((RecordedFragment) page).sort(1, 0);
                }
            } else {
                Fragment page = getPageFragment(1);
                if (page instanceof VideosFragment) {
                    ((VideosFragment) page).sort(1, 0);
                }
            }
        }
        // Returns false for every item, whether or not it was handled.
        return false;
    }

    /**
     * Only moves the pager. The resulting onPageSelected call does the toolbar and nav-check work.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.record) {
            binding.viewpager.setCurrentItem(0);

        } else if (id == R.id.video) {
            binding.viewpager.setCurrentItem(1);

        } else if (id == R.id.photo) {
            binding.viewpager.setCurrentItem(2);

        } else if (id == R.id.setting) {
            binding.viewpager.setCurrentItem(3);

        }
        return false;
    }

    /**
     * Handles the edit toolbar while photos are selected. Share sends the selection and leaves
     * selection mode. Delete only asks the page to confirm, so selection stays open until the page
     * calls onExitSelection. Select-all retitles the toolbar with the new count.
     */
    private boolean onPhotoSelectionMenuClick(MenuItem item) {
        Fragment page = getPageFragment(2);
        if (page instanceof RecordedFragment) {
            photoSelectionMode = true;
            int action = item.getItemId();
            if (action == R.id.share_btn) {
                ((RecordedFragment) page).shareSelected();
                exitSelectionModes();
            } else if (action == R.id.delete_btn) {
                ((RecordedFragment) page).confirmDelete();
            } else if (action == R.id.select_all_btn) {
                RecordedFragment recordedFragment = (RecordedFragment) page;
                recordedFragment.selectAll();
                int count = recordedFragment.getSelectedCount();
                // With 12 items selected after select-all, the title becomes "12 " followed by the
                // items_selected string.
                binding.toolbarEdit.setTitle(count + " " + getString(R.string.items_selected));

            }
        }
        return false;
    }

    /**
     * Same routing as the photo version, except that delete calls deleteSelected straight away
     * with no confirmation step from this side.
     */
    private boolean onVideoSelectionMenuClick(MenuItem item) {
        Fragment page = getPageFragment(1);
        if (page instanceof VideosFragment) {
            videoSelectionMode = true;
            int action = item.getItemId();
            if (action == R.id.share_btn) {
                ((VideosFragment) page).shareSelected();
                exitSelectionModes();
            } else if (action == R.id.delete_btn) {
                ((VideosFragment) page).deleteSelected();
            } else if (action == R.id.select_all_btn) {
                VideosFragment videosFragment = (VideosFragment) page;
                videosFragment.selectAll();
                int count = videosFragment.getSelectedCount();
                binding.toolbarEdit.setTitle(count + " " + getString(R.string.items_selected));

            }
        }
        return false;
    }

    private void setupViewPager() {

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state. This fragment is passed as the storage-permission listener and as every other
        // listener, so all page callbacks land here.
        pagerAdapter = new RecordPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this)
                .setDeleteListener(this)
                .setSelectionListener(this)
                .setCountListener(this)
                .setMicListener(this)
                .setSettingsListener(this)
                .setVideoSelectionListener(this);
        binding.viewpager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page attached from any position, so pages
        // other than the current one are still around when this fragment calls into them.
        binding.viewpager.setOffscreenPageLimit(3);
        // Hidden at start because the pager opens on page 0, where the app bar is not shown.
        binding.toolbar.getMenu().findItem(R.id.more_btn).setVisible(false);
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arriving on page 1 drops a selection left on page 2, and the reverse holds for
                // page 2.
                switch (position) {
                    // The record and settings pages have no list to select from, so any selection
                    // ends and the whole app bar is hidden.
                    case 0:
                    case 3:
                        exitSelectionModes();
                        binding.toolbar.getMenu().findItem(R.id.more_btn).setVisible(false);
                        binding.toolbar.getMenu().findItem(R.id.more_btn).setVisible(false);
                        binding.appBar.setVisibility(View.GONE);
                        break;
                    case 1:
                        binding.appBar.setVisibility(View.VISIBLE);
                        if (photoSelectionMode) {
                            exitPhotoSelection();
                        }
                        binding.toolbar.setTitle(R.string.videos);
                        binding.toolbar.getMenu().findItem(R.id.more_btn).setVisible(true);
                        break;
                    case 2:
                        binding.appBar.setVisibility(View.VISIBLE);
                        if (videoSelectionMode) {
                            exitVideoSelection();
                        }
                        binding.toolbar.setTitle(R.string.photo);
                        binding.toolbar.getMenu().findItem(R.id.more_btn).setVisible(true);
                        break;
                }
                // Unchecks the previous item first. Before the first page change there is no
                // stored item, so item 0 is unchecked instead.
                if (selectedNavItem != null) {
                    selectedNavItem.setChecked(false);
                } else {
                    binding.navigation.getMenu().getItem(0).setChecked(false);
                }
                // The page position is used directly as the menu index, so the bottom menu order
                // must match the pager's page order.
                binding.navigation.getMenu().getItem(position).setChecked(true);
                selectedNavItem = binding.navigation.getMenu().getItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resolves the colour resource against the activity, then clears the light-status flag and
     * applies the colour to the window.
     */
    private void applyStatusBarColor(int colorResId) {
        int color = ContextCompat.getColor(requireActivity(), colorResId);
        int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        // Light icons on the selection colour; resetStatusBar puts the dark icons back.
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        requireActivity().getWindow().setStatusBarColor(color);
    }

    /**
     * Resets the counter title and the static adapter flag even when page 2 cannot be found. The
     * toolbar swap and the page's clearSelection run only when it can.
     */
    private void exitPhotoSelection() {
        photoSelectionMode = false;
        binding.toolbarEdit.setTitle("0");
        Fragment page = getPageFragment(2);
        ImageAdapter.selectionMode = false;
        if (page instanceof RecordedFragment) {
            // Toolbar.inflateMenu adds to the existing menu, so clearing here keeps the next
            // onPhotoSelectionStarted from stacking a second copy of edit_home.
            binding.toolbarEdit.getMenu().clear();
            binding.toolbarEdit.setVisibility(View.GONE);
            binding.toolbar.setVisibility(View.VISIBLE);
            ((RecordedFragment) page).clearSelection();
        }
        resetStatusBar();
    }

    /**
     * Mirror of exitPhotoSelection for page 1 and VideoAdapter.
     */
    private void exitVideoSelection() {
        videoSelectionMode = false;
        binding.toolbarEdit.setTitle("0");
        VideoAdapter.selectionMode = false;
        Fragment page = getPageFragment(1);
        if (page instanceof VideosFragment) {
            binding.toolbarEdit.getMenu().clear();
            binding.toolbarEdit.setVisibility(View.GONE);
            binding.toolbar.setVisibility(View.VISIBLE);
            ((VideosFragment) page).clearSelection();
        }
        resetStatusBar();
    }

    /**
     * Checks each mode separately, so both are torn down if both flags happen to be set.
     */
    public void exitSelectionModes() {
        if (photoSelectionMode) {
            exitPhotoSelection();
        }
        if (videoSelectionMode) {
            exitVideoSelection();
        }
    }

    /**
     * Defers to the adapter's lookup. Every caller checks the result with instanceof, so a null or
     * unexpected page is simply skipped.
     */
    public Fragment getPageFragment(int position) {
        return pagerAdapter.getFragment(position);
    }

    public boolean isInSelectionMode() {
        return photoSelectionMode || videoSelectionMode;
    }

    /**
     * Reverses applyStatusBarColor: it sets the light-status flag for dark icons and restores the
     * background colour.
     */
    private void resetStatusBar() {
        int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.color_background));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onSelectedCountChanged(int totalCount) {
        binding.toolbarEdit.setTitle(totalCount + " " + getString(R.string.items_selected));

    }

    @Override
    public void requestStoragePermission() {
        // The system result reaches onRequestPermissionsResult, which hands it to EasyPermissions.
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(this, getString(R.string.rationale_read), REQUEST_CODE_STORAGE, ScreenCaptureApplication.REQUIRED_PERMISSIONS);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app settings screen. A plain denial does nothing, so
        // the pages can ask again later.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        for (String perm : perms) {
            Log.d("onPermissionsGranted", "=" + perm);
        }
        // The number of granted permissions needed differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // perms holds only the permissions granted in this callback, so the refresh runs only
            // when enough arrive together. For example, on API 33 a callback with four granted
            // entries skips it.
            if (perms.size() >= 5) {
                refreshGrantedUi();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (perms.size() >= 3) {
                refreshGrantedUi();
            }
        } else {
            if (perms.size() >= 4) {
                refreshGrantedUi();
            }
        }
        // Checked separately from the count thresholds, so videos are loaded whenever storage
        // access is held, even when the pages are not refreshed.
        if (PermissionUtils.hasStoragePermission(getContext())) {
            GalleryLoader.getInstance().loadVideos(getContext());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any activity result reaches the check below, including the return from the app settings
        // screen, since requestCode is not inspected.
        super.onActivityResult(requestCode, resultCode, data);

        // Refresh the pages once the required permissions are held.
        if (EasyPermissions.hasPermissions(context, ScreenCaptureApplication.REQUIRED_PERMISSIONS)) {

            refreshGrantedUi();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Starts the service and records the grant in RecordController before the pages refresh. Each
     * position is then fetched through instantiateItem, which returns the existing fragment for
     * that slot or creates one, and is refreshed by type. Only fragments already added are
     * touched.
     */
    private void refreshGrantedUi() {
        Log.d(tag, "refreshGrantedUi");
        startRecordService();
        RecordController.setPermissionGranted(context, true);
        androidx.viewpager.widget.PagerAdapter adapter = binding.viewpager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = (Fragment) binding.viewpager.getAdapter().instantiateItem(binding.viewpager, i);
                            if (fragment.isAdded()) {
                                if (fragment instanceof VideosFragment) {
                                    ((VideosFragment) fragment).showVideoList();
                                } else if (fragment instanceof RecordedFragment) {
                                    ((RecordedFragment) fragment).onRecordingFinished();
                                } else if (fragment instanceof SettingFragment) {
                                    ((SettingFragment) fragment).refreshSettings();
                                }else if (fragment instanceof ToolEditFragment) {
                                    ((ToolEditFragment) fragment).reloadData();
                                }
                            }

            }
        }
    }

    /**
     * Public hook that asks the photo page to reload, and does nothing if that page is not
     * available.
     */
    public void refreshPhotoPage() {
        Fragment page = getPageFragment(2);
        if (page instanceof RecordedFragment) {
            ((RecordedFragment) page).onDataChanged();

        }
    }

    /**
     * Video-page counterpart of refreshPhotoPage.
     */
    public void refreshVideoPage() {
        Fragment page = getPageFragment(1);
        if (page instanceof VideosFragment) {
            ((VideosFragment) page).refresh();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistEvents.ChangedEvent event) {

    }

    /**
     * Tints the status bar, hides the main toolbar and shows the edit toolbar with the starting
     * count. The navigation icon ends the selection, and menu taps are routed to
     * onVideoSelectionMenuClick. exitVideoSelection later clears the menu inflated here.
     */
    @Override
    public void onVideoSelectionStarted(int count) {
        applyStatusBarColor(R.color.purple2);
        videoSelectionMode = true;
        binding.toolbar.setVisibility(View.GONE);
        binding.toolbarEdit.setVisibility(View.VISIBLE);
        binding.toolbarEdit.inflateMenu(R.menu.edit_home);
        binding.toolbarEdit.setTitle(count + " " + getString(R.string.items_selected));
        binding.toolbarEdit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSelectionModes();
            }
        });
        binding.toolbarEdit.setOnMenuItemClickListener(this::onVideoSelectionMenuClick);
    }

    /**
     * Same set-up as onVideoSelectionStarted, but the menu is routed to onPhotoSelectionMenuClick.
     */
    @Override
    public void onPhotoSelectionStarted(int count) {
        applyStatusBarColor(R.color.purple2);
        photoSelectionMode = true;
        binding.toolbar.setVisibility(View.GONE);
        binding.toolbarEdit.setVisibility(View.VISIBLE);
        binding.toolbarEdit.inflateMenu(R.menu.edit_home);
        binding.toolbarEdit.setTitle(count + " " + getString(R.string.items_selected));
        binding.toolbarEdit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSelectionModes();
            }
        });

        binding.toolbarEdit.setOnMenuItemClickListener(this::onPhotoSelectionMenuClick);
    }

    @Override
    public void onExitSelection() {
        exitSelectionModes();
    }

    @Override
    public void onMicSettingChanged() {
        refreshRecordList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSettingsChanged() {
        refreshSettingsPage();

    }
    public void refreshRecordList() {
        // Fetches page 0 through instantiateItem and casts it to ToolEditFragment without a type
        // check.
        ToolEditFragment page = (ToolEditFragment) binding.viewpager.getAdapter().instantiateItem(binding.viewpager, 0);
        page.refresh();
    }
    public void refreshSettingsPage() {
        // Fetches page 3 the same way and casts it to SettingFragment without a type check.
        SettingFragment page =  (SettingFragment) binding.viewpager.getAdapter().instantiateItem(binding.viewpager, 3);
        page.refreshSettings();
    }


    /**
     * Uses a plain startService with an action string on the intent. RecordService is expected to
     * switch on that action.
     */
    private void startRecordService() {
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction("com.dah.customnotification.action.startforeground");
        context.startService(intent);
    }
}
