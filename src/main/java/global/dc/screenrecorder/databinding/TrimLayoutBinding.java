/*
 * Gives typed access to the views of the fragment_trim_layout resource: the bottom container, the
 * close and done image buttons, a TextView named seekbar, and a VideoTimelineView. The abstract
 * class is never built directly. Every inflate and bind overload ends in a ViewDataBinding helper
 * that creates the concrete binding for this layout id, which looks up the views and passes them
 * to the protected constructor. The overloads without a component argument use DataBindingUtil's
 * default component.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.videoview.VideoTimelineView;

public abstract class TrimLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottom;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView doneBtn;

  /**
   * Despite its name, this field is typed TextView and holds no seek bar widget.
   */
  @NonNull
  public final TextView seekbar;

  @NonNull
  public final VideoTimelineView videoTimeline;

  /**
   * Called only by a subclass with views already found in the tree. Each one is stored unchanged
   * in a final field.
   */
  protected TrimLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottom, ImageView closeBtn, ImageView doneBtn, TextView seekbar,
      VideoTimelineView videoTimeline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottom = bottom;
    this.closeBtn = closeBtn;
    this.doneBtn = doneBtn;
    this.seekbar = seekbar;
    this.videoTimeline = videoTimeline;
  }

  @NonNull
  public static TrimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached until the caller adds getRoot() to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The resource is fragment_trim_layout. Root is attached to only when attachToRoot is true.
    return ViewDataBinding.<TrimLayoutBinding>inflateInternal(inflater, R.layout.fragment_trim_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return TrimLayoutBinding.inflateInternal(inflater, R.layout.fragment_trim_layout, null, false, component);
  }

  public static TrimLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_trim_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrimLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the helper returns the binding generated for fragment_trim_layout.
    return (TrimLayoutBinding)ViewDataBinding.bind(component, view, R.layout.fragment_trim_layout);
  }
}
