/*
 * Wraps an existing view tree whose root is a SkyEmptyView, exposing a LinearLayout, an ImageView
 * and three TextViews as typed fields. Only bind is offered, with no inflate, so the tree must
 * already exist. MainPageBinding calls this bind twice, once for its empty-state view and once for
 * its error-state view. bind resolves the five children in a fixed order and throws
 * NullPointerException with the first missing id's resource name.
 */
package app.ui.binding7;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.list.SkyEmptyView;

import app.tracking3.IdResources;

/**
 * @see #getRoot()
 * @see #bind(View)
 */
public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  public final SkyEmptyView rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView action;

  /**
   * Parameters follow lookup order. title, message and action are all TextView, so any reordering
   * of those three compiles silently and swaps which text each field controls.
   */
  public EmptyStateBinding(@NonNull SkyEmptyView rootView, @NonNull LinearLayout container,
      @NonNull TextView title, @NonNull ImageView icon, @NonNull TextView message,
      @NonNull TextView action) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.icon = icon;
    this.message = message;
    this.action = action;
  }

  @Override
  @NonNull
  public SkyEmptyView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always holds the id being searched when a break occurs. For example, if container and
    // title exist but icon does not, the thrown message names emptyStateIcon.
    missingId: {
      id = IdResources.emptyStateContainer;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdResources.emptyStateTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = IdResources.emptyStateIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdResources.emptyStateMessage;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = IdResources.emptyStateAction;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // The cast to SkyEmptyView happens only after all five lookups pass. A root of another type
      // yields ClassCastException rather than the missing-view error.
      return new EmptyStateBinding((SkyEmptyView) rootView, container, title, icon, message,
          action);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
