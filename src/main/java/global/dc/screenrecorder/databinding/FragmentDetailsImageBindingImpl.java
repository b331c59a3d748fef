/*
 * Builds the image-details binding by mapping eight ids plus the root into a nine-slot array. The
 * private constructor reorders those slots into the superclass parameters and keeps the
 * ConstraintLayout root. Every flag change only schedules or ends an empty pass, because the
 * layout binds no data.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * The layout declares no variables, so a single dirty bit stands for "everything needs binding".
 */
public class FragmentDetailsImageBindingImpl extends FragmentDetailsImageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * These indices follow the layout order (image 1 through viewDel 8), not the field order of the
   * superclass.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // View id -> binding index
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image, 1);
    sViewsWithIds.put(R.id.progress_circular, 2);
    sViewsWithIds.put(R.id.back_btn, 3);
    sViewsWithIds.put(R.id.text_title, 4);
    sViewsWithIds.put(R.id.details_btn, 5);
    sViewsWithIds.put(R.id.rename_btn, 6);
    sViewsWithIds.put(R.id.shareBtn, 7);
    sViewsWithIds.put(R.id.viewDel, 8);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * All bits start set; invalidateAll narrows this to 1 before the constructor returns.
   */
  private long mDirtyFlags = -1L;

  public FragmentDetailsImageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 9 slots: the root at index 0 plus the ids mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  /**
   * For example, backBtn comes first among the superclass parameters but maps to index 3, while
   * image maps to 1 and is passed third.
   */
  private FragmentDetailsImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not index order.
    super(bindingComponent, root, 0, (ImageView) bindings[3], (ImageView) bindings[5], (ImageView) bindings[1], (ProgressBar) bindings[2], (ImageView) bindings[6], (ImageView) bindings[7], (TextView) bindings[4], (ImageView) bindings[8]
        );
    this.rootLayout = (ConstraintLayout)bindings[0];
    // Removes the mapping marker from the root, then stores the binding on it so it can be fetched
    // from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Ignores the id and value; there are no layout variables.
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    // Scheduled rather than immediate; hasPendingBindings reports true until then.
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
      // Clearing the flag completes the pass; no view is written.
      mDirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable is registered.
    return false;
  }
}
