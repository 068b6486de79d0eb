/*
 * Gives typed access to a LinearLayout root and six required children, among them a RecyclerView
 * and a close ImageButton. Both inflate overloads end in bind, which resolves the children by id
 * in order and throws, naming the first one not found.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ProjectDetailListBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageButton closeButton;

  public final RecyclerView listView;

  public final FrameLayout containerLayout;

  public final TextView footerText;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Argument order matches the lookup order in bind. Three parameters are TextViews, so swapped
   * arguments would compile but bind the wrong views.
   */
  public ProjectDetailListBinding(LinearLayout rootView, ImageButton closeButton,
      TextView titleText, TextView subtitleText, RecyclerView listView, TextView footerText,
      FrameLayout containerLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.listView = listView;
    this.footerText = footerText;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailListBinding bind(@NonNull View rootView) {
    // id_ always holds the id of the current lookup, so the throw after the block reports the
    // exact view that is absent. For example, with no list_recycler_view, the first three lookups
    // pass and the message names list_recycler_view.
    int id_ = ResourceIds.list_close_button;
    missingId: {
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id_);
      if (closeButton == null) {
        break missingId;
      }
      id_ = ResourceIds.list_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id_);
      if (titleText == null) {
        break missingId;
      }
      id_ = ResourceIds.list_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id_);
      if (subtitleText == null) {
        break missingId;
      }
      id_ = ResourceIds.list_recycler_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id_);
      if (listView == null) {
        break missingId;
      }
      id_ = ResourceIds.list_footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id_);
      if (footerText == null) {
        break missingId;
      }
      id_ = ResourceIds.list_container;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id_);
      if (containerLayout == null) {
        break missingId;
      }

      // The root cast is deferred until all children are found, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new ProjectDetailListBinding((LinearLayout) rootView, closeButton, titleText,
          subtitleText, listView, footerText, containerLayout);
    }
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ProjectDetailListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout parameters from, and the
    // caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceTypes.project_detail_list, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
