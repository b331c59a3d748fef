/*
 * Builds the screen_fragment binding and manages its included permission layout as a child
 * binding. The constructor maps the tree into 8 slots, links the child, and requests a first
 * rebind. Invalidation, pending checks, lifecycle owner and binding execution are all passed on to
 * the child, so parent and child are refreshed together. The one observed field is the child: a
 * change to it sets a dirty bit here and triggers a rebind.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.dialogloading.AVLoadingIndicatorView;

public class ScreenFragmentBindingImpl extends ScreenFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The table is sized 8 to match the bindings array: the root, the include at slot 1, and six
    // views with ids at slots 2 to 7.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // view_per_mission is included into the root at binding index 1
    sIncludes.setIncludes(0, new String[] {"view_per_mission"}, new int[] {1}, new int[] {R.layout.view_per_mission});
    sViewsWithIds = new SparseIntArray();
    // Slot 1 is taken by the include, so ids start at 2.
    sViewsWithIds.put(R.id.videos_rv, 2);
    sViewsWithIds.put(R.id.view_loading, 3);
    sViewsWithIds.put(R.id.avloading_indicators, 4);
    sViewsWithIds.put(R.id.text_message, 5);
    sViewsWithIds.put(R.id.view_no_file, 6);
    sViewsWithIds.put(R.id.image, 7);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Bit 0x1 marks a change reported by the child and bit 0x2 marks a full invalidate. Any nonzero
   * value counts as pending.
   */
  private long mDirtyFlags = -1L;

  public ScreenFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ScreenFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves observed field 0 for the child binding, which is the case
    // onFieldChange handles. For example, view_loading maps to slot 3, so bindings[3] becomes
    // viewLoading.
    super(bindingComponent, root, 1, (AVLoadingIndicatorView) bindings[4], (ImageView) bindings[7], (TextView) bindings[5], (RecyclerView) bindings[2], (LinearLayout) bindings[3], (ConstraintLayout) bindings[6], (ViewPerMissionBinding) bindings[1]
        );
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    // Links the child to this binding so that rebinding it goes through this parent rather than on
    // its own.
    setContainedBinding(viewPerMission);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The child gets the same owner, so its observers follow the same lifecycle as the parent's.
    viewPerMission.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This replaces any earlier bits with 0x2. The child is invalidated before the rebind is
      // requested, so both are refreshed in one pass.
      mDirtyFlags = 2L;
    }
    viewPerMission.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    // Checked only when this binding's own flags are clear. Work pending in the child alone still
    // counts.
    if (viewPerMission.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings(){
    synchronized(this) {
      // The lock only covers this binding's own flags. The child's bindings run afterwards,
      // outside it.
      mDirtyFlags = 0L;
    }
    // Runs the child's pending bindings in the same pass as the parent's.
    ViewDataBinding.executeBindingsOn(viewPerMission);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        // Slot 0 is the child binding, registered by the local field count of 1. Any other id
        // reports no change.
        return onViewPermissionChanged((ViewPerMissionBinding) object, fieldId);
    }
    return false;
  }

  private boolean onViewPermissionChanged(ViewPerMissionBinding viewPerMission,
      int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          // Only field id 0 is handled. Returning true makes the base class request a rebind.
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
}
