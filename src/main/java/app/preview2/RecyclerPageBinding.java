/*
 * Binds a page layout made of a FrameLayout root, a title text and a RecyclerView. inflate builds
 * the tree from LayoutIds.recyclerPage and bind looks up both children by ID. A missing child
 * yields a NullPointerException naming its ID instead of a binding.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class RecyclerPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleText;

  /**
   * The title parameter comes before the list, matching bind's lookup order.
   */
  public RecyclerPageBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.listView = listView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params. The view is added to parent afterwards, and
    // only when attachToParent is true.
    View root = inflater.inflate(LayoutIds.recyclerPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPageBinding bind(@NonNull View rootView) {
    int id;
    // If the title is absent, the block exits at once with id still set to the title's ID, and the
    // list lookup is skipped.
    missingId: {
      id = ViewIds.recyclerPageTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.recyclerPageListView;
      // The RecyclerView is only found here. The caller supplies its adapter and layout manager.
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new RecyclerPageBinding((FrameLayout) rootView, titleText, listView);
    }
    // id identifies the lookup that failed, converted here to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
