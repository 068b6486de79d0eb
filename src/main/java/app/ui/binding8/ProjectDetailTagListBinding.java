/*
 * Binds a LinearLayout root to eight required children: a content LinearLayout, a
 * HorizontalScrollView, an add ImageButton, two TextViews, a RecyclerView, an ImageView and a
 * FrameLayout. Both inflate overloads build the project_detail_tag_list layout and pass its root
 * to bind. bind resolves the children in a fixed order and throws, naming the first id not found.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ProjectDetailTagListBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageButton addButton;

  public final LinearLayout contentLayout;

  public final HorizontalScrollView tagScrollView;

  public final RecyclerView recyclerView;

  public final TextView emptyText;

  public final TextView titleText;

  public final ImageView iconView;

  public final FrameLayout containerLayout;

  /**
   * Arguments follow bind's lookup order. emptyText and titleText are both TextViews, so swapping
   * them compiles but binds each field to the other view.
   */
  public ProjectDetailTagListBinding(LinearLayout rootView,
      LinearLayout contentLayout, HorizontalScrollView tagScrollView, ImageButton addButton,
      TextView emptyText, RecyclerView recyclerView, TextView titleText, ImageView iconView,
      FrameLayout containerLayout) {
    // Stored as given; the references are guaranteed non-null only when the instance comes from
    // bind.
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tagScrollView = tagScrollView;
    this.addButton = addButton;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.iconView = iconView;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailTagListBinding bind(@NonNull View rootView) {
    // id_ is reassigned before each lookup, so a break leaves it at the absent view's id. For
    // example, if tag_list_recycler_view is missing after four successful lookups, the message
    // names tag_list_recycler_view.
    int id_ = ResourceIds.tag_list_content_layout;
    missingId: {
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id_);
      if (contentLayout == null) {
        break missingId;
      }
      id_ = ResourceIds.tag_list_scroll_view;
      HorizontalScrollView tagScrollView = ViewBindings.findChildViewById(rootView, id_);
      if (tagScrollView == null) {
        break missingId;
      }
      id_ = ResourceIds.tag_list_add_button;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id_);
      if (addButton == null) {
        break missingId;
      }
      id_ = ResourceIds.tag_list_empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id_);
      if (emptyText == null) {
        break missingId;
      }
      id_ = ResourceIds.tag_list_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id_);
      if (recyclerView == null) {
        break missingId;
      }
      id_ = ResourceIds.tag_list_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id_);
      if (titleText == null) {
        break missingId;
      }
      id_ = ResourceIds.tag_list_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id_);
      if (iconView == null) {
        break missingId;
      }
      id_ = ResourceIds.tag_list_container;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id_);
      if (containerLayout == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a root of another type throws
      // ClassCastException here instead of NullPointerException.
      return new ProjectDetailTagListBinding((LinearLayout) rootView, contentLayout,
          tagScrollView, addButton, emptyText, recyclerView, titleText, iconView, containerLayout);
    }
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ProjectDetailTagListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectDetailTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout root itself. Attaching, if
    // requested, is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(ResourceTypes.project_detail_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
