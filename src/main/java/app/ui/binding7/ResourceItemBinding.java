/*
 * Maps a resource list item with a LinearLayout root onto typed fields. The item has a badge, a
 * leading icon, a left column, title and size texts, and a ResourceProgressBar. inflate builds the
 * tree and delegates to bind. bind looks up the children by id in a fixed order, obtains content
 * by casting the root, and reuses that same cast reference as the binding's root. A missing id
 * throws NullPointerException with its resource name.
 */
package app.ui.binding7;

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

import com.altavik.feature.knowledge.ui.view.ResourceProgressBar;

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;

/**
 * @see #getRoot()
 * @see #bind(View)
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 */
public final class ResourceItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView badge;

  /**
   * content refers to the same view as rootView, so both fields reach one LinearLayout.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final LinearLayout leftColumn;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ResourceProgressBar trackingProgress;

  /**
   * Parameters follow lookup order. leftColumn and content are both LinearLayout, and titleText
   * and sizeText are both TextView, so swapping either pair compiles silently.
   */
  public ResourceItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView badge,
      @NonNull ResourceProgressBar trackingProgress, @NonNull ImageView leadingIcon,
      @NonNull LinearLayout leftColumn, @NonNull LinearLayout content,
      @NonNull TextView titleText, @NonNull TextView sizeText) {
    this.rootView = rootView;
    this.badge = badge;
    this.content = content;
    this.leadingIcon = leadingIcon;
    this.leftColumn = leftColumn;
    this.sizeText = sizeText;
    this.titleText = titleText;
    this.trackingProgress = trackingProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation takes layout params from parent without attaching the view. Attachment follows
    // only on request, and then parent must be non-null or addView throws.
    View root = inflater.inflate(LayoutResources.resourceItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup so the break path reports the first child absent. For
    // example, a layout missing only the size text yields a message naming resourceSizeText.
    missingId: {
      id = IdResources.resourceBadge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The ResourceProgressBar is resolved second, right after the badge, by the same null-check
      // pattern as the plain views.
      id = IdResources.resourceTrackingProgress;
      ResourceProgressBar trackingProgress = ViewBindings.findChildViewById(rootView, id);
      if (trackingProgress == null) {
        break missingId;
      }

      id = IdResources.resourceLeadingIcon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = IdResources.resourceLeftColumn;
      LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
        break missingId;
      }

      // content is taken by casting the root rather than by lookup. A root that is not a
      // LinearLayout throws ClassCastException here, before the title and size lookups run.
      LinearLayout content = (LinearLayout) rootView;

      id = IdResources.resourceTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.resourceSizeText;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      // The single cast reference content fills both the root and the content argument, so
      // rootView and content are the same object.
      return new ResourceItemBinding(content, badge, trackingProgress, leadingIcon, leftColumn,
          content, titleText, sizeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
