/*
 * Binds a video player layout with a ConstraintLayout root. It exposes the player container, the
 * surface, loading and overlay frames, the controls layer and bottom controls, play, fullscreen
 * and more buttons, a SeekBar, a thumbnail, a divider, a time row, and the title, speed,
 * current-time and duration texts. inflate creates the view tree and passes its root to bind, and
 * bind fills all seventeen child fields by ID lookup in a fixed order. The first absent child
 * aborts binding with a NullPointerException naming it, so a returned binding has every field set.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * This container is a child found by its own ID, not the root, even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final FrameLayout surfaceFrame;

  @NonNull
  public final ConstraintLayout controlsLayer;

  @NonNull
  public final ConstraintLayout bottomControls;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final FrameLayout overlayFrame;

  /**
   * The divider is typed as a plain View, so any widget class with this ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton moreButton;

  /**
   * This field holds a SeekBar despite its name. A view with this ID that is not a SeekBar makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final LinearLayout timeRow;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final FrameLayout loadingFrame;

  public VideoPlayerBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout playerContainer, @NonNull ImageButton playButton,
      @NonNull FrameLayout surfaceFrame, @NonNull ConstraintLayout controlsLayer,
      @NonNull ConstraintLayout bottomControls, @NonNull TextView currentTimeText,
      @NonNull TextView durationText, @NonNull ImageView thumbnail,
      @NonNull FrameLayout overlayFrame, @NonNull View divider,
      @NonNull ImageButton fullscreenButton, @NonNull TextView titleText,
      @NonNull ImageButton moreButton, @NonNull SeekBar progressBar, @NonNull LinearLayout timeRow,
      @NonNull TextView speedText, @NonNull FrameLayout loadingFrame) {
    this.root = root;
    this.playerContainer = playerContainer;
    this.playButton = playButton;
    this.surfaceFrame = surfaceFrame;
    this.controlsLayer = controlsLayer;
    this.bottomControls = bottomControls;
    this.currentTimeText = currentTimeText;
    this.durationText = durationText;
    this.thumbnail = thumbnail;
    this.overlayFrame = overlayFrame;
    this.divider = divider;
    this.fullscreenButton = fullscreenButton;
    this.titleText = titleText;
    this.moreButton = moreButton;
    this.progressBar = progressBar;
    this.timeRow = timeRow;
    this.speedText = speedText;
    this.loadingFrame = loadingFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the player root the parent's layout
    // parameters, and inflate returns that root instead of parent.
    View root = inflater.inflate(ResourceTypes.videoPlayer, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it
    // unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup and is left unchanged when a lookup returns null and the block
    // is exited. If the first six views resolve but durationText does not, the message names
    // videoPlayerDurationText.
    missingId: {
      id = ResourceIds.videoPlayerContainer;
      // The lookup's generic result is cast on assignment, so a view with this ID but of another
      // class throws ClassCastException rather than taking the missing-view path.
      ConstraintLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerPlayButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerSurfaceFrame;
      FrameLayout surfaceFrame = ViewBindings.findChildViewById(rootView, id);
      if (surfaceFrame == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerControlsLayer;
      ConstraintLayout controlsLayer = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayer == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerBottomControls;
      ConstraintLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerCurrentTimeText;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerDurationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerThumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerOverlayFrame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerDivider;
      // A plain View type means the divider lookup can fail only when the ID is absent, not
      // because of a type mismatch.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerFullscreenButton;
      ImageButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButton == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerMoreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerProgressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerTimeRow;
      LinearLayout timeRow = ViewBindings.findChildViewById(rootView, id);
      if (timeRow == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerSpeedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = ResourceIds.videoPlayerLoadingFrame;
      // loadingFrame is the last required child. Reaching the constructor means all seventeen
      // lookups returned non-null.
      FrameLayout loadingFrame = ViewBindings.findChildViewById(rootView, id);
      if (loadingFrame == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only now, so a root of another type throws
      // ClassCastException after every child has already been found.
      return new VideoPlayerBinding((ConstraintLayout) rootView, playerContainer, playButton,
          surfaceFrame, controlsLayer, bottomControls, currentTimeText, durationText, thumbnail,
          overlayFrame, divider, fullscreenButton, titleText, moreButton, progressBar, timeRow,
          speedText, loadingFrame);
    }
    // getResourceName turns the failing numeric ID into its readable resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
