/*
 * Binds main_start_activity, exposing the root ConstraintLayout twice, as getRoot and as the root
 * field, plus a FrameLayout looked up by the id container. inflate creates the view detached, adds
 * it to the parent when asked, then calls bind. bind fails with a NullPointerException naming the
 * id when the FrameLayout is absent.
 */
package com.fenvetra.tiangong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvetra.tiangong.R;

public final class MainStartActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Refers to the same object as rootView; bind takes it from the root view rather than from an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  private MainStartActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.container = container;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainStartActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainStartActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false; the addView below is the only place the view gets a parent.
    View root = inflater.inflate(R.layout.main_start_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainStartActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The only child lookup; if it fails, the break leaves this id for the error message.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root field is the root view cast again, so no second lookup is needed.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // Passes the same root object twice, as rootView and as root; a non-ConstraintLayout root
      // throws ClassCastException at these casts.
      return new MainStartActivityBinding((ConstraintLayout) rootView, container, root);
    }
    // Reached only when container is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
