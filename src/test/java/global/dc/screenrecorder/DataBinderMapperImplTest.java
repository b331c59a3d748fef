/*
 * Inflates each listed layout through DataBindingUtil. It checks that the mapper returns that
 * layout's own generated binding class and that every public view field of the binding's base
 * class was filled. The fields are read by reflection on the superclass, since the Impl class
 * extends the class that declares them. Two more cases cover binding a plainly inflated root and
 * refusing a root whose layout is not the one asked for.
 */
package global.dc.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.databinding.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void eachLayoutGetsItsOwnBindingWithEveryViewFound() throws Exception {
        // A themed context, so layouts that read theme attributes inflate as they do in the app.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // LinkedHashMap keeps insertion order, so layouts are checked, and fail, in the listed
        // order.
        Map<Integer, Class<?>> bindings = new LinkedHashMap<>();
        bindings.put(R.layout.activity_edit_video, EditVideoBindingImpl.class);
        bindings.put(R.layout.activity_preview_video_layout, ActivityPreviewVideoBindingImpl.class);
        bindings.put(R.layout.fragment_choose_music, FragmentChooseMusicBindingImpl.class);
        bindings.put(R.layout.fragment_details_image, FragmentDetailsImageBindingImpl.class);
        bindings.put(R.layout.fragment_speed_layout, FragmentSpeedLayoutBindingImpl.class);
        bindings.put(R.layout.fragment_trim_layout, TrimLayoutBindingImpl.class);
        bindings.put(R.layout.fragment_videos, VideosFragmentBindingImpl.class);
        bindings.put(R.layout.home_fragment_layout, HomeFragmentLayoutBindingImpl.class);
        bindings.put(R.layout.screen_fragment, ScreenFragmentBindingImpl.class);
        bindings.put(R.layout.setting_fragment, SettingFragmentBindingImpl.class);
        bindings.put(R.layout.view_audio_source, ViewAudioSourceBindingImpl.class);
        bindings.put(R.layout.view_per_mission, ViewPerMissionBindingImpl.class);
        for (Map.Entry<Integer, Class<?>> entry : bindings.entrySet()) {
            // No parent and no attach, so each root inflates on its own.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, entry.getKey(), null, false);
            assertEquals(entry.getValue(), binding.getClass());
            // A null public field means that view was not found in the inflated layout; the
            // message names the binding and the field.
            for (Field field : binding.getClass().getSuperclass().getDeclaredFields()) {
                // Static fields are left out; only the instance fields hold views.
                if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(entry.getValue().getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
        }

        // A plainly inflated root is bound by its tag; a root with another layout's tag is refused.
        assertEquals(FragmentSpeedLayoutBindingImpl.class,
                DataBindingUtil.bind(inflater.inflate(R.layout.fragment_speed_layout, null)).getClass());
        // A root from screen_fragment, asked for as setting_fragment, so the mapper sees a tag for
        // another layout.
        View other = inflater.inflate(R.layout.screen_fragment, null);
        // getDataBinder is called directly, with no DataBindingComponent.
        assertThrows(IllegalArgumentException.class,
                () -> new DataBinderMapperImpl().getDataBinder(null, other, R.layout.setting_fragment));
    }
}
