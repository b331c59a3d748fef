/*
 * Builds the concrete binding from an inflated root. mapBindings walks the view tree into an array
 * indexed by the numbers in sViewsWithIds, and the private constructor casts each slot into the
 * superclass fields. The dirty-flag methods drive the library's rebind cycle. Since nothing is
 * bound to data, no method here changes a view.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * The layout declares no variables, so a single dirty bit stands for "everything needs binding".
 */
public class EditVideoBindingImpl extends EditVideoBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Index 0 is kept for the root, so ids start at 1. These numbers and the casts in the private
   * constructor must stay in step.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // View id -> binding index
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.back_btn, 1);
    sViewsWithIds.put(R.id.save_btn, 2);
    sViewsWithIds.put(R.id.play_pause_btn, 3);
    sViewsWithIds.put(R.id.replay_btn, 4);
    sViewsWithIds.put(R.id.current_time_text, 5);
    sViewsWithIds.put(R.id.video_seek_bar, 6);
    sViewsWithIds.put(R.id.duration_text, 7);
    sViewsWithIds.put(R.id.trim_btn, 8);
    sViewsWithIds.put(R.id.speed_btn, 9);
    sViewsWithIds.put(R.id.music_btn, 10);
  }

  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 1.
   */
  private long mDirtyFlags = -1L;

  public EditVideoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 slots: the root at index 0 plus the ids mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  /**
   * For example, current_time_text maps to 5, so bindings[5] becomes currentTimeText, the second
   * view argument.
   */
  private EditVideoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not index order.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[5], (TextView) bindings[7], (TextView) bindings[10], (ImageView) bindings[3], (ImageView) bindings[4], (TextView) bindings[2], (TextView) bindings[9], (TextView) bindings[8], (SeekBar) bindings[6]
        );
    // Clearing the tag removes the marker mapBindings used to find the root. setRootTag then
    // stores this binding on root, so DataBindingUtil.getBinding(root) can return it.
    this.rootLayout = (FrameLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves hasPendingBindings true until the scheduled executeBindings pass runs.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any id and ignores the value, because the layout has nothing to set.
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    // Schedules the pass rather than running it inline.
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
      // Only clears the flag; no view depends on data, so there is nothing to update.
      mDirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered, so no field change ever asks for a rebind.
    return false;
  }
}
