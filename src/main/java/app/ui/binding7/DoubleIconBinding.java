/*
 * Maps a layout with a LinearLayout root, two ImageViews and a TextView onto typed, final fields.
 * inflate builds the view tree, optionally adds it to a parent, and then hands it to bind. bind
 * looks up the three children by id in a fixed order. It constructs the binding only when all
 * three are present; otherwise it throws NullPointerException naming the first id that was not
 * found.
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
public final class DoubleIconBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ImageView leftIcon;

  /**
   * Parameters arrive in lookup order (left, right, action), not field order. The two ImageView
   * arguments can be swapped without any compile error, so callers must keep them positional.
   */
  public DoubleIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull TextView action) {
    this.rootView = rootView;
    this.action = action;
    this.rightIcon = rightIcon;
    this.leftIcon = leftIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoubleIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from parent
    // without attaching the view. Attaching then happens only on request. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(LayoutResources.doubleIcon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoubleIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup so that, after a break, it still holds the id that
    // failed. For example, if leftIcon is found but rightIcon is not, id equals doubleIconRight
    // and the exception message carries that resource's name.
    missingId: {
      id = IdResources.doubleIconLeft;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = IdResources.doubleIconRight;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = IdResources.doubleIconAction;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds. A root that is not a LinearLayout
      // therefore surfaces as ClassCastException rather than as a missing-view message.
      return new DoubleIconBinding((LinearLayout) rootView, leftIcon, rightIcon, action);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
