/*
 * Exposes the toolbar, icons and root panel of the view_audio_source layout as typed fields, with
 * the same family of static bind and inflate entry points as the other bindings. Every entry point
 * passes R.layout.view_audio_source to a ViewDataBinding helper and casts the result to this type.
 * The type also serves as the field type when the layout is included in setting_fragment.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

public abstract class ViewAudioSourceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icDetail;

  @NonNull
  public final ImageView icInternal;

  @NonNull
  public final ImageView icMicOff;

  @NonNull
  public final ImageView icMicOn;

  @NonNull
  public final LinearLayout menuIcon;

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * Holds the layout's root view; the concrete subclass passes slot 0 of its mapped array here.
   */
  @NonNull
  public final ConstraintLayout audioSourcePanel;

  /**
   * Arguments are positional: five of them share the ImageView type, so swapping two still
   * compiles but stores the wrong icon in a field.
   */
  protected ViewAudioSourceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icBack, ImageView icDetail, ImageView icInternal, ImageView icMicOff,
      ImageView icMicOn, LinearLayout menuIcon, RelativeLayout toolbar, ConstraintLayout audioSourcePanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icBack = icBack;
    this.icDetail = icDetail;
    this.icInternal = icInternal;
    this.icMicOff = icMicOff;
    this.icMicOn = icMicOn;
    this.menuIcon = menuIcon;
    this.toolbar = toolbar;
    this.audioSourcePanel = audioSourcePanel;
  }

  /**
   * Attaches to a view already inflated from view_audio_source, using the default component from
   * DataBindingUtil.
   */
  public static ViewAudioSourceBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAudioSourceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewAudioSourceBinding)bind(component, view, R.layout.view_audio_source);
  }

  /**
   * Inflates without a parent and returns a detached root that the caller must add to a container.
   */
  @NonNull
  public static ViewAudioSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewAudioSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Core inflation path: the other inflate forms end here, with their own parent and attach
   * arguments or with null and false.
   */
  @Deprecated
  @NonNull
  public static ViewAudioSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewAudioSourceBinding)inflateInternal(inflater, R.layout.view_audio_source, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ViewAudioSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewAudioSourceBinding)inflateInternal(inflater, R.layout.view_audio_source, null, false, component);
  }
}
