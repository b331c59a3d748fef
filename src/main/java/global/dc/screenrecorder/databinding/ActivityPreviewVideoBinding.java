/*
 * Abstract binding with one final field per view of the layout, filled by a concrete subclass
 * through the protected constructor. All inflate overloads end in inflateInternal with
 * R.layout.activity_preview_video_layout, and bind wraps a view already inflated from that layout.
 * Overloads without a component argument use DataBindingUtil's default component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * Typed view holder for R.layout.activity_preview_video_layout: the loading and content panels, the
 * preview and the action and share buttons. The ad frame is looked up by id.
 */
public abstract class ActivityPreviewVideoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final TextView ivFacebook;

  @NonNull
  public final TextView ivInstagram;

  @NonNull
  public final TextView ivMore;

  @NonNull
  public final TextView ivTwitter;

  @NonNull
  public final TextView ivWhatapps;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ImageView previewImage;

  /**
   * The view parameters are in alphabetical order of the field names, and the subclass must pass
   * its views in that same order; _localFieldCount goes straight to ViewDataBinding.
   */
  protected ActivityPreviewVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeBtn, LinearLayout contentLayout, ImageView delete, ImageView ivEdit,
      TextView ivFacebook, TextView ivInstagram, TextView ivMore, TextView ivTwitter,
      TextView ivWhatapps, LinearLayout loadingLayout, ImageView previewImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.contentLayout = contentLayout;
    this.delete = delete;
    this.ivEdit = ivEdit;
    this.ivFacebook = ivFacebook;
    this.ivInstagram = ivInstagram;
    this.ivMore = ivMore;
    this.ivTwitter = ivTwitter;
    this.ivWhatapps = ivWhatapps;
    this.loadingLayout = loadingLayout;
    this.previewImage = previewImage;
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPreviewVideoBinding>inflateInternal(inflater, R.layout.activity_preview_video_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root element's layout parameters are not resolved against a container.
    return ActivityPreviewVideoBinding.inflateInternal(inflater, R.layout.activity_preview_video_layout, null, false, component);
  }

  public static ActivityPreviewVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreviewVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning a binding made for this layout id.
    return (ActivityPreviewVideoBinding)ViewDataBinding.bind(component, view, R.layout.activity_preview_video_layout);
  }
}
