/*
 * Binds a frame item layout's icon and label to typed fields; inflate builds the layout,
 * optionally attaches it, and passes it to bind, which throws if either child is missing.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class FrameItemBinding implements androidx.viewbinding.ViewBinding {
  public final FrameLayout rootView;

  public final ImageView icon;

  public final TextView label;

  public FrameItemBinding(FrameLayout rootView, ImageView icon,
      TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Not attaching here returns the layout root itself; addView then attaches it on request, so
    // parent must not be null in that case.
    View root = inflater.inflate(LayoutIds.frameItemLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameItemBinding bind(View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup, so after a break it names the view that was not found.
      id = ViewIds.frameIconId;
      ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.frameLabelId;
      TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // bind expects a FrameLayout root; the cast fails otherwise.
      return new FrameItemBinding((FrameLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
