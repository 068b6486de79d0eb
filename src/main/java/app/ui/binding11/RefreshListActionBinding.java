/*
 * Binds the refresh_list_action layout, whose FrameLayout root holds two rows, a frame, a
 * RecyclerView, a SmartRefreshLayout and a MaterialButton. inflate builds the view tree and passes
 * it to bind, which does the only id lookups. The returned object never changes and keeps those
 * six views referenced for as long as it is held.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class RefreshListActionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final FrameLayout listFrame;

  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final SmartRefreshLayout listRefresh;

  @NonNull
  public final MaterialButton button;

  /**
   * Only copies references; nothing here checks that the views are non-null or share one tree,
   * which is what bind ensures.
   */
  public RefreshListActionBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout row,
      @NonNull LinearLayout row2, @NonNull FrameLayout listFrame,
      @NonNull RecyclerView listRecycler, @NonNull SmartRefreshLayout listRefresh,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.row = row;
    this.row2 = row2;
    this.listFrame = listFrame;
    this.listRecycler = listRecycler;
    this.listRefresh = listRefresh;
    this.button = button;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The ids looked up in bind must all exist in the layout this constant names, or every inflate
    // call throws.
    View root = inflater.inflate(LayoutIds.refresh_list_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListActionBinding bind(@NonNull View rootView) {
    // id always holds the most recent lookup's id, which is the failing one when the labeled block
    // is left early.
    int id;
    missingId: {
      id = ViewIds.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = ViewIds.row2;
      LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = ViewIds.list_frame;
      FrameLayout listFrame = ViewBindings.findChildViewById(rootView, id);
      if (listFrame == null) {
        break missingId;
      }

      // Order matters for error reporting: if list_recycler and list_refresh were both absent, the
      // message would name list_recycler, since it is checked first.
      id = ViewIds.list_recycler;
      RecyclerView listRecycler = ViewBindings.findChildViewById(rootView, id);
      if (listRecycler == null) {
        break missingId;
      }

      id = ViewIds.list_refresh;
      SmartRefreshLayout listRefresh = ViewBindings.findChildViewById(rootView, id);
      if (listRefresh == null) {
        break missingId;
      }

      id = ViewIds.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout, matching the type getRoot declares.
      return new RefreshListActionBinding((FrameLayout) rootView, row, row2, listFrame,
          listRecycler, listRefresh, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
