/*
 * Concrete binding for view_audio_source with no variables and no observed fields. mapBindings
 * fills an 8-slot array, with slot 0 holding the root panel and slots 1 to 7 the ids in
 * sViewsWithIds, and the constructor passes these to the parent. The only state is a dirty mask:
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

public class ViewAudioSourceBindingImpl extends ViewAudioSourceBinding {
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static  {
    // Slot numbers set here must match the indices the constructor reads; for example R.id.ic_back
    // is 2, and bindings[2] is passed first and stored as icBack.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.ic_back, 2);
    sViewsWithIds.put(R.id.menu_icon, 3);
    sViewsWithIds.put(R.id.ic_mic_on, 4);
    sViewsWithIds.put(R.id.ic_internal, 5);
    sViewsWithIds.put(R.id.ic_mic_off, 6);
    sViewsWithIds.put(R.id.ic_detail, 7);
  }

  private long mDirtyFlags = -1L;

  public ViewAudioSourceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ViewAudioSourceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0: nothing is observed, so onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (ImageView) bindings[7]
        , (ImageView) bindings[5]
        , (ImageView) bindings[6]
        , (ImageView) bindings[4]
        , (LinearLayout) bindings[3]
        , (RelativeLayout) bindings[1]
        , (ConstraintLayout) bindings[0]
        );
    // Slot 0 is the root ConstraintLayout stored as audioSourcePanel; its tag is cleared before
    // setRootTag links the view to this binding.
    this.audioSourcePanel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit marks everything dirty; when a containing binding has been set, requestRebind is
        // forwarded to it.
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
      // No work remains beyond clearing the flag, after which hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
}
