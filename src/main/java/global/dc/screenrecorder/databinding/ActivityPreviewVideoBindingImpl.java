/*
 * Maps the view tree once into an array indexed by the id table below and hands each slot to the
 * typed fields. The layout has no variables and no observable fields, so the only state is
 * mDirtyFlags: invalidateAll sets it and calls requestRebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is still set.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * The layout declares no variables, so a single dirty bit stands for "everything needs binding".
 */
public class ActivityPreviewVideoBindingImpl extends ActivityPreviewVideoBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The layout includes no other layouts.
    sIncludes = null;
    // View id -> binding index
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.loading_layout, 1);
    sViewsWithIds.put(R.id.content_layout, 2);
    sViewsWithIds.put(R.id.close_btn, 3);
    sViewsWithIds.put(R.id.preview_image, 4);
    sViewsWithIds.put(R.id.delete, 5);
    sViewsWithIds.put(R.id.iv_edit, 6);
    sViewsWithIds.put(R.id.iv_facebook, 7);
    sViewsWithIds.put(R.id.iv_instagram, 8);
    sViewsWithIds.put(R.id.iv_whatapps, 9);
    sViewsWithIds.put(R.id.iv_twitter, 10);
    sViewsWithIds.put(R.id.iv_more, 11);
  }

  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Starts with every bit set, but the constructor's invalidateAll overwrites it with 1.
   */
  private long mDirtyFlags = -1L;

  public ActivityPreviewVideoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 slots: the root at index 0 plus the ids mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ActivityPreviewVideoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not index order.
    super(bindingComponent, root, 0, (ImageView) bindings[3], (LinearLayout) bindings[2], (ImageView) bindings[5], (ImageView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[11], (TextView) bindings[10], (TextView) bindings[9], (LinearLayout) bindings[1], (ImageView) bindings[4]
        );
    // Slot 0 is always the root view, cast to FrameLayout, so a different root element in the
    // layout would fail this cast.
    this.rootLayout = (FrameLayout)bindings[0];
    // The root layout's tag is cleared before setRootTag tags the root that was passed in.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any variable id is accepted and nothing is stored.
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    // requestRebind schedules executeBindings, which clears the flag.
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
      // There is nothing to bind, so this only marks the binding as up to date.
      mDirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no change ever calls for a rebind.
    return false;
  }
}
