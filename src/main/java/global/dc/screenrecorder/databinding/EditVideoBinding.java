/*
 * Declares the typed fields for the edit-video screen and the static ways to obtain them. Every
 * inflate overload ends in inflateInternal with R.layout.activity_edit_video, and bind wraps a
 * view that is already inflated. Either path returns an instance of a concrete subclass, whose
 * constructor fills the fields. The fields are final and set once, so they always refer to the
 * views found when the binding was built.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * Typed view holder for R.layout.activity_edit_video: the player controls and the tool buttons.
 * The video view and the fragment hosts are looked up by id in EditVideoActivity.
 */
public abstract class EditVideoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView musicBtn;

  @NonNull
  public final ImageView playPauseBtn;

  @NonNull
  public final ImageView replayBtn;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final TextView speedBtn;

  @NonNull
  public final TextView trimBtn;

  @NonNull
  public final SeekBar videoSeekBar;

  /**
   * The views arrive already looked up. _localFieldCount goes to the superclass, which sizes its
   * observer slots from it; the subclass passes 0.
   */
  protected EditVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, TextView currentTimeText, TextView durationText, TextView musicBtn,
      ImageView playPauseBtn, ImageView replayBtn, TextView saveBtn, TextView speedBtn,
      TextView trimBtn, SeekBar videoSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.currentTimeText = currentTimeText;
    this.durationText = durationText;
    this.musicBtn = musicBtn;
    this.playPauseBtn = playPauseBtn;
    this.replayBtn = replayBtn;
    this.saveBtn = saveBtn;
    this.speedBtn = speedBtn;
    this.trimBtn = trimBtn;
    this.videoSeekBar = videoSeekBar;
  }

  @NonNull
  public static EditVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null root and attachToRoot false, through the two-argument
    // overload. The caller must add getRoot() to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EditVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component. With attachToRoot true and a
    // non-null root, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Takes an explicit component object; the non-deprecated overloads supply
    // DataBindingUtil.getDefaultComponent() instead.
    return ViewDataBinding.<EditVideoBinding>inflateInternal(inflater, R.layout.activity_edit_video, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EditVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return EditVideoBinding.inflateInternal(inflater, R.layout.activity_edit_video, null, false, component);
  }

  public static EditVideoBinding bind(@NonNull View view) {
    // For a view already inflated from R.layout.activity_edit_video, for example one passed to
    // setContentView; the default component is supplied.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind returns a general ViewDataBinding for the layout id, so the cast narrows
    // it to this type.
    return (EditVideoBinding)ViewDataBinding.bind(component, view, R.layout.activity_edit_video);
  }
}
