/*
 * Wraps a layout whose root is a bare Space with no child views, so bind only checks and casts the
 * root. inflate creates the view from the layout resource and may add it to parent before binding.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;

public final class SpacerBinding implements ViewBinding {
  @NonNull
  public final Space rootView;

  public SpacerBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ResourceTypes.spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpacerBinding bind(@NonNull View rootView) {
    // A null root throws with the message rootView; a non-Space root fails the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SpacerBinding((Space) rootView);
  }
}
