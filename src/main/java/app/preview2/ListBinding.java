/*
 * Binds the list layout: a FrameLayout root with an action button, a message text and a
 * RecyclerView. inflate creates the tree from LayoutIds.list and passes it to bind. bind looks up
 * all three children and throws, naming the first missing ID, if any is absent. The returned
 * object only exposes those references and never reassigns them.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class ListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RecyclerView listView;

  /**
   * Parameter order matches the lookup order in bind: button, message, list.
   */
  public ListBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
      @NonNull TextView messageText, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.messageText = messageText;
    this.listView = listView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root layout params suited to parent
    // while leaving the decision to attach to the caller's flag.
    View root = inflater.inflate(LayoutIds.list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id first. On a break, id therefore identifies exactly which
    // view was absent, and later lookups are skipped.
    missingId: {
      id = ViewIds.listActionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.listMessageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.listListView;
      // The RecyclerView is only located here. No adapter or layout manager is set, so the caller
      // must configure the list.
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast requires a FrameLayout root.
      return new ListBinding((FrameLayout) rootView, actionButton, messageText, listView);
    }
    // The resource name, rather than the raw integer, goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
