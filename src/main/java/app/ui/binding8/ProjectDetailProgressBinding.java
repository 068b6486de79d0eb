/*
 * Binds the project_detail_progress layout. inflate builds it from
 * ResourceTypes.project_detail_progress, and bind finds its seven required children by ResourceIds
 * in a fixed order, throwing for the first one that is absent. When all seven are found, the
 * constructor stores them together with the LinearLayout root.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.altavik.feature.project_detail.common.ui.widget.ProjectDetailMaxHeightFrameLayout;

public final class ProjectDetailProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout orderedListContainer;

  /**
   * The only project-specific view type here; the view with id max_height_wrapper must be a
   * ProjectDetailMaxHeightFrameLayout or a subclass of it, or the typed lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ProjectDetailMaxHeightFrameLayout maxHeightWrapper;

  @NonNull
  public final LinearLayout progressFooter;

  @NonNull
  public final TextView progressActionText;

  @NonNull
  public final TextView progressHintText;

  public ProjectDetailProgressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView progressLabel, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout orderedListContainer,
      @NonNull ProjectDetailMaxHeightFrameLayout maxHeightWrapper,
      @NonNull LinearLayout progressFooter, @NonNull TextView progressActionText,
      @NonNull TextView progressHintText) {
    this.rootView = rootView;
    this.progressLabel = progressLabel;
    this.progressBar = progressBar;
    this.orderedListContainer = orderedListContainer;
    this.maxHeightWrapper = maxHeightWrapper;
    this.progressFooter = progressFooter;
    this.progressActionText = progressActionText;
    this.progressHintText = progressHintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the LinearLayout root; the parent only supplies
    // LayoutParams, and a true attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(ResourceTypes.project_detail_progress, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectDetailProgressBinding bind(@NonNull View rootView) {
    // The first child view that cannot be found leaves the block with its id.
    int id;
    missingId: {
      // Order decides the error: with progress_bar and progress_hint_text both absent, the message
      // names progress_bar.
      id = ResourceIds.progress_label;
      TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = ResourceIds.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.ordered_list_container;
      LinearLayout orderedListContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderedListContainer == null) {
        break missingId;
      }

      id = ResourceIds.max_height_wrapper;
      ProjectDetailMaxHeightFrameLayout maxHeightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (maxHeightWrapper == null) {
        break missingId;
      }

      id = ResourceIds.progress_footer;
      LinearLayout progressFooter = ViewBindings.findChildViewById(rootView, id);
      if (progressFooter == null) {
        break missingId;
      }

      id = ResourceIds.progress_action_text;
      TextView progressActionText = ViewBindings.findChildViewById(rootView, id);
      if (progressActionText == null) {
        break missingId;
      }

      id = ResourceIds.progress_hint_text;
      TextView progressHintText = ViewBindings.findChildViewById(rootView, id);
      if (progressHintText == null) {
        break missingId;
      }

      // The cast runs after all seven lookups, so a root that is not a LinearLayout fails with
      // ClassCastException, not with the missing-view message.
      return new ProjectDetailProgressBinding((LinearLayout) rootView, progressLabel, progressBar,
          orderedListContainer, maxHeightWrapper, progressFooter, progressActionText,
          progressHintText);
    }
    // getResourceName gives the package:type/entry form of the first missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
