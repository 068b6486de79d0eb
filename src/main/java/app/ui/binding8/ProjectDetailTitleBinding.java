/*
 * Binds a LinearLayout root to its one required TextView. inflate builds the project_detail_title
 * layout and optionally adds it to parent. bind then finds the title_text child and throws with
 * that resource name if it is absent.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ProjectDetailTitleBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView titleText;

  public ProjectDetailTitleBinding(LinearLayout rootView, TextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailTitleBinding bind(@NonNull View rootView) {
    // With a single lookup, id_ can only be title_text when the throw below is reached.
    int id_ = ResourceIds.title_text;
    missingId: {
      TextView titleText = ViewBindings.findChildViewById(rootView, id_);
      if (titleText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, once the title has been
      // found.
      return new ProjectDetailTitleBinding((LinearLayout) rootView, titleText);
    }
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ProjectDetailTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceTypes.project_detail_title, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
