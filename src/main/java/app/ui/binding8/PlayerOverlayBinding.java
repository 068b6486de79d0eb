/*
 * Holds direct references to the fifteen required children of a player overlay view tree, plus its
 * ConstraintLayout root: four frames, five text views, two images and four ProgressBars. inflate
 * builds the tree from its layout resource without attaching it, adds it to parent if asked, then
 * calls bind. bind resolves each child by ID in a fixed sequence, stops at the first absent one,
 * and throws a NullPointerException carrying that view's resource name. When all are found, it
 * casts the root and builds the binding. The fields are final and set once, so they keep pointing
 * at the views found at bind time.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerOverlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout actionFrame;

  @NonNull
  public final ProgressBar actionSpinner;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final ProgressBar footerSpinner;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar thumbSpinner;

  /**
   * Takes sixteen positional parameters in bind's lookup order. Four ProgressBars and five
   * TextViews sit among them, so a reordering compiles silently and swaps which view a field
   * holds.
   */
  public PlayerOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout actionFrame, @NonNull TextView actionText,
      @NonNull ProgressBar actionSpinner, @NonNull FrameLayout contentFrame,
      @NonNull ImageView coverImage, @NonNull ProgressBar thumbSpinner,
      @NonNull ImageView badgeImage, @NonNull TextView captionText, @NonNull TextView titleText,
      @NonNull FrameLayout footerFrame, @NonNull TextView footerText,
      @NonNull ProgressBar footerSpinner, @NonNull FrameLayout overlayFrame,
      @NonNull TextView subtitleText, @NonNull ProgressBar spinner) {
    this.rootView = rootView;
    this.actionFrame = actionFrame;
    this.actionSpinner = actionSpinner;
    this.actionText = actionText;
    this.captionText = captionText;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.contentFrame = contentFrame;
    this.footerFrame = footerFrame;
    this.footerSpinner = footerSpinner;
    this.footerText = footerText;
    this.overlayFrame = overlayFrame;
    this.spinner = spinner;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.thumbSpinner = thumbSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root typed as ConstraintLayout, which is narrower than the View that the
    // ViewBinding interface declares.
    return rootView;
  }

  @NonNull
  public static PlayerOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for its layout params. Attachment, if requested, is done by
    // addView, so the same root View is then passed to bind.
    View root = inflater.inflate(ResourceTypes.player_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerOverlayBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its ID for the error below.
    int id;
    // id is reassigned before every lookup, so on a break it names exactly the view that came back
    // null. For example, if coverImage is missing, the four earlier views were found and the
    // message names coverImage.
    missingId: {
      id = ResourceIds.actionFrame;
      FrameLayout actionFrame = ViewBindings.findChildViewById(rootView, id);
      if (actionFrame == null) {
        break missingId;
      }

      id = ResourceIds.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = ResourceIds.actionSpinner;
      ProgressBar actionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (actionSpinner == null) {
        break missingId;
      }

      id = ResourceIds.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ResourceIds.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ResourceIds.thumbSpinner;
      ProgressBar thumbSpinner = ViewBindings.findChildViewById(rootView, id);
      if (thumbSpinner == null) {
        break missingId;
      }

      id = ResourceIds.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The title, footer and subtitle IDs carry a player prefix while their fields do not, so
      // field names and resource names differ for these three.
      id = ResourceIds.playerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.playerFooterFrame;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = ResourceIds.playerFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ResourceIds.footerSpinner;
      ProgressBar footerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (footerSpinner == null) {
        break missingId;
      }

      id = ResourceIds.overlayFrame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = ResourceIds.playerSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The root cast fails with ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new PlayerOverlayBinding((ConstraintLayout) rootView, actionFrame, actionText,
          actionSpinner, contentFrame, coverImage, thumbSpinner, badgeImage, captionText,
          titleText, footerFrame, footerText, footerSpinner, overlayFrame, subtitleText, spinner);
    }
    // The numeric ID is mapped back to its resource name so the message identifies the missing
    // view in layout terms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
