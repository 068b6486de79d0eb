/*
 * Binds the photo preview layout: a FrameLayout root with a header LinearLayout, a title text, an
 * image loading placeholder and a zoomable photo view. inflate creates the tree from
 * LayoutIds.photoPreview and bind resolves the four children in a fixed order. The first child not
 * found stops the process with a NullPointerException carrying its resource name. The binding
 * keeps these references unchanged for its lifetime.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.loading.SkyImageLoadingPlaceholderView;

import app.preview.LayoutIds;
import app.preview.ViewIds;

import io.getstream.photoview.PhotoView;

public final class PhotoPreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SkyImageLoadingPlaceholderView imagePlaceholder;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters run header, title, placeholder, photo view, the same order bind fetches them.
   */
  public PhotoPreviewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout headerLayout,
      @NonNull TextView titleText, @NonNull SkyImageLoadingPlaceholderView imagePlaceholder,
      @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.imagePlaceholder = imagePlaceholder;
    this.photoView = photoView;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent so its layout params fit parent, but it is not attached
    // until addView runs.
    View root = inflater.inflate(LayoutIds.photoPreview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id before searching. That recorded value is what the error path
    // reports when the block is left early.
    missingId: {
      id = ViewIds.photoPreviewHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.photoPreviewTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.photoPreviewImagePlaceholder;
      // The placeholder and the photo view are separate children, and both must exist even though
      // only one may be visible at a time.
      SkyImageLoadingPlaceholderView imagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaceholder == null) {
        break missingId;
      }

      id = ViewIds.photoPreviewPhotoView;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // Built only when every lookup succeeded. The root must be a FrameLayout for the cast.
      return new PhotoPreviewBinding((FrameLayout) rootView, headerLayout, titleText,
          imagePlaceholder, photoView);
    }
    // Maps the missing integer ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
