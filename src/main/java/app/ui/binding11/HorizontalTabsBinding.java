/*
 * Wraps a horizontal tabs layout in one object that holds typed references to its root frame and
 * seven descendant views, so callers read fields instead of searching by ID. Both inflate methods
 * lead into bind. bind looks up every required view in a fixed order and either builds the binding
 * or throws, naming the first ID it could not find. Each call returns a new binding over the given
 * view tree, and no state is shared between instances.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * Each field is assigned once in the constructor and never reassigned, so a binding always points
 * at the same views.
 */
public final class HorizontalTabsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final HorizontalScrollView tabScroll;

  @NonNull
  public final LinearLayout tabContent;

  @NonNull
  public final FrameLayout tabContainer;

  @NonNull
  public final ImageView tabImage;

  @NonNull
  public final TextView tabText;

  /**
   * Stores the references as given without checking them. bind is the path that ensures each one
   * was found and has the declared type.
   */
  public HorizontalTabsBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout tabLayout, @NonNull HorizontalScrollView tabScroll,
      @NonNull LinearLayout tabContent, @NonNull FrameLayout tabContainer,
      @NonNull ImageView tabImage, @NonNull TextView tabText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.tabLayout = tabLayout;
    this.tabScroll = tabScroll;
    this.tabContent = tabContent;
    this.tabContainer = tabContainer;
    this.tabImage = tabImage;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params from, so the root's own
    // layout attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false lets the inflater build layout params from the parent
    // without adding the view, so attaching happens only through the explicit addView below.
    View root = inflater.inflate(LayoutIds.horizontalTabs, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalTabsBinding bind(@NonNull View rootView) {
    // A lookup that finds no view breaks out with its ID for the error below.
    int id;
    // Lookups stop at the first miss. For example, if the tab scroll view is absent, id still
    // holds its value, the last four lookups are skipped, and the error names that ID.
    missingId: {
      id = ViewIds.tabsIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.tabsTabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.tabsTabScroll;
      HorizontalScrollView tabScroll = ViewBindings.findChildViewById(rootView, id);
      if (tabScroll == null) {
        break missingId;
      }

      id = ViewIds.tabsTabContent;
      LinearLayout tabContent = ViewBindings.findChildViewById(rootView, id);
      if (tabContent == null) {
        break missingId;
      }

      id = ViewIds.tabsTabContainer;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = ViewIds.tabsTabImage;
      ImageView tabImage = ViewBindings.findChildViewById(rootView, id);
      if (tabImage == null) {
        break missingId;
      }

      id = ViewIds.tabsTabText;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a FrameLayout. Any other root type throws
      // ClassCastException here, and only after all seven lookups have succeeded.
      return new HorizontalTabsBinding((FrameLayout) rootView, iconImage, tabLayout, tabScroll,
          tabContent, tabContainer, tabImage, tabText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
