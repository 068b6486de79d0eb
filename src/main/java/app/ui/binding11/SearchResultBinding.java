/*
 * Binds a search result screen into one object: a FrameLayout root with seventeen required
 * descendant views. These include the search input, a loading view, a RecyclerView for results and
 * a Material Components button. Control always passes through bind, whether the caller inflates
 * the layout resource here or supplies an existing tree. bind resolves the views in a fixed order
 * and builds the binding only when all are found. Otherwise it throws a NullPointerException
 * naming the first ID with no view.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.altavik.core.ui.loading.SkyLoadingView;

/**
 * An instance only stores references, so its lifetime and the views' lifetime are independent.
 * Holding a binding keeps the whole view tree reachable.
 */
public final class SearchResultBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final FrameLayout searchContainer;

  @NonNull
  public final FrameLayout clearContainer;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final ImageView tabImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final SkyLoadingView loadingView;

  /**
   * Only the view is bound here. Any adapter or layout manager for this RecyclerView must be set
   * by the caller after binding.
   */
  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final FrameLayout actionContainer;

  /**
   * Declared as MaterialButton, so the view behind this ID must be that class or a subclass, or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView actionText;

  /**
   * Eighteen parameters, the root first and then the children in bind's lookup order. No argument
   * is checked, so direct construction gives none of bind's guarantees.
   */
  public SearchResultBinding(@NonNull FrameLayout rootView, @NonNull ImageView backImage,
      @NonNull FrameLayout searchContainer, @NonNull FrameLayout clearContainer,
      @NonNull ImageView clearImage, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout filterLayout, @NonNull LinearLayout tabLayout,
      @NonNull ImageView tabImage, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout emptyContainer, @NonNull LinearLayout footerLayout,
      @NonNull EditText searchInput, @NonNull SkyLoadingView loadingView,
      @NonNull RecyclerView resultList, @NonNull FrameLayout actionContainer,
      @NonNull MaterialButton actionButton, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.searchContainer = searchContainer;
    this.clearContainer = clearContainer;
    this.clearImage = clearImage;
    this.headerLayout = headerLayout;
    this.filterLayout = filterLayout;
    this.tabLayout = tabLayout;
    this.tabImage = tabImage;
    this.contentLayout = contentLayout;
    this.emptyContainer = emptyContainer;
    this.footerLayout = footerLayout;
    this.searchInput = searchInput;
    this.loadingView = loadingView;
    this.resultList = resultList;
    this.actionContainer = actionContainer;
    this.actionButton = actionButton;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root as a FrameLayout, matching the cast bind applies before construction.
    return rootView;
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned tree is standalone until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for layout params, with attach false, keeps the attaching in the branch
    // below. That way the view is added at most once.
    View root = inflater.inflate(LayoutIds.searchResult, parent, false);
    // addView is called on parent unconditionally in this branch, so parent must not be null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBinding bind(@NonNull View rootView) {
    // A lookup that finds no view breaks out with its ID for the error below.
    int id;
    // The seventeen lookups run in the same order as the fields. For example, if the clear image
    // is missing, the back image, search container and clear container have already been found, id
    // holds the clear image's ID, and the thirteen later lookups are skipped.
    missingId: {
      id = ViewIds.searchResultBackImage;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = ViewIds.searchResultSearchContainer;
      FrameLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = ViewIds.searchResultClearContainer;
      FrameLayout clearContainer = ViewBindings.findChildViewById(rootView, id);
      if (clearContainer == null) {
        break missingId;
      }

      id = ViewIds.searchResultClearImage;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = ViewIds.searchResultHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.searchResultFilterLayout;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = ViewIds.searchResultTabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.searchResultTabImage;
      ImageView tabImage = ViewBindings.findChildViewById(rootView, id);
      if (tabImage == null) {
        break missingId;
      }

      id = ViewIds.searchResultContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.searchResultEmptyContainer;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = ViewIds.searchResultFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.searchResultSearchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.searchResultLoadingView;
      // Like every lookup here, a null result means no view with this ID exists among the root's
      // descendants. A view of the wrong class instead fails the typed assignment.
      SkyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ViewIds.searchResultResultList;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = ViewIds.searchResultActionContainer;
      FrameLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = ViewIds.searchResultActionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.searchResultActionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Only reachable with all seventeen views in hand. The FrameLayout cast of the root is the
      // last check, and it throws ClassCastException for any other root type.
      return new SearchResultBinding((FrameLayout) rootView, backImage, searchContainer,
          clearContainer, clearImage, headerLayout, filterLayout, tabLayout, tabImage, contentLayout,
          emptyContainer, footerLayout, searchInput, loadingView, resultList, actionContainer,
          actionButton, actionText);
    }
    // Resolves the failing ID's resource name from the root's Resources. An ID unknown to those
    // Resources makes this line throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
