/*
 * Binds a loading panel layout, a frame root containing a progress bar, by resolving the bar by ID
 * inside an already inflated view.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources4.ViewIds;

public final class LoadingBinding implements ViewBinding {

  public final FrameLayout rootLayout;

  public final ProgressBar progressBar;

  public LoadingBinding(FrameLayout rootLayout, ProgressBar progressBar) {
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * The root must be a FrameLayout or the cast throws ClassCastException, while a missing progress
   * bar instead throws NullPointerException naming the ID's resource entry.
   */
  public static LoadingBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.loadingProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new LoadingBinding((FrameLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
