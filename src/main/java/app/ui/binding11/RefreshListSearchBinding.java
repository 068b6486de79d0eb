/*
 * Binds the refresh_list_search layout, a FrameLayout root with eighteen required descendants. Its
 * first fourteen lookups use the same ViewIds constants, in the same order, as
 * RefreshListPanelBinding.bind. Only the last four differ: two ImageViews, a FrameLayout and a
 * TextView. Both inflate overloads create the tree and pass it to bind, which either returns a
 * fully populated binding or throws naming the first absent view.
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

import com.google.android.material.button.MaterialButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class RefreshListSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomFrame;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final MaterialButton tertiaryButton;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText nameText;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final FrameLayout iconFrame;

  @NonNull
  public final LinearLayout typeRow;

  @NonNull
  public final LinearLayout searchBar2;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final TextView footerText;

  /**
   * Assigns the arguments one to one with no validation; bind supplies them in the same order as
   * the parameters.
   */
  public RefreshListSearchBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomFrame,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull MaterialButton tertiaryButton, @NonNull FrameLayout footerFrame,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ImageView searchIcon, @NonNull EditText nameText, @NonNull LinearLayout header,
      @NonNull LinearLayout searchBar, @NonNull FrameLayout iconFrame,
      @NonNull LinearLayout typeRow, @NonNull LinearLayout searchBar2,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull FrameLayout bottomBar,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.bottomFrame = bottomFrame;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.footerFrame = footerFrame;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchIcon = searchIcon;
    this.nameText = nameText;
    this.header = header;
    this.searchBar = searchBar;
    this.iconFrame = iconFrame;
    this.typeRow = typeRow;
    this.searchBar2 = searchBar2;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.bottomBar = bottomBar;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with no parent and no attaching; the root then has no parent-derived
    // layout params and must be added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate hands back the layout's own root; parent, when given, only
    // supplies layout params at this point.
    View root = inflater.inflate(LayoutIds.refresh_list_search, parent, false);
    // True here demands a non-null parent, since addView runs on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListSearchBinding bind(@NonNull View rootView) {
    // Each assignment to id precedes its lookup, so a break leaves id at the view that was not
    // found.
    int id;
    missingId: {
      // The search covers rootView's descendants; a matching id anywhere below the root satisfies
      // it.
      id = ViewIds.bottom_frame;
      LinearLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      // Three MaterialButtons are resolved back to back; if more than one is absent,
      // primaryButton, checked first, is the one reported.
      id = ViewIds.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.secondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.tertiaryButton;
      MaterialButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = ViewIds.footer_frame;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // The generic lookup result is cast to EditText at assignment. A view of another type under
      // this id throws ClassCastException, not the missing-view error.
      id = ViewIds.nameText;
      EditText nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = ViewIds.icon_frame;
      FrameLayout iconFrame = ViewBindings.findChildViewById(rootView, id);
      if (iconFrame == null) {
        break missingId;
      }

      id = ViewIds.type_row;
      LinearLayout typeRow = ViewBindings.findChildViewById(rootView, id);
      if (typeRow == null) {
        break missingId;
      }

      id = ViewIds.search_bar2;
      LinearLayout searchBar2 = ViewBindings.findChildViewById(rootView, id);
      if (searchBar2 == null) {
        break missingId;
      }

      // From here the lookups diverge from the panel binding: left_icon, right_icon, bottom_bar
      // and footer_text must exist in this layout instead.
      id = ViewIds.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewIds.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewIds.bottom_bar;
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // Example: if only footer_text is absent, seventeen lookups succeed, id ends as
      // ViewIds.footer_text, and the exception names that entry.
      id = ViewIds.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; the binding's field and getRoot share that
      // type.
      return new RefreshListSearchBinding((FrameLayout) rootView, bottomFrame, primaryButton,
          secondaryButton, tertiaryButton, footerFrame, recyclerView, refreshLayout, searchIcon,
          nameText, header, searchBar, iconFrame, typeRow, searchBar2, leftIcon, rightIcon,
          bottomBar, footerText);
    }
    // getResourceName renders id as package:type/entry, giving a readable name in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
