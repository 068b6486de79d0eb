/*
 * Maps a page layout with a FrameLayout root onto typed fields, one of which is a nested
 * ProjectDetailBinding for an included header. The others are an icon, a filter bar, a label, a
 * search input and a RecyclerView. inflate builds the tree and hands it to bind. bind resolves the
 * header first, binds it immediately through ProjectDetailBinding.bind, and then looks up the
 * remaining children in order. The first absent id aborts with a NullPointerException naming it.
 */
package app.ui.binding7;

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

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;

/**
 * @see #getRoot()
 * @see #bind(View)
 * @see #inflate(LayoutInflater, ViewGroup, boolean)
 */
public final class ListPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout filterBar;

  /**
   * This field holds a separate binding, not a view. Its own fields are reached through it, and
   * its root is the view found under projectDetailHeader.
   */
  @NonNull
  public final ProjectDetailBinding detailHeader;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TextView label;

  @NonNull
  public final EditText searchInput;

  /**
   * Arguments are in lookup order, with the nested header binding second. All parameter types
   * differ, so a reordering here fails to compile rather than silently miswiring.
   */
  public ListPageBinding(@NonNull FrameLayout rootView, @NonNull ProjectDetailBinding detailHeader,
      @NonNull ImageView icon, @NonNull LinearLayout filterBar, @NonNull TextView label,
      @NonNull EditText searchInput, @NonNull RecyclerView recyclerList) {
    this.rootView = rootView;
    this.icon = icon;
    this.filterBar = filterBar;
    this.detailHeader = detailHeader;
    this.recyclerList = recyclerList;
    this.label = label;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while attachment stays manual. attachToParent true with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(LayoutResources.listPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The header is fetched as a plain View because typing its contents is left to
      // ProjectDetailBinding.bind.
      id = IdResources.projectDetailHeader;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws propagates
      // out of this method even if later children are also missing.
      ProjectDetailBinding detailHeader = ProjectDetailBinding.bind(headerView);

      id = IdResources.listPageIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdResources.listPageFilterBar;
      LinearLayout filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = IdResources.listPageLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = IdResources.listPageSearchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // If every earlier child is found but the RecyclerView is not, id equals
      // listPageRecyclerList when the break is taken, and the message names it.
      id = IdResources.listPageRecyclerList;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      // The FrameLayout cast is deferred until all lookups and the nested bind succeed.
      return new ListPageBinding((FrameLayout) rootView, detailHeader, icon, filterBar, label,
          searchInput, recyclerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
