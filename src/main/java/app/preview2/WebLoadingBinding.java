/*
 * Binds the web loading layout: a FrameLayout root with a title text, a generic content view, a
 * loading indicator and a web container. inflate builds the tree from LayoutIds.webLoading and
 * bind looks up all four children in a fixed sequence. A binding is returned only when every child
 * is found. Otherwise bind throws a NullPointerException naming the first missing ID.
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

import com.altavik.core.ui.loading.SkyLoadingView;
import com.altavik.core.web.SkyWebContainer;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class WebLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View contentView;

  @NonNull
  public final SkyLoadingView loadingView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SkyWebContainer webContainer;

  /**
   * Parameters are ordered title, content, loading view, web container, matching bind's sequence
   * rather than field order.
   */
  public WebLoadingBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull View contentView, @NonNull SkyLoadingView loadingView,
      @NonNull SkyWebContainer webContainer) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.loadingView = loadingView;
    this.titleText = titleText;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets parent-derived layout params without being attached. The explicit addView
    // below handles attachment.
    View root = inflater.inflate(LayoutIds.webLoading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every search. For example, if the loading view is absent, id holds
    // its ID at the break, and the web container is never looked up.
    missingId: {
      id = ViewIds.webLoadingTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.webLoadingContentView;
      // Typed as plain View, so any widget with this ID satisfies the lookup.
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = ViewIds.webLoadingLoadingView;
      SkyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ViewIds.webLoadingWebContainer;
      SkyWebContainer webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded. The root must be a FrameLayout.
      return new WebLoadingBinding((FrameLayout) rootView, titleText, contentView, loadingView,
          webContainer);
    }
    // The thrown message carries the resource name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
