/*
 * Gives typed access to the views of the fragment_videos layout: the menu card, the two filter
 * text buttons, the video list, the loading and empty-state views, and the binding of the included
 * permission layout. The abstract class is never built directly. Every inflate and bind overload
 * ends in a ViewDataBinding helper that creates the concrete binding. That binding finds the
 * views, builds the child binding and passes them all to the protected constructor. Where no
 * component is given, the overloads use DataBindingUtil's default component.
 */
package global.dc.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.dialogloading.AVLoadingIndicatorView;

public abstract class VideosFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AVLoadingIndicatorView avLoadingIndicators;

  @NonNull
  public final TextView btnAllVideo;

  @NonNull
  public final TextView btnMyVideo;

  @NonNull
  public final ImageView image;

  /**
   * This is a MaterialCardView, not a Button, so handle clicks on the card itself.
   */
  @NonNull
  public final MaterialCardView menuButton;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final RecyclerView videosRv;

  @NonNull
  public final LinearLayout viewLoading;

  @NonNull
  public final ConstraintLayout viewNoFile;

  /**
   * This is the child binding of the included view_per_mission layout, not a View. Its own views
   * are reached through its fields.
   */
  @NonNull
  public final ViewPerMissionBinding viewPerMission;

  /**
   * Called only by a subclass once mapping is done. Ten references, including the child binding,
   * are stored as given and never reassigned.
   */
  protected VideosFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AVLoadingIndicatorView avLoadingIndicators, TextView btnAllVideo, TextView btnMyVideo,
      ImageView image, MaterialCardView menuButton, TextView textMessage,
      RecyclerView videosRv, LinearLayout viewLoading, ConstraintLayout viewNoFile,
      ViewPerMissionBinding viewPerMission) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avLoadingIndicators = avLoadingIndicators;
    this.btnAllVideo = btnAllVideo;
    this.btnMyVideo = btnMyVideo;
    this.image = image;
    this.menuButton = menuButton;
    this.textMessage = textMessage;
    this.videosRv = videosRv;
    this.viewLoading = viewLoading;
    this.viewNoFile = viewNoFile;
    this.viewPerMission = viewPerMission;
  }

  @NonNull
  public static VideosFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and stays detached until the caller adds it to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VideosFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideosFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_videos and attaches it to root only when
    // attachToRoot is true.
    return ViewDataBinding.<VideosFragmentBinding>inflateInternal(inflater, R.layout.fragment_videos, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VideosFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false.
    return VideosFragmentBinding.inflateInternal(inflater, R.layout.fragment_videos, null, false, component);
  }

  public static VideosFragmentBinding bind(@NonNull View view) {
    // Binds a view tree already inflated from fragment_videos.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideosFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the helper returning the binding generated for fragment_videos.
    return (VideosFragmentBinding)ViewDataBinding.bind(component, view, R.layout.fragment_videos);
  }
}
