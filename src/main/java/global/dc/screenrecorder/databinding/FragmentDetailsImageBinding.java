/*
 * Exposes the views of the image-details layout as typed fields. The static inflate and bind
 * methods resolve R.layout.fragment_details_image through the library and return a subclass
 * instance. Inflation routes through the two- or four-argument overloads to inflateInternal, while
 * bind works on views that are already on screen. All eight fields are final, non-null views set
 * once by the constructor.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * Typed view holder for R.layout.fragment_details_image: the image, its loading indicator, the
 * title and the action buttons.
 */
public abstract class FragmentDetailsImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView detailsBtn;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final ImageView renameBtn;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ImageView viewDel;

  /**
   * The parameters are in alphabetical field order, not in the order of the layout. The subclass
   * maps indices to them and passes 0 local fields.
   */
  protected FragmentDetailsImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView detailsBtn, ImageView image, ProgressBar progressCircular,
      ImageView renameBtn, ImageView shareBtn, TextView textTitle, ImageView viewDel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.detailsBtn = detailsBtn;
    this.image = image;
    this.progressCircular = progressCircular;
    this.renameBtn = renameBtn;
    this.shareBtn = shareBtn;
    this.textTitle = textTitle;
    this.viewDel = viewDel;
  }

  @NonNull
  public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation via the component overload: root is null and attachToRoot is false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component fills the fourth argument. Pass the container so layout params are
    // read, and false when the fragment manager adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated entry that takes the component as a plain Object.
    return ViewDataBinding.<FragmentDetailsImageBinding>inflateInternal(inflater, R.layout.fragment_details_image, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentDetailsImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the four-argument overload with no parent.
    return FragmentDetailsImageBinding.inflateInternal(inflater, R.layout.fragment_details_image, null, false, component);
  }

  public static FragmentDetailsImageBinding bind(@NonNull View view) {
    // Binds an inflated R.layout.fragment_details_image tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDetailsImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the library's bind is typed as ViewDataBinding.
    return (FragmentDetailsImageBinding)ViewDataBinding.bind(component, view, R.layout.fragment_details_image);
  }
}
