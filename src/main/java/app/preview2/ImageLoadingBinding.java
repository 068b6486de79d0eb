/*
 * Binds the image loading layout, a FrameLayout root holding a header LinearLayout, a title text,
 * an image view and a loading indicator. inflate builds the tree from LayoutIds.imageLoading and
 * delegates to bind. bind resolves all four children by ID before it constructs anything, so a
 * binding exists only when every view was found. Nothing in the object changes after construction.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavik.core.ui.loading.SkyLoadingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class ImageLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final SkyLoadingView loadingView;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments come in the order bind finds them: header, title, image, loading view. The field
   * declarations list them in a different order.
   */
  public ImageLoadingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout headerLayout,
      @NonNull TextView titleText, @NonNull ImageView imageView,
      @NonNull SkyLoadingView loadingView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.headerLayout = headerLayout;
    this.loadingView = loadingView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached, so it still gets parent-appropriate
    // layout params. Attaching happens separately on the next lines.
    View root = inflater.inflate(LayoutIds.imageLoading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns any failed lookup into a jump to the error path. Lookups run header,
    // title, image, loading view, and the first null one stops the search.
    missingId: {
      id = ViewIds.imageLoadingHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.imageLoadingTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.imageLoadingImageView;
      // Each lookup is generic over the target type, so a child with the right ID but an
      // incompatible class throws ClassCastException on assignment rather than reaching the null
      // check.
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.imageLoadingLoadingView;
      SkyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ImageLoadingBinding((FrameLayout) rootView, headerLayout, titleText, imageView,
          loadingView);
    }
    // id still holds the ID of the lookup that returned null, because each step assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
