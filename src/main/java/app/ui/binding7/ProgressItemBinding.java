/*
 * Maps a list item layout with a LinearLayout root onto typed fields. The item has text views, a
 * thumbnail, a ProgressBar and several inner LinearLayouts. inflate builds the tree and passes it
 * to bind. bind looks up children by id in a fixed order, takes container from the root itself
 * rather than by id, and constructs the binding once every lookup succeeds. A missing id produces
 * a NullPointerException naming its resource.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;

/**
 * @see #getRoot()
 * @see #bind(View)
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 */
public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionRow;

  /**
   * container refers to the same object as rootView. Changes made through either field affect the
   * one root view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout detailRow;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Parameters follow lookup order, not field order. Five of them are TextView and three are
   * LinearLayout, so swapping same-typed arguments compiles while binding the wrong views.
   */
  public ProgressItemBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull TextView status, @NonNull ImageView thumbnail,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout actionRow,
      @NonNull TextView percentText, @NonNull LinearLayout detailRow,
      @NonNull LinearLayout container, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.actionRow = actionRow;
    this.container = container;
    this.detailRow = detailRow;
    this.footerText = footerText;
    this.percentText = percentText;
    this.progressBar = progressBar;
    this.status = status;
    this.subtitle = subtitle;
    this.title = title;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params at inflation. Attachment happens below when asked, and
    // then requires parent to be non-null.
    View root = inflater.inflate(LayoutResources.progressItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Setting id before every lookup makes the break path name the first missing child. For
    // example, if title, subtitle and status exist but thumbnail does not, the message names
    // progressThumbnail.
    missingId: {
      id = IdResources.progressTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = IdResources.progressSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = IdResources.progressStatus;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = IdResources.progressThumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The ProgressBar is resolved under progressBar, between the thumbnail and the action-row
      // lookups.
      id = IdResources.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = IdResources.progressActionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = IdResources.progressPercentText;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = IdResources.progressDetailRow;
      LinearLayout detailRow = ViewBindings.findChildViewById(rootView, id);
      if (detailRow == null) {
        break missingId;
      }

      // container is not looked up by id: it is the root cast to LinearLayout. This cast runs
      // before the footerText lookup, so a root of another type throws ClassCastException even
      // when footerText is missing.
      LinearLayout container = (LinearLayout) rootView;

      id = IdResources.progressFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // rootView is cast again for the root argument. Both the root and container arguments
      // therefore refer to the same view.
      return new ProgressItemBinding((LinearLayout) rootView, title, subtitle, status, thumbnail,
          progressBar, actionRow, percentText, detailRow, container, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
