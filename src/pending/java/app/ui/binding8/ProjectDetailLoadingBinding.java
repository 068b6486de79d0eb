/*
 * Gives typed references to a LinearLayout root and five required children: an ImageView, a
 * LottieAnimationView, a TextView, a plain View and a ProjectDetailSweepTextView. inflate builds
 * the project_detail_loading layout and passes its root to bind. bind finds the children by id in
 * a fixed order and throws, naming the first one absent.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.airbnb.lottie.LottieAnimationView;
import com.altavik.feature.project_detail.common.ui.widget.ProjectDetailSweepTextView;

public final class ProjectDetailLoadingBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LottieAnimationView loadingAnimation;

  public final ProjectDetailSweepTextView sweepText;

  public final TextView titleText;

  public final View overlayView;

  public final ImageView iconView;

  /**
   * Parameter order matches bind's lookup order rather than the field order.
   */
  public ProjectDetailLoadingBinding(LinearLayout rootView,
      ImageView iconView, LottieAnimationView loadingAnimation, TextView titleText,
      View overlayView, ProjectDetailSweepTextView sweepText) {
    this.rootView = rootView;
    this.loadingAnimation = loadingAnimation;
    this.sweepText = sweepText;
    this.titleText = titleText;
    this.overlayView = overlayView;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailLoadingBinding bind(@NonNull View rootView) {
    // id_ is reassigned before each lookup. For example, if loading_overlay is absent after the
    // first three lookups succeed, the break leaves id_ at loading_overlay and the message names
    // it.
    int id_ = ResourceIds.loading_icon;
    missingId: {
      ImageView iconView = ViewBindings.findChildViewById(rootView, id_);
      if (iconView == null) {
        break missingId;
      }
      id_ = ResourceIds.loading_animation;
      // Assigning to LottieAnimationView, and to ProjectDetailSweepTextView below, means a view
      // found under the id but of another class throws ClassCastException, not the missing-id
      // exception.
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id_);
      if (loadingAnimation == null) {
        break missingId;
      }
      id_ = ResourceIds.loading_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id_);
      if (titleText == null) {
        break missingId;
      }
      id_ = ResourceIds.loading_overlay;
      View overlayView = ViewBindings.findChildViewById(rootView, id_);
      if (overlayView == null) {
        break missingId;
      }
      id_ = ResourceIds.loading_sweep_text;
      ProjectDetailSweepTextView sweepText = ViewBindings.findChildViewById(rootView, id_);
      if (sweepText == null) {
        break missingId;
      }

      return new ProjectDetailLoadingBinding((LinearLayout) rootView, iconView,
          loadingAnimation, titleText, overlayView, sweepText);
    }
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ProjectDetailLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceTypes.project_detail_loading, parent, false);
    // A true attachToParent with a null parent fails here, at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws with the root already added to parent.
    return bind(root);
  }
}
