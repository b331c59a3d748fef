/*
 * Binds the permission layout: mapBindings gathers the root and two ids into three slots, which go
 * to the superclass as the button, the text and the container. The class then follows the same
 * dirty-flag cycle as the other bindings here, with no data to apply.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * A concrete binding with no variables and no observed fields.
 */
public class ViewPerMissionBindingImpl extends ViewPerMissionBinding {
  /**
   * This layout has no nested includes.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The text view takes 1 and btn_grant_permission takes 2, leaving 0 for the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static  {
    sViewsWithIds.put(R.id.text, 1);
    sViewsWithIds.put(R.id.btn_grant_permission, 2);
  }

  private long mDirtyFlags = -1L;

  public ViewPerMissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0 and the two ids above at 1 and 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  /**
   * The slots are passed in reverse order, 2, 1, 0, to match the superclass parameters.
   */
  private ViewPerMissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields: nothing in this layout is observed.
    super(bindingComponent, root, 0
        , (AppCompatButton) bindings[2]
        , (TextView) bindings[1]
        , (ConstraintLayout) bindings[0]
        );
    // Clears the tag on permissionContainer, then stores this binding on root through setRootTag.
    this.permissionContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any non-zero value, including the initial -1, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The int literal widens to a long.
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resets the flag; nothing else is done.
      mDirtyFlags = 0;
    }
  }
}
