/*
 * Builds the fragment_trim_layout binding by mapping the inflated tree into six slots, then
 * casting them into the base-class fields. No data is bound into these views, so executeBindings
 * only clears the dirty flag. The flag records whether the rebind requested at construction is
 * still pending.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.videoview.VideoTimelineView;

public class TrimLayoutBindingImpl extends TrimLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // View id -> binding index
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is reserved for the root, so the ids run from 1 to 5 and mapBindings is sized 6.
    sViewsWithIds.put(R.id.bottom, 1);
    sViewsWithIds.put(R.id.close_btn, 2);
    sViewsWithIds.put(R.id.seekbar, 3);
    sViewsWithIds.put(R.id.done_btn, 4);
    sViewsWithIds.put(R.id.video_timeline, 5);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts with all bits set, but the constructor's invalidateAll immediately replaces it with
   * 0x1.
   */
  private long mDirtyFlags = -1L;

  public TrimLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private TrimLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are matched to fields by id, not by order. done_btn maps to 4 and seekbar to 3, so
    // bindings[4] becomes doneBtn and bindings[3] becomes seekbar. The 0 means no field is
    // observed.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (ImageView) bindings[2], (ImageView) bindings[4], (TextView) bindings[3], (VideoTimelineView) bindings[5]
        );
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view for later lookup from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every variable id is accepted and its value ignored.
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    // The rebind is scheduled rather than done now. hasPendingBindings returns true until it runs.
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
      // Clearing the flag is the only work, since no view depends on data.
      mDirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so a change never triggers a rebind.
    return false;
  }


}
