/*
 * Gives typed access to the views of the screen_fragment layout: the loading indicator, the
 * message text, the image, the video list, the loading and no-file containers, and the binding of
 * the included permission layout. The abstract class is never built directly. Each inflate and
 * bind overload fills in the default component where none is given, then uses a ViewDataBinding
 * helper that creates the concrete binding. That binding finds the views, builds the child binding
 * and passes them all to the protected constructor.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.dialogloading.AVLoadingIndicatorView;

public abstract class ScreenFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AVLoadingIndicatorView avLoadingIndicators;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final RecyclerView videosRv;

  @NonNull
  public final LinearLayout viewLoading;

  @NonNull
  public final ConstraintLayout viewNoFile;

  /**
   * This field is a child binding for the included view_per_mission layout, not a View. Its own
   * views are reached through that binding's fields.
   */
  @NonNull
  public final ViewPerMissionBinding viewPerMission;

  /**
   * Called only by a subclass after the view tree has been mapped. The child binding is passed in
   * already created, and every reference is stored as given.
   */
  protected ScreenFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AVLoadingIndicatorView avLoadingIndicators, ImageView image, TextView textMessage,
      RecyclerView videosRv, LinearLayout viewLoading, ConstraintLayout viewNoFile,
      ViewPerMissionBinding viewPerMission) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avLoadingIndicators = avLoadingIndicators;
    this.image = image;
    this.textMessage = textMessage;
    this.videosRv = videosRv;
    this.viewLoading = viewLoading;
    this.viewNoFile = viewNoFile;
    this.viewPerMission = viewPerMission;
  }

  @NonNull
  public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment. The caller must place getRoot() into its
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.screen_fragment and attaches it to root only when
    // attachToRoot is true.
    return ViewDataBinding.<ScreenFragmentBinding>inflateInternal(inflater, R.layout.screen_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ScreenFragmentBinding.inflateInternal(inflater, R.layout.screen_fragment, null, false, component);
  }

  public static ScreenFragmentBinding bind(@NonNull View view) {
    // Binds an existing view tree built from screen_fragment instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScreenFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the helper returning the binding generated for the screen_fragment id.
    return (ScreenFragmentBinding)ViewDataBinding.bind(component, view, R.layout.screen_fragment);
  }
}
