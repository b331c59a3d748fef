/*
 * Holds the toolbar and search view of the choose-music layout and offers the static routes to a
 * binding. The inflate overloads all reach inflateInternal with R.layout.fragment_choose_music,
 * and bind adopts a view that already exists. The subclass constructor is the only place the two
 * final fields get their values.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * Typed view holder for R.layout.fragment_choose_music: the toolbar and its search view. The list
 * and the empty text are looked up by id in SongEditActivity.
 */
public abstract class FragmentChooseMusicBinding extends ViewDataBinding {
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The caller supplies views it has already found; the subclass passes 0 for _localFieldCount
   * because nothing is observed.
   */
  protected FragmentChooseMusicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchView searchView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentChooseMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with a null parent. The fragment returns getRoot() from
    // onCreateView or attaches it itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentChooseMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. The parent supplies layout params even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChooseMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated because the component is untyped; the other overloads pass
    // DataBindingUtil.getDefaultComponent().
    return ViewDataBinding.<FragmentChooseMusicBinding>inflateInternal(inflater, R.layout.fragment_choose_music, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentChooseMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return FragmentChooseMusicBinding.inflateInternal(inflater, R.layout.fragment_choose_music, null, false, component);
  }

  public static FragmentChooseMusicBinding bind(@NonNull View view) {
    // Use this when the fragment inflated the layout some other way.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChooseMusicBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the library's general binding for this layout id to the typed class.
    return (FragmentChooseMusicBinding)ViewDataBinding.bind(component, view, R.layout.fragment_choose_music);
  }
}
