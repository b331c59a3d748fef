/*
 * Gives typed access to the views of the home_fragment_layout resource through five final fields:
 * the app bar, the bottom navigation, two toolbars and the view pager. The abstract class is never
 * built directly. Every inflate and bind overload ends in a ViewDataBinding helper that creates
 * the concrete binding, which finds these views and passes them to the protected constructor. The
 * overloads without a component argument fill in DataBindingUtil's default component, so callers
 * normally use only the three-argument inflate or bind(View).
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tool.videoeditor.record.screenrecorder.R;

public abstract class HomeFragmentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout appBar;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Toolbar toolbarEdit;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Reached only through a subclass that has already looked the views up in the inflated tree.
   * Each argument is stored as given, so the fields never change for the life of the binding.
   */
  protected HomeFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout appBar, BottomNavigationView navigation, Toolbar toolbar,
      Toolbar toolbarEdit, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.navigation = navigation;
    this.toolbar = toolbar;
    this.toolbarEdit = toolbarEdit;
    this.viewpager = viewpager;
  }

  @NonNull
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with a null parent and is not attached. The caller must add getRoot()
    // to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.home_fragment_layout under root and attaches it only when
    // attachToRoot is true. Root may be null, but then nothing can be attached.
    return ViewDataBinding.<HomeFragmentLayoutBinding>inflateInternal(inflater, R.layout.home_fragment_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return HomeFragmentLayoutBinding.inflateInternal(inflater, R.layout.home_fragment_layout, null, false, component);
  }

  public static HomeFragmentLayoutBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated from home_fragment_layout instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeFragmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the helper returning the binding class generated for this layout id.
    return (HomeFragmentLayoutBinding)ViewDataBinding.bind(component, view, R.layout.home_fragment_layout);
  }
}
