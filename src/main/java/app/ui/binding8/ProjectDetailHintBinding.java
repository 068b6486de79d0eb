/*
 * Binds a LinearLayout root to its three required children (a content LinearLayout, an ImageView
 * and a TextView) and exposes them as final fields. bind looks up each child by id in a fixed
 * order and throws as soon as one is absent. getRoot returns the same root that bind cast.
 */
package app.ui.binding8;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;

public final class ProjectDetailHintBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout contentLayout;

  public final ImageView iconView;

  public final TextView messageText;

  public ProjectDetailHintBinding(LinearLayout rootView,
      LinearLayout contentLayout, ImageView iconView, TextView messageText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailHintBinding bind(@NonNull View rootView) {
    int id_ = ResourceIds.hint_content_layout;
    // The labeled block lets any failed lookup jump straight to the throw below while id_ still
    // holds the id that failed. For example, if hint_icon is absent, id_ equals hint_icon and the
    // message names that resource.
    missingId: {
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id_);
      if (contentLayout == null) {
        break missingId;
      }
      id_ = ResourceIds.hint_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id_);
      if (iconView == null) {
        break missingId;
      }
      id_ = ResourceIds.hint_message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id_);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new ProjectDetailHintBinding((LinearLayout) rootView, contentLayout, iconView,
          messageText);
    }
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
