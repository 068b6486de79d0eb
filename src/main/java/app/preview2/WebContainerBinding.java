/*
 * Binds the web container layout: a FrameLayout root with a generic content view and a web
 * container. inflate builds the tree from LayoutIds.webContainer and bind finds both children by
 * ID. If either is missing, bind throws a NullPointerException naming the first one absent.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.web.SkyWebContainer;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class WebContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Declared as plain View, so any widget type carrying this ID is accepted.
   */
  @NonNull
  public final View contentView;

  @NonNull
  public final SkyWebContainer webContainer;

  public WebContainerBinding(@NonNull FrameLayout rootView, @NonNull View contentView,
      @NonNull SkyWebContainer webContainer) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout params only. addView attaches it when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.webContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebContainerBinding bind(@NonNull View rootView) {
    int id;
    // id records each ID before its lookup. If the content view is missing, the web container
    // lookup is skipped and the content view's ID is reported.
    missingId: {
      id = ViewIds.webContainerContentView;
      // Because the target type is View, this lookup cannot fail with ClassCastException; only a
      // missing ID ends the block.
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = ViewIds.webContainerWebContainer;
      SkyWebContainer webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, which the layout's root must be.
      return new WebContainerBinding((FrameLayout) rootView, contentView, webContainer);
    }
    // Gives the missing ID's resource name in the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
