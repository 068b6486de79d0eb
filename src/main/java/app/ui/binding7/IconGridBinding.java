/*
 * Maps a layout with a LinearLayout root, three ImageViews and two TextViews onto typed fields.
 * inflate creates the tree, attaches it to a parent only when asked, and delegates to bind. bind
 * resolves each child by id in a fixed order. It returns a binding only when all five are found,
 * and otherwise throws NullPointerException carrying the resource name of the first missing id.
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

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;

/**
 * @see #getRoot()
 * @see #bind(View)
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 */
public final class IconGridBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView first;

  @NonNull
  public final TextView firstTitle;

  @NonNull
  public final ImageView second;

  @NonNull
  public final TextView secondTitle;

  @NonNull
  public final ImageView third;

  /**
   * The constructor takes arguments in lookup order (first, second, firstTitle, third,
   * secondTitle), which differs from field order. Three ImageView and two TextView parameters mean
   * same-typed swaps compile without complaint.
   */
  public IconGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView first,
      @NonNull ImageView second, @NonNull TextView firstTitle, @NonNull ImageView third,
      @NonNull TextView secondTitle) {
    this.rootView = rootView;
    this.first = first;
    this.firstTitle = firstTitle;
    this.second = second;
    this.secondTitle = secondTitle;
    this.third = third;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached but with parent's layout params, and then added manually only
    // if attachToParent is set. When that flag is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(LayoutResources.iconGrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconGridBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Before every lookup id is overwritten with the id being sought, so the break path reports
    // exactly the first absent child.
    missingId: {
      id = IdResources.iconGridFirst;
      ImageView first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = IdResources.iconGridSecond;
      ImageView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      // The title lookups are interleaved with the image lookups. If first and second exist but
      // firstTitle is missing, the exception names iconGridFirstTitle even when third is also
      // missing.
      id = IdResources.iconGridFirstTitle;
      TextView firstTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstTitle == null) {
        break missingId;
      }

      id = IdResources.iconGridThird;
      ImageView third = ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      id = IdResources.iconGridSecondTitle;
      TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondTitle == null) {
        break missingId;
      }

      // Casting the root only after every lookup succeeds means a non-LinearLayout root produces
      // ClassCastException, not the missing-view message.
      return new IconGridBinding((LinearLayout) rootView, first, second, firstTitle, third,
          secondTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
