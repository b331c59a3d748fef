/*
 * Creates the speed-layout binding: mapBindings collects the root and three ids into four slots,
 * and the private constructor casts them into the superclass fields. The dirty flag then goes
 * through one empty rebind pass, since no data drives these views.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.custom.RangeSeekBarSpeed;

/**
 * The layout declares no variables, so a single dirty bit stands for "everything needs binding".
 */
public class FragmentSpeedLayoutBindingImpl extends FragmentSpeedLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Here the indices 1 to 3 happen to follow the order of the superclass parameters.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // View id -> binding index
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close_btn, 1);
    sViewsWithIds.put(R.id.done_btn, 2);
    sViewsWithIds.put(R.id.seekbar_speed, 3);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * All bits are set at first; invalidateAll in the constructor leaves 1.
   */
  private long mDirtyFlags = -1L;

  public FragmentSpeedLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 slots: the root at index 0 plus the ids mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  /**
   * bindings[3] is cast to RangeSeekBarSpeed, so a different view type at seekbar_speed would
   * throw ClassCastException.
   */
  private FragmentSpeedLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not index order.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (RangeSeekBarSpeed) bindings[3]
        );
    this.rootLayout = (ConstraintLayout)bindings[0];
    // Drops the marker tag set for mapping, then tags root with this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // There are no variables, so any id is accepted and ignored.
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    // Schedules executePendingBindings instead of running it inline.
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
      // The pass only resets the flag; there is nothing to bind.
      mDirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so this always reports no change.
    return false;
  }
}
