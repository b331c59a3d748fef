package global.dc.screenrecorder;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

import java.util.HashMap;

import global.dc.screenrecorder.databinding.ActivityPreviewVideoBindingImpl;
import global.dc.screenrecorder.databinding.EditVideoBindingImpl;
import global.dc.screenrecorder.databinding.FragmentChooseMusicBindingImpl;
import global.dc.screenrecorder.databinding.FragmentDetailsImageBindingImpl;
import global.dc.screenrecorder.databinding.FragmentSpeedLayoutBindingImpl;
import global.dc.screenrecorder.databinding.HomeFragmentLayoutBindingImpl;
import global.dc.screenrecorder.databinding.ScreenFragmentBindingImpl;
import global.dc.screenrecorder.databinding.SettingFragmentBindingImpl;
import global.dc.screenrecorder.databinding.TrimLayoutBindingImpl;
import global.dc.screenrecorder.databinding.VideosFragmentBindingImpl;
import global.dc.screenrecorder.databinding.ViewAudioSourceBindingImpl;
import global.dc.screenrecorder.databinding.ViewPerMissionBindingImpl;

/**
 * The app's own mapper, added by androidx.databinding.DataBinderMapperImpl. It builds the binding
 * of a layout from the inflated root, whose tag must be "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

  static {
    LAYOUT_IDS.put("layout/activity_edit_video_0", R.layout.activity_edit_video);
    LAYOUT_IDS.put("layout/activity_preview_video_layout_0", R.layout.activity_preview_video_layout);
    LAYOUT_IDS.put("layout/fragment_choose_music_0", R.layout.fragment_choose_music);
    LAYOUT_IDS.put("layout/fragment_details_image_0", R.layout.fragment_details_image);
    LAYOUT_IDS.put("layout/fragment_speed_layout_0", R.layout.fragment_speed_layout);
    LAYOUT_IDS.put("layout/fragment_trim_layout_0", R.layout.fragment_trim_layout);
    LAYOUT_IDS.put("layout/fragment_videos_0", R.layout.fragment_videos);
    LAYOUT_IDS.put("layout/home_fragment_layout_0", R.layout.home_fragment_layout);
    LAYOUT_IDS.put("layout/screen_fragment_0", R.layout.screen_fragment);
    LAYOUT_IDS.put("layout/setting_fragment_0", R.layout.setting_fragment);
    LAYOUT_IDS.put("layout/view_audio_source_0", R.layout.view_audio_source);
    LAYOUT_IDS.put("layout/view_per_mission_0", R.layout.view_per_mission);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (!LAYOUT_IDS.containsValue(layoutId)) {
      return null;
    }
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    Integer tagLayoutId = LAYOUT_IDS.get(tag);
    if (tagLayoutId == null || tagLayoutId != layoutId) {
      throw new IllegalArgumentException("The tag for "
          + view.getResources().getResourceEntryName(layoutId) + " is invalid. Received: " + tag);
    }
    switch (layoutId) {
      case R.layout.activity_edit_video:
        return new EditVideoBindingImpl(component, view);
      case R.layout.activity_preview_video_layout:
        return new ActivityPreviewVideoBindingImpl(component, view);
      case R.layout.fragment_choose_music:
        return new FragmentChooseMusicBindingImpl(component, view);
      case R.layout.fragment_details_image:
        return new FragmentDetailsImageBindingImpl(component, view);
      case R.layout.fragment_speed_layout:
        return new FragmentSpeedLayoutBindingImpl(component, view);
      case R.layout.fragment_trim_layout:
        return new TrimLayoutBindingImpl(component, view);
      case R.layout.fragment_videos:
        return new VideosFragmentBindingImpl(component, view);
      case R.layout.home_fragment_layout:
        return new HomeFragmentLayoutBindingImpl(component, view);
      case R.layout.screen_fragment:
        return new ScreenFragmentBindingImpl(component, view);
      case R.layout.setting_fragment:
        return new SettingFragmentBindingImpl(component, view);
      case R.layout.view_audio_source:
        return new ViewAudioSourceBindingImpl(component, view);
      case R.layout.view_per_mission:
        return new ViewPerMissionBindingImpl(component, view);
    }
    return null;
  }

  /**
   * No layout of this app has a merge root.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * The layouts declare no variables, so the only binding id is 0, which stands for all of them.
   */
  @Override
  public String convertBrIdToString(int brId) {
    return brId == 0 ? "_all" : null;
  }
}
