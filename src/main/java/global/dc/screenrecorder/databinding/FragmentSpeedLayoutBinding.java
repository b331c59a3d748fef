/*
 * Gives typed access to the close button, the done button and the RangeSeekBarSpeed of the speed
 * layout. Its static methods inflate or bind R.layout.fragment_speed_layout through the library
 * and return a subclass that fills the three final fields once, in its constructor. The
 * non-deprecated overloads forward to deprecated ones, adding the default component.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.custom.RangeSeekBarSpeed;

/**
 * Typed view holder for R.layout.fragment_speed_layout: the close and done buttons and the speed
 * bar. The speed labels are looked up by id in SpeedFragment.
 */
public abstract class FragmentSpeedLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView doneBtn;

  @NonNull
  public final RangeSeekBarSpeed seekbarSpeed;

  /**
   * The subclass passes _localFieldCount as 0 and supplies views that were cast from its mapped
   * array.
   */
  protected FragmentSpeedLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeBtn, ImageView doneBtn, RangeSeekBarSpeed seekbarSpeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.doneBtn = doneBtn;
    this.seekbarSpeed = seekbarSpeed;
  }

  @NonNull
  public static FragmentSpeedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a tree with no parent, which the caller attaches itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSpeedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated views join root right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSpeedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Takes a raw component object; prefer the overloads above.
    return ViewDataBinding.<FragmentSpeedLayoutBinding>inflateInternal(inflater, R.layout.fragment_speed_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSpeedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach, with the given component.
    return FragmentSpeedLayoutBinding.inflateInternal(inflater, R.layout.fragment_speed_layout, null, false, component);
  }

  public static FragmentSpeedLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated speed layout with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSpeedLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library result to this type, whose concrete class comes from the layout id.
    return (FragmentSpeedLayoutBinding)ViewDataBinding.bind(component, view, R.layout.fragment_speed_layout);
  }
}
