/*
 * Builds the home_fragment_layout binding by walking the inflated tree once. The static
 * id-to-index table places each found view at its slot in an Object array, and the constructor
 * casts those slots into the base-class fields. Nothing is bound into the views: variables are
 * ignored and no field is observed. The dirty flag therefore only records whether the rebind
 * requested at construction has run yet.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tool.videoeditor.record.screenrecorder.R;

public class HomeFragmentLayoutBindingImpl extends HomeFragmentLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // View id -> binding index
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is reserved for the root, so the ids start at 1. mapBindings is sized 6: the root
    // plus these five views.
    sViewsWithIds.put(R.id.app_bar, 1);
    sViewsWithIds.put(R.id.toolbar_edit, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.viewpager, 4);
    sViewsWithIds.put(R.id.navigation, 5);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x1.
   */
  private long mDirtyFlags = -1L;

  public HomeFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private HomeFragmentLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor's order, not the slot order. For example, toolbar maps
    // to slot 3 and toolbar_edit to slot 2, so bindings[3] becomes toolbar and bindings[2] becomes
    // toolbarEdit. The 0 means no local fields are observed.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (BottomNavigationView) bindings[5], (Toolbar) bindings[3], (Toolbar) bindings[2], (ViewPager) bindings[4]
        );
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so it can be found again from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts every variable id and discards the value, so nothing is stored.
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    // The rebind is scheduled rather than run here. hasPendingBindings stays true until
    // executeBindings runs.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  protected void executeBindings(){
    synchronized(this) {
      // Clearing the flag is the only work done here, because no view depends on any data.
      mDirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // False tells the base class that no rebind is needed, whatever field changes.
    return false;
  }


}
