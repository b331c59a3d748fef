/*
 * Gives typed fields for the views of the setting_fragment layout, plus static entry points that
 * either inflate that layout or attach to a view already inflated from it. Each entry point ends
 * in a ViewDataBinding helper called with R.layout.setting_fragment, and the result is cast to
 * this abstract type, so the concrete object comes from the data binding library rather than from
 * a constructor call here. The protected constructor receives every view already resolved and
 * stores it in a public final field; the subclass that calls it decides which view goes to which
 * field. The included audio source section is exposed as its own binding, not as a view.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class SettingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioType;

  @NonNull
  public final RelativeLayout btnFps;

  @NonNull
  public final RelativeLayout btnLanguage;

  @NonNull
  public final RelativeLayout btnMic;

  @NonNull
  public final RelativeLayout btnMic2;

  @NonNull
  public final RelativeLayout btnOrientation;

  @NonNull
  public final RelativeLayout btnPermissionNotification;

  @NonNull
  public final RelativeLayout btnPermissionOnTop;

  @NonNull
  public final RelativeLayout btnQuality;

  @NonNull
  public final RelativeLayout btnResolution;

  @NonNull
  public final RelativeLayout btnShare;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RelativeLayout countDownBtn;

  @NonNull
  public final SwitchCompat countDownt;

  @NonNull
  public final TextView enablePerNotification;

  @NonNull
  public final TextView enablePerOnTop;

  @NonNull
  public final TextView fpsSubtext;

  @NonNull
  public final ImageView icRateApp;

  @NonNull
  public final ImageView iconCount;

  @NonNull
  public final ImageView iconFolder;

  @NonNull
  public final ImageView iconFps;

  @NonNull
  public final ImageView iconHd;

  @NonNull
  public final ImageView iconHq;

  @NonNull
  public final ImageView iconLanguage;

  @NonNull
  public final ImageView iconMic;

  @NonNull
  public final ImageView iconMic2;

  @NonNull
  public final ImageView iconOrientation;

  @NonNull
  public final ImageView iconPerNotification;

  @NonNull
  public final ImageView iconPerOnTop;

  @NonNull
  public final ImageView iconShare;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout10;

  @NonNull
  public final LinearLayout linearLayout12;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final LinearLayout linearLayoutOnTop;

  @NonNull
  public final LinearLayout linearLayoutPerNotification;

  @NonNull
  public final LinearLayout menuControl;

  @NonNull
  public final LinearLayout menuOther;

  @NonNull
  public final LinearLayout menuPermission;

  @NonNull
  public final LinearLayout menuVideo;

  @NonNull
  public final TextView orientSubtext;

  @NonNull
  public final RelativeLayout rateApp;

  @NonNull
  public final SwitchCompat soundBtn;

  @NonNull
  public final TextView subLocation;

  @NonNull
  public final TextView subTextFloatButton;

  @NonNull
  public final TextView subTextPerNotification;

  @NonNull
  public final TextView subTextQuality;

  @NonNull
  public final TextView subTextResolution;

  /**
   * textControl, textOrther, titlePermission and titleVideo are typed as CustomFontTextView, while
   * the other text fields here are plain TextView, so only these four give direct access to that
   * type without a cast.
   */
  @NonNull
  public final CustomFontTextView textControl;

  @NonNull
  public final TextView textFloatButton;

  @NonNull
  public final CustomFontTextView textOrther;

  @NonNull
  public final TextView textPerNotification;

  @NonNull
  public final TextView textResolution;

  @NonNull
  public final TextView titleLocation;

  @NonNull
  public final CustomFontTextView titlePermission;

  @NonNull
  public final TextView titleRateApp;

  @NonNull
  public final CustomFontTextView titleVideo;

  @NonNull
  public final RelativeLayout videoLocationBtn;

  /**
   * Holds the binding of the included audio source layout rather than a View, so its views are
   * reached through its own fields, for example viewAudioSource.icBack.
   */
  @NonNull
  public final ViewAudioSourceBinding viewAudioSource;

  /**
   * Arguments are matched by position, not by name, so a subclass must pass the views in exactly
   * this sequence; swapping two arguments of the same type, such as two RelativeLayout buttons,
   * still compiles but stores the wrong view in a field. _localFieldCount goes straight to
   * ViewDataBinding, which sizes its per-field listener storage from it.
   */
  protected SettingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioType, RelativeLayout btnFps, RelativeLayout btnLanguage, RelativeLayout btnMic,
      RelativeLayout btnMic2, RelativeLayout btnOrientation,
      RelativeLayout btnPermissionNotification, RelativeLayout btnPermissionOnTop,
      RelativeLayout btnQuality, RelativeLayout btnResolution, RelativeLayout btnShare,
      ConstraintLayout container, RelativeLayout countDownBtn, SwitchCompat countDownt,
      TextView enablePerNotification, TextView enablePerOnTop, TextView fpsSubtext,
      ImageView icRateApp, ImageView iconCount, ImageView iconFolder, ImageView iconFps,
      ImageView iconHd, ImageView iconHq, ImageView iconLanguage, ImageView iconMic,
      ImageView iconMic2, ImageView iconOrientation, ImageView iconPerNotification,
      ImageView iconPerOnTop, ImageView iconShare, LinearLayout linearLayout,
      LinearLayout linearLayout1, LinearLayout linearLayout10, LinearLayout linearLayout12,
      LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4,
      LinearLayout linearLayout5, LinearLayout linearLayout8, LinearLayout linearLayout9,
      LinearLayout linearLayoutOnTop, LinearLayout linearLayoutPerNotification,
      LinearLayout menuControl, LinearLayout menuOther, LinearLayout menuPermission,
      LinearLayout menuVideo, TextView orientSubtext, RelativeLayout rateApp,
      SwitchCompat soundBtn, TextView subLocation, TextView subTextFloatButton,
      TextView subTextPerNotification, TextView subTextQuality, TextView subTextResolution,
      CustomFontTextView textControl, TextView textFloatButton, CustomFontTextView textOrther,
      TextView textPerNotification, TextView textResolution, TextView titleLocation,
      CustomFontTextView titlePermission, TextView titleRateApp, CustomFontTextView titleVideo,
      RelativeLayout videoLocationBtn, ViewAudioSourceBinding viewAudioSource) {
    // The base class has to be set up before the fields are filled; every field is final, so each
    // is assigned once here and cannot be replaced later.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioType = audioType;
    this.btnFps = btnFps;
    this.btnLanguage = btnLanguage;
    this.btnMic = btnMic;
    this.btnMic2 = btnMic2;
    this.btnOrientation = btnOrientation;
    this.btnPermissionNotification = btnPermissionNotification;
    this.btnPermissionOnTop = btnPermissionOnTop;
    this.btnQuality = btnQuality;
    this.btnResolution = btnResolution;
    this.btnShare = btnShare;
    this.container = container;
    this.countDownBtn = countDownBtn;
    this.countDownt = countDownt;
    this.enablePerNotification = enablePerNotification;
    this.enablePerOnTop = enablePerOnTop;
    this.fpsSubtext = fpsSubtext;
    this.icRateApp = icRateApp;
    this.iconCount = iconCount;
    this.iconFolder = iconFolder;
    this.iconFps = iconFps;
    this.iconHd = iconHd;
    this.iconHq = iconHq;
    this.iconLanguage = iconLanguage;
    this.iconMic = iconMic;
    this.iconMic2 = iconMic2;
    this.iconOrientation = iconOrientation;
    this.iconPerNotification = iconPerNotification;
    this.iconPerOnTop = iconPerOnTop;
    this.iconShare = iconShare;
    this.linearLayout = linearLayout;
    this.linearLayout1 = linearLayout1;
    this.linearLayout10 = linearLayout10;
    this.linearLayout12 = linearLayout12;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.linearLayoutOnTop = linearLayoutOnTop;
    this.linearLayoutPerNotification = linearLayoutPerNotification;
    this.menuControl = menuControl;
    this.menuOther = menuOther;
    this.menuPermission = menuPermission;
    this.menuVideo = menuVideo;
    this.orientSubtext = orientSubtext;
    this.rateApp = rateApp;
    this.soundBtn = soundBtn;
    this.subLocation = subLocation;
    this.subTextFloatButton = subTextFloatButton;
    this.subTextPerNotification = subTextPerNotification;
    this.subTextQuality = subTextQuality;
    this.subTextResolution = subTextResolution;
    this.textControl = textControl;
    this.textFloatButton = textFloatButton;
    this.textOrther = textOrther;
    this.textPerNotification = textPerNotification;
    this.textResolution = textResolution;
    this.titleLocation = titleLocation;
    this.titlePermission = titlePermission;
    this.titleRateApp = titleRateApp;
    this.titleVideo = titleVideo;
    this.videoLocationBtn = videoLocationBtn;
    this.viewAudioSource = viewAudioSource;
  }

  /**
   * Attaches to a view already inflated from setting_fragment, using the default component held by
   * DataBindingUtil, which is null unless one was set.
   */
  public static SettingFragmentBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the component and view to ViewDataBinding.bind with the setting_fragment layout id; the
   * cast assumes the view really comes from that layout.
   */
  @Deprecated
  public static SettingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingFragmentBinding)bind(component, view, R.layout.setting_fragment);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the new root comes back detached and gets
   * no layout params from a parent; the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form with the default component; when attachToRoot is true the new
   * tree is added to root, and a non-null root also supplies layout params.
   */
  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Core inflation path for this type: hands the layout id, parent, attach flag and component to
   * ViewDataBinding.inflateInternal and casts what comes back.
   */
  @Deprecated
  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (SettingFragmentBinding)inflateInternal(inflater, R.layout.setting_fragment, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument form with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SettingFragmentBinding)inflateInternal(inflater, R.layout.setting_fragment, null, false, component);
  }
}
