/*
 * Binds the web page layout, a FrameLayout root with a title text and a web container. inflate
 * builds the tree from LayoutIds.webPage and bind resolves both children by ID. If either is
 * missing, bind throws a NullPointerException naming the first absent ID rather than returning a
 * partial binding.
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

public final class WebPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SkyWebContainer webContainer;

  /**
   * Title precedes web container, the same order bind looks them up.
   */
  public WebPageBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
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
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false sets parent-appropriate layout params.
    // Attaching is left to the flag below.
    View root = inflater.inflate(LayoutIds.webPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    int id;
    // A missing title breaks out immediately with id still holding the title's ID, so the web
    // container lookup is skipped.
    missingId: {
      id = ViewIds.webPageTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.webPageWebContainer;
      // The web container is resolved here; navigation or content setup happens elsewhere.
      SkyWebContainer webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // The cast to FrameLayout fails with ClassCastException if the layout root is any other
      // type.
      return new WebPageBinding((FrameLayout) rootView, titleText, webContainer);
    }
    // Expands the missing ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
