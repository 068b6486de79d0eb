/*
 * Binds the refresh_list_panel layout: a FrameLayout root with eighteen required descendants. They
 * are five LinearLayouts, four FrameLayouts, three MaterialButtons, two ImageViews, a
 * RecyclerView, a SmartRefreshLayout, an EditText and a TextView. inflate creates the tree, and
 * bind resolves each id once, in a fixed order, before calling the constructor with all results.
 * Callers then work through the public final fields; no lookup happens after bind returns.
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

public final class RefreshListPanelBinding implements ViewBinding {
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
  public final ImageView panelIcon;

  @NonNull
  public final FrameLayout startFrame;

  @NonNull
  public final FrameLayout endFrame;

  @NonNull
  public final TextView panelText;

  /**
   * Stores the nineteen views as given, with no checks; bind is the caller that guarantees every
   * argument is non-null and found under the same root.
   */
  public RefreshListPanelBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomFrame, @NonNull MaterialButton primaryButton,
      @NonNull MaterialButton secondaryButton, @NonNull MaterialButton tertiaryButton,
      @NonNull FrameLayout footerFrame, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull ImageView searchIcon,
      @NonNull EditText nameText, @NonNull LinearLayout header, @NonNull LinearLayout searchBar,
      @NonNull FrameLayout iconFrame, @NonNull LinearLayout typeRow,
      @NonNull LinearLayout searchBar2, @NonNull ImageView panelIcon,
      @NonNull FrameLayout startFrame, @NonNull FrameLayout endFrame,
      @NonNull TextView panelText) {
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
    this.panelIcon = panelIcon;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.panelText = panelText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout bind received, typed narrower than the View the interface
    // declares.
    return rootView;
  }

  @NonNull
  public static RefreshListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Built without attaching, so the returned view is the layout's root, not parent; parent, if
    // present, still shapes the root's layout params.
    View root = inflater.inflate(LayoutIds.refresh_list_panel, parent, false);
    // Requires a non-null parent when true; addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListPanelBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break out of missingId it is the id reported
    // in the exception.
    int id;
    missingId: {
      // ViewIds constants are not tied to one layout, so the same id may appear elsewhere; this
      // lookup only requires it to exist somewhere below rootView.
      id = ViewIds.bottom_frame;
      LinearLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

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

      // A found recyclerView does not mean refreshLayout exists; each id is checked on its own,
      // and the first absent one ends the search.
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

      // The lookup's generic result is cast to EditText on assignment. A view with this id but of
      // another type fails with ClassCastException rather than being reported as missing.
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

      // search_bar2 is checked after search_bar; if both are absent, the error names search_bar,
      // the earlier one.
      id = ViewIds.search_bar2;
      LinearLayout searchBar2 = ViewBindings.findChildViewById(rootView, id);
      if (searchBar2 == null) {
        break missingId;
      }

      id = ViewIds.panel_icon;
      ImageView panelIcon = ViewBindings.findChildViewById(rootView, id);
      if (panelIcon == null) {
        break missingId;
      }

      id = ViewIds.start_frame;
      FrameLayout startFrame = ViewBindings.findChildViewById(rootView, id);
      if (startFrame == null) {
        break missingId;
      }

      id = ViewIds.end_frame;
      FrameLayout endFrame = ViewBindings.findChildViewById(rootView, id);
      if (endFrame == null) {
        break missingId;
      }

      // Last lookup; each one walks the tree, so a held binding spares repeating these eighteen
      // searches.
      id = ViewIds.panel_text;
      TextView panelText = ViewBindings.findChildViewById(rootView, id);
      if (panelText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned a view; the cast requires the root itself
      // to be a FrameLayout.
      return new RefreshListPanelBinding((FrameLayout) rootView, bottomFrame, primaryButton,
          secondaryButton, tertiaryButton, footerFrame, recyclerView, refreshLayout, searchIcon,
          nameText, header, searchBar, iconFrame, typeRow, searchBar2, panelIcon, startFrame,
          endFrame, panelText);
    }
    // A missing view is reported as a NullPointerException carrying the package:type/entry name
    // from getResourceName; bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
