/*
 * Binds the markdown layout: a FrameLayout root with a title text, a NestedScrollView and a
 * markdown view. inflate creates the tree from LayoutIds.markdown and bind finds the three
 * children by ID. The result is either a complete binding or a NullPointerException naming the
 * first missing ID. Callers then use the final fields directly.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.markdown.SkyMarkdownView;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class MarkdownBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SkyMarkdownView markdownView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter order (title, scroll view, markdown view) follows bind's lookup sequence rather than
   * field order.
   */
  public MarkdownBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull NestedScrollView scrollView, @NonNull SkyMarkdownView markdownView) {
    this.rootView = rootView;
    this.markdownView = markdownView;
    this.scrollView = scrollView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent-derived layout params. Whether the
    // view is added is left to attachToParent.
    View root = inflater.inflate(LayoutIds.markdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkdownBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it names the view that was not found.
    // Searches after the first failure never run.
    missingId: {
      id = ViewIds.markdownTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.markdownScrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.markdownMarkdownView;
      // The markdown view is resolved by ID under rootView, not through the scroll view, so it is
      // found wherever it sits in the tree.
      SkyMarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      // Only reachable after all three lookups returned non-null. The root must be a FrameLayout
      // for the cast.
      return new MarkdownBinding((FrameLayout) rootView, titleText, scrollView, markdownView);
    }
    // The message uses the resource name of the missing ID rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
