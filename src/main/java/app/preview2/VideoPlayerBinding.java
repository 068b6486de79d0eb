/*
 * Binds the video player layout, a FrameLayout root holding a caption text, an aspect overlay
 * frame, a title text, a player view and a thumbnail view. inflate creates the tree from
 * LayoutIds.videoPlayer and bind resolves all five children by ID. The constructor runs only after
 * every lookup has succeeded. The first missing ID aborts the process with a NullPointerException
 * that names it.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.player.SkyPlayerView;
import com.altavik.shared.preview.internal.video.VideoAspectOverlayFrameLayout;
import com.altavik.shared.preview.internal.video.VideoThumbnailImageView;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final VideoAspectOverlayFrameLayout overlayLayout;

  @NonNull
  public final SkyPlayerView playerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final VideoThumbnailImageView thumbnailView;

  /**
   * Parameters are ordered caption, overlay, title, player, thumbnail. Both text parameters are
   * TextViews, so swapping caption and title would still compile.
   */
  public VideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull TextView captionText,
      @NonNull VideoAspectOverlayFrameLayout overlayLayout, @NonNull TextView titleText,
      @NonNull SkyPlayerView playerView, @NonNull VideoThumbnailImageView thumbnailView) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.overlayLayout = overlayLayout;
    this.playerView = playerView;
    this.titleText = titleText;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root correct layout params for parent. The
    // attach step is explicit and optional.
    View root = inflater.inflate(LayoutIds.videoPlayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all five lookups one failure exit. Because id is written before each
    // search, a break always carries the ID of the view just searched.
    missingId: {
      id = ViewIds.videoPlayerCaptionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.videoPlayerOverlayLayout;
      // The overlay frame is looked up under rootView like the others, so the player and thumbnail
      // views may sit inside it or beside it without changing this code.
      VideoAspectOverlayFrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = ViewIds.videoPlayerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.videoPlayerPlayerView;
      // Lookups continue in a fixed sequence. For example, if caption, overlay and title are found
      // but the player view is absent, the error names the player view's ID and the thumbnail is
      // not searched.
      SkyPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = ViewIds.videoPlayerThumbnailView;
      VideoThumbnailImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root. Any other root type throws ClassCastException.
      return new VideoPlayerBinding((FrameLayout) rootView, captionText, overlayLayout, titleText,
          playerView, thumbnailView);
    }
    // The integer ID is expanded to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
