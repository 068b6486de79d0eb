/*
 * Binds the project detail screen, whose FrameLayout root contains a toolbar, content layout,
 * overlay, RecyclerView list, RefreshLayout loader, StateContainer, bottom bar, title and footer.
 * It also holds three included sections: a header, a toolbar panel and an action panel. Each of
 * these is found as a plain View and then wrapped by its own binding class. inflate creates the
 * tree and calls bind, and bind resolves everything in order, failing at the first missing ID.
 * container is the root cast to FrameLayout, so root and container refer to the same view.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.zallerio.view.list.state.StateContainer;

import app.res.ResourceIds;
import app.res.ResourceTypes;

import app.ui.binding2.EmptyStateBinding;
import common.FooterBinding;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class ProjectDetailBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final RecyclerView list;

  /**
   * The field type is the RefreshLayout interface, so the lookup succeeds for any view with this
   * ID that implements it.
   */
  @NonNull
  public final RefreshLayout loader;

  /**
   * The same FrameLayout object as root, not a separate child.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final StateContainer stateContainer;

  /**
   * This is a nested binding, not a view. The header's own views are reached through it.
   */
  @NonNull
  public final ProjectDetailHintBinding header;

  /**
   * The nested binding for the toolbar panel's included layout, built by FooterBinding.bind.
   */
  @NonNull
  public final FooterBinding toolbarPanel;

  /**
   * The nested binding for the action panel's included layout, built by EmptyStateBinding.bind.
   */
  @NonNull
  public final EmptyStateBinding actionPanel;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout footer;

  public ProjectDetailBinding(@NonNull FrameLayout root, @NonNull LinearLayout toolbar,
      @NonNull LinearLayout contentLayout, @NonNull FrameLayout overlay,
      @NonNull RecyclerView list, @NonNull RefreshLayout loader, @NonNull FrameLayout container,
      @NonNull StateContainer stateContainer, @NonNull ProjectDetailHintBinding header,
      @NonNull FooterBinding toolbarPanel, @NonNull EmptyStateBinding actionPanel,
      @NonNull LinearLayout bottomBar, @NonNull TextView titleText,
      @NonNull LinearLayout footer) {
    this.root = root;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.overlay = overlay;
    this.list = list;
    this.loader = loader;
    this.container = container;
    this.stateContainer = stateContainer;
    this.header = header;
    this.toolbarPanel = toolbarPanel;
    this.actionPanel = actionPanel;
    this.bottomBar = bottomBar;
    this.titleText = titleText;
    this.footer = footer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only contributes layout parameters and the returned view is
    // the screen root that bind expects.
    View root = inflater.inflate(ResourceTypes.projectDetail, parent, false);
    // When attachToParent is true, a null parent makes addView throw, so callers must pass a
    // parent in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first assigns its ID to id and breaks out of this block on null. The exception
    // after the block then names the first absent view, checked from the toolbar down to the
    // footer.
    missingId: {
      id = ResourceIds.projectDetailToolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.projectDetailContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.projectDetailOverlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = ResourceIds.projectDetailList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ResourceIds.projectDetailLoader;
      RefreshLayout loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // The root is cast here, in the middle of the lookups. A root that is not a FrameLayout
      // throws ClassCastException before the state container and later children are checked.
      FrameLayout container = (FrameLayout) rootView;

      id = ResourceIds.projectDetailStateContainer;
      StateContainer stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = ResourceIds.projectDetailHeader;
      // Included sections are looked up as plain View because their contents are bound separately
      // in the next step.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside the header. Any exception it throws passes
      // straight out of this method and skips the error path below, so id is not reported.
      ProjectDetailHintBinding headerBinding = ProjectDetailHintBinding.bind(header);

      id = ResourceIds.projectDetailToolbarPanel;
      View toolbarPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPanel == null) {
        break missingId;
      }
      // The same applies here: FooterBinding.bind checks the panel's contents, and any failure
      // inside it propagates unchanged.
      FooterBinding toolbarPanelBinding = FooterBinding.bind(toolbarPanel);

      id = ResourceIds.projectDetailActionPanel;
      View actionPanel = ViewBindings.findChildViewById(rootView, id);
      if (actionPanel == null) {
        break missingId;
      }
      // EmptyStateBinding.bind wraps the action panel. Only the existence of the panel view itself
      // is checked here.
      EmptyStateBinding actionPanelBinding = EmptyStateBinding.bind(actionPanel);

      id = ResourceIds.projectDetailBottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds.projectDetailTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.projectDetailFooter;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // rootView is cast again for root, which makes root and container the same instance.
      return new ProjectDetailBinding((FrameLayout) rootView, toolbar, contentLayout, overlay, list,
          loader, container, stateContainer, headerBinding, toolbarPanelBinding,
          actionPanelBinding, bottomBar, titleText, footer);
    }
    // The name of the last attempted ID becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
