/*
 * Maps the main page layout with a FrameLayout root onto typed fields. These mix plain views
 * (title, list, state container, bottom bar, a RefreshLayout) with four nested bindings for
 * included sub-layouts. inflate builds the tree and delegates to bind. bind walks the ids in a
 * fixed order, and each included view is bound by its own binding class as soon as it is found. A
 * missing id stops the walk with a NullPointerException carrying its resource name, while an
 * exception from a nested bind propagates unchanged.
 */
package app.ui.binding7;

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

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;
import com.altavik.zallerio.view.list.state.StateContainer;
import common.FooterBinding;
import common.LoadingBarBinding;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * @see #getRoot()
 * @see #bind(View)
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 */
public final class MainPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView title;

  /**
   * This field holds a nested binding for the header. It is resolved through the same id,
   * projectDetailHeader, that ListPageBinding uses for its header.
   */
  @NonNull
  public final ProjectDetailBinding header;

  @NonNull
  public final LoadingBarBinding loadingBar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RefreshLayout footer;

  @NonNull
  public final StateContainer stateContainer;

  /**
   * emptyState and errorState are both EmptyStateBinding, built by the same bind from two
   * different included roots. Which is which depends only on the ids used in bind.
   */
  @NonNull
  public final EmptyStateBinding emptyState;

  @NonNull
  public final FooterBinding banner;

  @NonNull
  public final EmptyStateBinding errorState;

  /**
   * The constructor takes arguments in lookup order. emptyState and errorState share a type, so
   * swapping those two arguments compiles but exchanges the views the two fields control.
   */
  public MainPageBinding(@NonNull FrameLayout rootView, @NonNull TextView title,
      @NonNull ProjectDetailBinding header, @NonNull RecyclerView list,
      @NonNull RefreshLayout footer, @NonNull StateContainer stateContainer,
      @NonNull EmptyStateBinding emptyState, @NonNull FooterBinding banner,
      @NonNull EmptyStateBinding errorState, @NonNull LoadingBarBinding loadingBar,
      @NonNull LinearLayout bottomBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.title = title;
    this.header = header;
    this.list = list;
    this.footer = footer;
    this.stateContainer = stateContainer;
    this.emptyState = emptyState;
    this.banner = banner;
    this.errorState = errorState;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static MainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached, with parent's layout params, and added to parent only when
    // asked. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(LayoutResources.mainPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return MainPageBinding.bind(root);
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static MainPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always names the child currently being resolved. For a nested child, a null lookup breaks
    // here with the include's id, while a failure inside the nested bind throws from that call
    // instead.
    missingId: {
      id = IdResources.mainPageTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The header is fetched as a plain View and then typed by ProjectDetailBinding.bind.
      // Everything after this point is not checked if that call throws.
      id = IdResources.projectDetailHeader;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      ProjectDetailBinding header = ProjectDetailBinding.bind(headerView);

      id = IdResources.mainPageList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = IdResources.mainPageFooter;
      RefreshLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = IdResources.mainPageStateContainer;
      StateContainer stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      // The empty-state include is located first and then bound. A missing include breaks with
      // mainPageEmptyState, whereas a missing child inside it throws from EmptyStateBinding.bind
      // with that child's name.
      id = IdResources.mainPageEmptyState;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      EmptyStateBinding emptyState = EmptyStateBinding.bind(emptyStateView);

      id = IdResources.mainPageBanner;
      View bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }
      // The banner view is wrapped by FooterBinding.bind. Its outcome, like that of every nested
      // bind here, is decided by that class.
      FooterBinding banner = FooterBinding.bind(bannerView);

      id = IdResources.mainPageErrorState;
      View errorStateView = ViewBindings.findChildViewById(rootView, id);
      if (errorStateView == null) {
        break missingId;
      }
      // The error-state view is bound through the same EmptyStateBinding.bind as emptyState, only
      // from a different root.
      EmptyStateBinding errorState = EmptyStateBinding.bind(errorStateView);

      id = IdResources.mainPageLoadingBar;
      View loadingBarView = ViewBindings.findChildViewById(rootView, id);
      if (loadingBarView == null) {
        break missingId;
      }
      // The loading-bar view is wrapped by LoadingBarBinding.bind before the final bottom-bar
      // lookup.
      LoadingBarBinding loadingBar = LoadingBarBinding.bind(loadingBarView);

      id = IdResources.mainPageBottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all eleven components are resolved. A differently
      // typed root therefore gives ClassCastException, not the missing-view message.
      return new MainPageBinding((FrameLayout) rootView, title, header, list, footer,
          stateContainer, emptyState, banner, errorState, loadingBar, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
