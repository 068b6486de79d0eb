/*
 * Holds typed references to the views of an image list item: a root frame, a nested loading panel
 * with its own binding, and an image view. inflate builds the layout detached and then bind looks
 * up each required child by ID, so a layout lacking one fails when bound rather than on first use.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources4.LayoutIds;
import app.resources4.ViewIds;

public final class ItemImageBinding implements ViewBinding {

  public final FrameLayout rootLayout;

  public final FrameLayout contentFrame;

  public final LoadingBinding includedPanel;

  public final ImageView imageView;

  /**
   * When built through bind, contentFrame receives the same frame object as rootLayout.
   */
  public ItemImageBinding(FrameLayout rootLayout, FrameLayout contentFrame,
      LoadingBinding includedPanel, ImageView imageView) {
    this.rootLayout = rootLayout;
    this.contentFrame = contentFrame;
    this.includedPanel = includedPanel;
    this.imageView = imageView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * Always inflates detached and adds the view itself, so parent may only be null when
   * attachToParent is false.
   */
  public static ItemImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.imageItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemImageBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID in id before testing, so breaking out of this block reports the
    // resource name of the first missing view.
    missingId: {
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = ViewIds.loadingPanel;
      View panelView = ViewBindings.findChildViewById(rootView, id);
      if (panelView == null) {
        break missingId;
      }
      LoadingBinding includedPanel = LoadingBinding.bind(panelView);

      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ItemImageBinding(rootLayout, rootLayout, includedPanel, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
