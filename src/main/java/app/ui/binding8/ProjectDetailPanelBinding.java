/*
 * Binds a LinearLayout root to three required LinearLayout rows, found by id in first, second,
 * third order. inflate creates the project_detail_panel layout and hands its root to bind, which
 * throws naming the first row not found.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ProjectDetailPanelBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout firstRow;

  public final LinearLayout secondRow;

  public final LinearLayout thirdRow;

  /**
   * All four arguments share the LinearLayout type, so passing the rows in the wrong order
   * compiles and silently swaps them.
   */
  public ProjectDetailPanelBinding(LinearLayout rootView,
      LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow) {
    this.rootView = rootView;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailPanelBinding bind(@NonNull View rootView) {
    // id_ tracks the current lookup. For example, if panel_second_row is absent, the break leaves
    // id_ at panel_second_row and the message names it.
    int id_ = ResourceIds.panel_first_row;
    missingId: {
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id_);
      if (firstRow == null) {
        break missingId;
      }
      id_ = ResourceIds.panel_second_row;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id_);
      if (secondRow == null) {
        break missingId;
      }
      id_ = ResourceIds.panel_third_row;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id_);
      if (thirdRow == null) {
        break missingId;
      }

      return new ProjectDetailPanelBinding((LinearLayout) rootView, firstRow, secondRow,
          thirdRow);
    }
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ProjectDetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectDetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceTypes.project_detail_panel, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
