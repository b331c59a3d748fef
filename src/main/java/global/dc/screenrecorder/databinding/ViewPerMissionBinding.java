/*
 * Binds the view_per_mission layout: every static bind and inflate method passes
 * R.layout.view_per_mission to a ViewDataBinding helper and casts the result, while the protected
 * constructor stores the three views it is given.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * Typed access to the grant button, text and root container of view_per_mission. All three are
 * final and non-null once constructed.
 */
public abstract class ViewPerMissionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnGrantPermission;

  @NonNull
  public final TextView text;

  @NonNull
  public final ConstraintLayout permissionContainer;

  /**
   * Views are matched by position, so a subclass must pass the button first, then the text, then
   * the container.
   */
  protected ViewPerMissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnGrantPermission, TextView text, ConstraintLayout permissionContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGrantPermission = btnGrantPermission;
    this.text = text;
    this.permissionContainer = permissionContainer;
  }

  /**
   * Attaches to a view already inflated from view_per_mission, using the default component from
   * DataBindingUtil, which is null unless one was set.
   */
  public static ViewPerMissionBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view comes from the view_per_mission layout.
   */
  @Deprecated
  public static ViewPerMissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewPerMissionBinding)bind(component, view, R.layout.view_per_mission);
  }

  /**
   * Inflates with no parent, so the caller must attach getRoot() to a container itself.
   */
  @NonNull
  public static ViewPerMissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true the new tree is added to root; a non-null root also supplies layout
   * params.
   */
  @NonNull
  public static ViewPerMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Core inflation path, reached directly or through the three-argument form.
   */
  @Deprecated
  @NonNull
  public static ViewPerMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewPerMissionBinding)inflateInternal(inflater, R.layout.view_per_mission, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static ViewPerMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewPerMissionBinding)inflateInternal(inflater, R.layout.view_per_mission, null, false, component);
  }
}
