/*
 * Binds the views of a player-controls layout into typed fields, following the ViewBinding
 * pattern. inflate builds the layout from ResourceLayoutIds.layoutId and hands the new root to
 * bind. bind looks up twelve child views by id from app.player.ViewIds and passes them, with the
 * root, to the constructor. The root must be a FrameLayout, and every child must exist with the
 * expected type; otherwise bind throws instead of returning a partial binding.
 */
package app.ui.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.player.ResourceLayoutIds;
import app.player.ViewIds;

public final class PlayerControlsBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The inflated root itself, returned by getRoot; unlike the other fields, it is not looked up by
   * id.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bufferingContainer;

  @NonNull
  public final FrameLayout controlsContainer;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView fullscreenButton;

  /**
   * Both shadows are bound as plain Views, so bind looks them up without a cast.
   */
  @NonNull
  public final View topShadow;

  @NonNull
  public final View bottomShadow;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView titleText;

  /**
   * Only stores its arguments; bind confirms that each child is non-null before calling it.
   */
  public PlayerControlsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bufferingContainer, @NonNull FrameLayout controlsContainer,
      @NonNull ProgressBar loadingProgress, @NonNull LinearLayout bottomBar,
      @NonNull ImageView playButton, @NonNull ImageView fullscreenButton, @NonNull View topShadow,
      @NonNull View bottomShadow, @NonNull SeekBar seekBar, @NonNull TextView currentTimeText,
      @NonNull TextView durationText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bufferingContainer = bufferingContainer;
    this.controlsContainer = controlsContainer;
    this.loadingProgress = loadingProgress;
    this.bottomBar = bottomBar;
    this.playButton = playButton;
    this.fullscreenButton = fullscreenButton;
    this.topShadow = topShadow;
    this.bottomShadow = bottomShadow;
    this.seekBar = seekBar;
    this.currentTimeText = currentTimeText;
    this.durationText = durationText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, which bind needs; attaching, when requested, is done separately by addView.
    View root = inflater.inflate(ResourceLayoutIds.layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block and falls through to the throw, while
    // success returns from inside it.
    missingId: {
      id = ViewIds.bufferingContainer;
      // If a view with this id exists but has another type, the cast throws ClassCastException
      // rather than the missing-view error.
      FrameLayout bufferingContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bufferingContainer == null) {
        break missingId;
      }

      id = ViewIds.controlsContainer;
      FrameLayout controlsContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = ViewIds.loadingProgress;
      ProgressBar loadingProgress = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = ViewIds.bottomBar;
      LinearLayout bottomBar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ViewIds.playButton;
      ImageView playButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = ViewIds.fullscreenButton;
      ImageView fullscreenButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButton == null) {
        break missingId;
      }

      id = ViewIds.topShadow;
      // No cast here, because topShadow is stored as a plain View.
      View topShadow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topShadow == null) {
        break missingId;
      }

      id = ViewIds.bottomShadow;
      View bottomShadow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = ViewIds.seekBar;
      SeekBar seekBar = (SeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = ViewIds.currentTimeText;
      TextView currentTimeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = ViewIds.durationText;
      TextView durationText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, so a root of another type fails after all
      // twelve children are found.
      return new PlayerControlsBinding((FrameLayout) rootView, bufferingContainer,
          controlsContainer, loadingProgress, bottomBar, playButton, fullscreenButton, topShadow,
          bottomShadow, seekBar, currentTimeText, durationText, titleText);
    }
    // getResourceName turns the id into its full resource name for the message, in
    // package:type/entry form; it throws Resources.NotFoundException if the resources do not know
    // the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
