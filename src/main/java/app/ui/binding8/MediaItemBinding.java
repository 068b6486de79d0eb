/*
 * Wraps a media list item whose root is a ConstraintLayout, giving typed access to its icon,
 * details layout, preview image, name, size and date texts and a status frame. inflate creates the
 * view tree and then calls bind, and bind runs seven ID lookups one after another. Any absent
 * child aborts binding with a NullPointerException naming that child, so callers can use every
 * field without null checks once a binding exists.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class MediaItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final FrameLayout statusFrame;

  @NonNull
  public final TextView dateText;

  public MediaItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull LinearLayout detailsLayout, @NonNull ImageView previewImage,
      @NonNull TextView nameText, @NonNull TextView sizeText, @NonNull FrameLayout statusFrame,
      @NonNull TextView dateText) {
    this.root = root;
    this.icon = icon;
    this.detailsLayout = detailsLayout;
    this.previewImage = previewImage;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.statusFrame = statusFrame;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout parameters,
    // and inflate returns the item root, not parent.
    View root = inflater.inflate(ResourceTypes.mediaItem, parent, false);
    // parent is marked nullable, but it must be non-null whenever attachToParent is true, since
    // addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when the block is left early it still holds the ID that
    // failed. With icon, details layout and preview found but no name text, the message reports
    // mediaItemNameText.
    missingId: {
      id = ResourceIds.mediaItemIcon;
      // The generic lookup casts to the declared type, so a view that has this ID but is not an
      // ImageView throws ClassCastException instead of being treated as missing.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.mediaItemDetailsLayout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = ResourceIds.mediaItemPreviewImage;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ResourceIds.mediaItemNameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.mediaItemSizeText;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = ResourceIds.mediaItemStatusFrame;
      FrameLayout statusFrame = ViewBindings.findChildViewById(rootView, id);
      if (statusFrame == null) {
        break missingId;
      }

      id = ResourceIds.mediaItemDateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all seven children are found.
      return new MediaItemBinding((ConstraintLayout) rootView, icon, detailsLayout, previewImage,
          nameText, sizeText, statusFrame, dateText);
    }
    // The resource name of the last attempted ID is placed in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
