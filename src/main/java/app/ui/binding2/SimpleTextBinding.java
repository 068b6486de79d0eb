/*
 * Binds a layout whose FrameLayout root holds one TextView found by ID. bind throws a
 * NullPointerException naming that ID if the TextView is missing, and otherwise casts the root to
 * FrameLayout.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

public final class SimpleTextBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView text;

  public SimpleTextBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to parent only when asked. parent must be non-null
    // then.
    View root = inflater.inflate(ProjectLayoutResources.simpleText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTextBinding bind(@NonNull View rootView) {
    // With a single lookup no labeled block is needed. The missing case throws directly, and the
    // root cast happens only after the TextView is found.
    int id = ProjectIdMapResources.simpleText;
    TextView text_1 = ViewBindings.findChildViewById(rootView, id);
    if (text_1 == null) {
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    return new SimpleTextBinding((FrameLayout) rootView, text_1);
  }
}
