/*
 * Concrete binding for setting_fragment. Construction runs ViewDataBinding.mapBindings over the
 * inflated tree, which fills a 66-slot array: slot 0 is the root RelativeLayout, slot 1 the
 * binding of the included view_audio_source layout, and slots 2 to 65 the views whose ids are
 * listed in sViewsWithIds. The private constructor passes those slots to the parent constructor in
 * its parameter order. A bit mask, mDirtyFlags, guarded by the object's lock, records pending
 * work: invalidateAll sets it and schedules a rebind, and executeBindings clears it and then runs
 * the included binding's pending work, which is the only binding work done here.
 */
package global.dc.screenrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.custom.CustomFontTextView;

public class SettingFragmentBindingImpl extends SettingFragmentBinding {
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(66);

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static  {
    // The root, slot 0, holds one include: the tag view_audio_source is built from
    // R.layout.view_audio_source into slot 1, which is why the constructor casts bindings[1] to
    // ViewAudioSourceBinding.
    sIncludes.setIncludes(0, new String[] {"view_audio_source"}, new int[] {1}, new int[] {R.layout.view_audio_source});
    // Maps each view id to its array slot for mapBindings. For example, R.id.audio_type maps to
    // 43, so bindings[43] becomes audioType, the first view argument of the parent constructor.
    // Slots must stay unique and below 66; otherwise one view overwrites another or the array
    // index goes out of range.
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.title_permission, 3);
    sViewsWithIds.put(R.id.menu_permission, 4);
    sViewsWithIds.put(R.id.btn_permission_on_top, 5);
    sViewsWithIds.put(R.id.icon_per_on_top, 6);
    sViewsWithIds.put(R.id.linearLayout_on_top, 7);
    sViewsWithIds.put(R.id.text_float_button, 8);
    sViewsWithIds.put(R.id.sub_text_float_button, 9);
    sViewsWithIds.put(R.id.enable_per_on_top, 10);
    sViewsWithIds.put(R.id.btn_permission_notification, 11);
    sViewsWithIds.put(R.id.icon_per_notification, 12);
    sViewsWithIds.put(R.id.linearLayout_per_notification, 13);
    sViewsWithIds.put(R.id.text_per_notification, 14);
    sViewsWithIds.put(R.id.sub_text_per_notification, 15);
    sViewsWithIds.put(R.id.enable_per_notification, 16);
    sViewsWithIds.put(R.id.title_video, 17);
    sViewsWithIds.put(R.id.menu_video, 18);
    sViewsWithIds.put(R.id.btn_resolution, 19);
    sViewsWithIds.put(R.id.icon_hd, 20);
    sViewsWithIds.put(R.id.linearLayout, 21);
    sViewsWithIds.put(R.id.text_resolution, 22);
    sViewsWithIds.put(R.id.sub_text_resolution, 23);
    sViewsWithIds.put(R.id.btn_quality, 24);
    sViewsWithIds.put(R.id.icon_hq, 25);
    sViewsWithIds.put(R.id.linearLayout1, 26);
    sViewsWithIds.put(R.id.sub_text_quality, 27);
    sViewsWithIds.put(R.id.btn_fps, 28);
    sViewsWithIds.put(R.id.icon_fps, 29);
    sViewsWithIds.put(R.id.linearLayout2, 30);
    sViewsWithIds.put(R.id.fps_subtext, 31);
    sViewsWithIds.put(R.id.btn_orientation, 32);
    sViewsWithIds.put(R.id.icon_orientation, 33);
    sViewsWithIds.put(R.id.linearLayout3, 34);
    sViewsWithIds.put(R.id.orient_subtext, 35);
    sViewsWithIds.put(R.id.text_control, 36);
    sViewsWithIds.put(R.id.menu_control, 37);
    sViewsWithIds.put(R.id.btn_mic, 38);
    sViewsWithIds.put(R.id.sound_btn, 39);
    sViewsWithIds.put(R.id.icon_mic, 40);
    sViewsWithIds.put(R.id.linearLayout4, 41);
    sViewsWithIds.put(R.id.btn_mic_2, 42);
    sViewsWithIds.put(R.id.audio_type, 43);
    sViewsWithIds.put(R.id.icon_mic_2, 44);
    sViewsWithIds.put(R.id.linearLayout12, 45);
    sViewsWithIds.put(R.id.count_down_btn, 46);
    sViewsWithIds.put(R.id.count_downt, 47);
    sViewsWithIds.put(R.id.icon_count, 48);
    sViewsWithIds.put(R.id.video_location_btn, 49);
    sViewsWithIds.put(R.id.icon_folder, 50);
    sViewsWithIds.put(R.id.linearLayout5, 51);
    sViewsWithIds.put(R.id.title_location, 52);
    sViewsWithIds.put(R.id.sub_location, 53);
    sViewsWithIds.put(R.id.text_orther, 54);
    sViewsWithIds.put(R.id.menu_other, 55);
    sViewsWithIds.put(R.id.btn_language, 56);
    sViewsWithIds.put(R.id.icon_language, 57);
    sViewsWithIds.put(R.id.linearLayout10, 58);
    sViewsWithIds.put(R.id.btn_share, 59);
    sViewsWithIds.put(R.id.icon_share, 60);
    sViewsWithIds.put(R.id.linearLayout8, 61);
    sViewsWithIds.put(R.id.rate_app, 62);
    sViewsWithIds.put(R.id.ic_rate_app, 63);
    sViewsWithIds.put(R.id.linearLayout9, 64);
    sViewsWithIds.put(R.id.title_rate_app, 65);
  }

  @NonNull
  private final RelativeLayout root;

  /**
   * Bit 0x1 marks a change reported by the included binding and 0x2 is what invalidateAll sets;
   * starting at -1L sets every bit, so work counts as pending even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  /**
   * Public entry point: mapBindings walks the tree under root and returns the 66 slots before the
   * private constructor runs.
   */
  public SettingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 66, sIncludes, sViewsWithIds));
  }

  private SettingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the local field count: one observable slot, id 0, which onFieldChange treats as the
    // included binding. Each cast reads a slot from sViewsWithIds; for example bindings[28] is
    // R.id.btn_fps, passed second and stored as btnFps.
    super(bindingComponent, root, 1
        , (TextView) bindings[43]
        , (RelativeLayout) bindings[28]
        , (RelativeLayout) bindings[56]
        , (RelativeLayout) bindings[38]
        , (RelativeLayout) bindings[42]
        , (RelativeLayout) bindings[32]
        , (RelativeLayout) bindings[11]
        , (RelativeLayout) bindings[5]
        , (RelativeLayout) bindings[24]
        , (RelativeLayout) bindings[19]
        , (RelativeLayout) bindings[59]
        , (ConstraintLayout) bindings[2]
        , (RelativeLayout) bindings[46]
        , (SwitchCompat) bindings[47]
        , (TextView) bindings[16]
        , (TextView) bindings[10]
        , (TextView) bindings[31]
        , (ImageView) bindings[63]
        , (ImageView) bindings[48]
        , (ImageView) bindings[50]
        , (ImageView) bindings[29]
        , (ImageView) bindings[20]
        , (ImageView) bindings[25]
        , (ImageView) bindings[57]
        , (ImageView) bindings[40]
        , (ImageView) bindings[44]
        , (ImageView) bindings[33]
        , (ImageView) bindings[12]
        , (ImageView) bindings[6]
        , (ImageView) bindings[60]
        , (LinearLayout) bindings[21]
        , (LinearLayout) bindings[26]
        , (LinearLayout) bindings[58]
        , (LinearLayout) bindings[45]
        , (LinearLayout) bindings[30]
        , (LinearLayout) bindings[34]
        , (LinearLayout) bindings[41]
        , (LinearLayout) bindings[51]
        , (LinearLayout) bindings[61]
        , (LinearLayout) bindings[64]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[13]
        , (LinearLayout) bindings[37]
        , (LinearLayout) bindings[55]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[18]
        , (TextView) bindings[35]
        , (RelativeLayout) bindings[62]
        , (SwitchCompat) bindings[39]
        , (TextView) bindings[53]
        , (TextView) bindings[9]
        , (TextView) bindings[15]
        , (TextView) bindings[27]
        , (TextView) bindings[23]
        , (CustomFontTextView) bindings[36]
        , (TextView) bindings[8]
        , (CustomFontTextView) bindings[54]
        , (TextView) bindings[14]
        , (TextView) bindings[22]
        , (TextView) bindings[52]
        , (CustomFontTextView) bindings[3]
        , (TextView) bindings[65]
        , (CustomFontTextView) bindings[17]
        , (RelativeLayout) bindings[49]
        , (ViewAudioSourceBinding) bindings[1]
        );
    // Slot 0 is the layout root; its tag is cleared once mapping has read it, and setRootTag then
    // links the root view back to this binding.
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    // Makes this the containing binding of the included one, so rebind requests from the included
    // binding are routed through this one.
    setContainedBinding(this.viewAudioSource);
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
    if (viewAudioSource.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only the invalidate bit, invalidates the included binding as well, and then asks
        // for one rebind covering both.
        mDirtyFlags = 2;
    }
    viewAudioSource.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the only one handled; any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewAudioSource((ViewAudioSourceBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0, meaning all properties, sets bit 0x1 and returns true; a change to one
   * specific property returns false and leaves the flags as they were.
   */
  private boolean onChangeViewAudioSource(ViewAudioSourceBinding ViewAudioSource, int fieldId) {
    // field id 0 stands for a change of all properties
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Passes the owner on to the included binding as well, so both use the same lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    viewAudioSource.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Flags are cleared before the work runs, so a change arriving during the pass sets bits
      // again instead of being lost.
      mDirtyFlags = 0;
    }
    executeBindingsOn(viewAudioSource);
  }
}
