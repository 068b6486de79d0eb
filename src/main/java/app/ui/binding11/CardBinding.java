/*
 * Binds a card layout's views to typed fields: inflate builds the layout and optionally attaches
 * it, and bind looks up each required child by id, returning the binding or throwing when one is
 * absent. The root LinearLayout is stored twice, as rootView and as container.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class CardBinding implements androidx.viewbinding.ViewBinding {
  public final LinearLayout rootView;

  public final ImageView icon;

  public final TextView title;

  public final LinearLayout container;

  public final TextView subtitle;

  public CardBinding(LinearLayout rootView, ImageView icon,
      TextView title, LinearLayout container, TextView subtitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.container = container;
    this.subtitle = subtitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching makes this return the layout's own root rather than the parent;
    // it is added separately when asked, and parent must then be non-null.
    View root = inflater.inflate(LayoutIds.cardLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardBinding bind(View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves the missing view's id in place for
      // the error below.
      id = ViewIds.cardIconId;
      ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.cardTitleId;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root layout doubles as the container view.
      LinearLayout container = (LinearLayout) rootView;

      id = ViewIds.cardSubtitleId;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new CardBinding((LinearLayout) rootView, icon, title, container, subtitle);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
