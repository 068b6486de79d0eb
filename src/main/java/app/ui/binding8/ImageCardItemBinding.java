/*
 * Binds a LinearLayout image card layout to typed fields: a cover image, a HeightExpandableLayout,
 * a badge, action and info rows, and a caption. inflate creates the layout and passes its root to
 * bind, and bind looks up the six children by ID in a fixed order. The first missing child ends
 * the lookup with a NullPointerException that names its resource, so a returned binding never
 * holds a null view.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

import com.altavik.feature.project_detail.common.ui.widget.HeightExpandableLayout;

public final class ImageCardItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final HeightExpandableLayout expandableLayout;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final TextView caption;

  public ImageCardItemBinding(@NonNull LinearLayout root, @NonNull ImageView cover,
      @NonNull HeightExpandableLayout expandableLayout, @NonNull ImageView badge,
      @NonNull LinearLayout actionRow, @NonNull LinearLayout infoRow, @NonNull TextView caption) {
    this.root = root;
    this.cover = cover;
    this.expandableLayout = expandableLayout;
    this.badge = badge;
    this.actionRow = actionRow;
    this.infoRow = infoRow;
    this.caption = caption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater uses parent only for layout parameters and
    // returns the card root itself, which is then given to bind.
    View root = inflater.inflate(ResourceTypes.imageCardItem, parent, false);
    // When attachToParent is true, parent must not be null; the addView call below does not check
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCardItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step first stores the ID it is about to look up and then breaks out of this block if
    // that lookup returns null. If the cover is present but the badge is missing, id is left at
    // imageCardBadge and the message reports the badge.
    missingId: {
      id = ResourceIds.imageCardCover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ResourceIds.imageCardExpandableLayout;
      HeightExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = ResourceIds.imageCardBadge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = ResourceIds.imageCardActionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = ResourceIds.imageCardInfoRow;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = ResourceIds.imageCardCaption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The root cast comes after every lookup has succeeded, so a root of another type fails with
      // ClassCastException and not with the missing-view message.
      return new ImageCardItemBinding((LinearLayout) rootView, cover, expandableLayout, badge,
          actionRow, infoRow, caption);
    }
    // getResourceName turns the numeric ID of the failed lookup into its readable resource name
    // for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
