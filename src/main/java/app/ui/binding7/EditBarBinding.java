/*
 * Maps a layout with a LinearLayout root, two TextViews, an ImageView and an EditText onto typed
 * fields. The one-argument inflate delegates to the three-argument form, which inflates the tree
 * and then passes it to bind. bind checks the four children by id in a fixed order and fails on
 * the first absent one with a NullPointerException. That exception carries the resource name of
 * the missing id.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;

public final class EditBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final EditText searchEdit;

  /**
   * Argument order matches lookup order in bind. actionText and leftText are both TextView, so
   * swapping them compiles but wires the wrong widgets.
   */
  public EditBarBinding(@NonNull LinearLayout rootView, @NonNull TextView actionText,
      @NonNull ImageView actionIcon, @NonNull TextView leftText, @NonNull EditText searchEdit) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.actionIcon = actionIcon;
    this.leftText = leftText;
    this.searchEdit = searchEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout params. Passing
    // false keeps addView from ever being called on that null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here; attachment is done manually below, only when asked. This
    // ordering means a true attachToParent with a null parent fails at addView, before bind runs.
    View root = inflater.inflate(LayoutResources.editBar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each id assignment precedes its lookup, so a break leaves id pointing at the first child not
    // found. If actionText and actionIcon exist but leftText does not, the message names
    // editBarLeftText.
    missingId: {
      id = IdResources.editBarActionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = IdResources.editBarActionIcon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = IdResources.editBarLeftText;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = IdResources.editBarSearchEdit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      // The LinearLayout cast is deferred until every child is found, so a wrongly typed root
      // raises ClassCastException only when no view is missing.
      return new EditBarBinding((LinearLayout) rootView, actionText, actionIcon, leftText,
          searchEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
