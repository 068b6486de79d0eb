/*
 * Binds the text and image layout: a FrameLayout root with title, subtitle and footer texts and an
 * image view. inflate builds the tree from LayoutIds.textImage and bind resolves the four children
 * in order. The first absent child causes a NullPointerException naming its ID. The three TextView
 * fields are distinguished only by their IDs, so swapping constructor arguments would compile
 * silently.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class TextImageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Argument order is title, subtitle, image, footer. Three of these share the TextView type, so
   * the compiler cannot catch a swapped pair.
   */
  public TextImageBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ImageView imageView, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.footerText = footerText;
    this.imageView = imageView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root receives parent-derived layout params but stays detached unless attachToParent
    // triggers the addView below.
    View root = inflater.inflate(LayoutIds.textImage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup. For example, with title and subtitle present but no
    // image, the block breaks with id set to the image's ID and the footer is never searched.
    missingId: {
      id = ViewIds.textImageTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.textImageSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.textImageImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.textImageFooterText;
      // The footer is the last required view, so it is only checked once the other three were
      // found.
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // All four children exist at this point. The root is cast to FrameLayout.
      return new TextImageBinding((FrameLayout) rootView, titleText, subtitleText, imageView,
          footerText);
    }
    // Reports the missing view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
