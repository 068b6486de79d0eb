/*
 * Binds the web fallback layout, a FrameLayout root with a title text and a web container. inflate
 * builds the tree from LayoutIds.webFallback and passes it to bind. bind requires both children
 * and otherwise throws a NullPointerException with the missing ID's resource name.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.web.SkyWebContainer;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class WebFallbackBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SkyWebContainer webContainer;

  /**
   * Parameters follow the order bind resolves them: title first, then web container.
   */
  public WebFallbackBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull SkyWebContainer webContainer) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebFallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params suited to parent. The
    // caller's flag decides whether the view is added.
    View root = inflater.inflate(LayoutIds.webFallback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebFallbackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id first. A break therefore reports the first child not found,
    // and the remaining lookup does not run.
    missingId: {
      id = ViewIds.webFallbackTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.webFallbackWebContainer;
      // The web container is only located here. Loading content into it is left to the caller.
      SkyWebContainer webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // Both children were found. The cast assumes a FrameLayout root.
      return new WebFallbackBinding((FrameLayout) rootView, titleText, webContainer);
    }
    // Converts the failing ID to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
