/*
 * Binds a linear item layout's label and inner container to typed fields; inflate builds the
 * layout and optionally attaches it, then bind finds both children by id and throws when one is
 * absent.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class LinearItemBinding implements androidx.viewbinding.ViewBinding {
  public final LinearLayout rootView;

  public final TextView label;

  public final LinearLayout container;

  public LinearItemBinding(LinearLayout rootView, TextView label,
      LinearLayout container) {
    this.rootView = rootView;
    this.label = label;
    this.container = container;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LinearItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; it is attached afterwards only
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.linearItemLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.linearLabelId;
      TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Here the container is a child view found by its own id, not the root itself.
      id = ViewIds.linearContainerId;
      LinearLayout container = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new LinearItemBinding((LinearLayout) rootView, label, container);
    }
    // Reports the last id tried, which is the first missing one in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
