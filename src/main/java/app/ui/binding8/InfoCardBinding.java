/*
 * Wraps an inflated info-card view tree in a holder whose final fields point at its root and ten
 * required children: three icons, three labels, two row layouts, a footer frame and a footer text.
 * inflate builds the tree from the layout resource and hands it to bind. bind looks up each child
 * by ID and either constructs the binding or throws an error naming the first missing view. The
 * fields are set once at construction, so callers read views through them instead of repeating
 * lookups, and getRoot returns the same root that bind cast and stored.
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

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InfoCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final TextView footerText;

  /**
   * Parameters follow bind's lookup order, not field order. Several neighbours share a type
   * (ImageView, TextView), so a swapped argument still compiles and wires the wrong view into a
   * field.
   */
  public InfoCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconOne,
      @NonNull LinearLayout rowOne, @NonNull ImageView iconTwo, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull ImageView iconThree, @NonNull TextView labelThree,
      @NonNull LinearLayout rowTwo, @NonNull FrameLayout footerFrame,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.footerFrame = footerFrame;
    this.iconOne = iconOne;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.labelOne = labelOne;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent's layout params, while
    // the actual attach is left to the explicit addView below.
    View root = inflater.inflate(ResourceTypes.info_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoCardBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its ID for the error below.
    int id;
    // Lookups stop at the first null, so id then holds that view's ID. Only one missing view is
    // reported, even if several are absent.
    missingId: {
      id = ResourceIds.iconOne;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = ResourceIds.rowOne;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = ResourceIds.iconTwo;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ResourceIds.labelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ResourceIds.labelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ResourceIds.iconThree;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = ResourceIds.labelThree;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = ResourceIds.rowTwo;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = ResourceIds.cardFooterFrame;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = ResourceIds.cardFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast runs only after all ten children are found. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new InfoCardBinding((ConstraintLayout) rootView, iconOne, rowOne, iconTwo,
          labelOne, labelTwo, iconThree, labelThree, rowTwo, footerFrame, footerText);
    }
    // getResourceName turns the numeric ID into its resource name so the message is readable. The
    // failure surfaces as a NullPointerException rather than a null binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
