/*
 * Binds the Lottie loading layout, a FrameLayout root with a header LinearLayout, a title text, a
 * loading indicator and a Lottie animation view. inflate builds the tree from
 * LayoutIds.lottieLoading, and bind resolves the four children by ID. If any child is missing,
 * bind throws a NullPointerException naming the first absent ID instead of returning a partial
 * binding. References are final once the constructor runs.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.altavik.core.ui.loading.SkyLoadingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class LottieLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SkyLoadingView loadingView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters are ordered header, title, loading view, Lottie view, the same sequence bind uses.
   */
  public LottieLoadingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout headerLayout,
      @NonNull TextView titleText, @NonNull SkyLoadingView loadingView,
      @NonNull LottieAnimationView lottieView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.headerLayout = headerLayout;
    this.lottieView = lottieView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created with parent's layout params but not added. The addView call below
    // attaches it when attachToParent is true.
    View root = inflater.inflate(LayoutIds.lottieLoading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for failed lookups. Because id is updated before
    // each search, the error path knows which ID was missing.
    missingId: {
      id = ViewIds.lottieLoadingHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.lottieLoadingTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.lottieLoadingLoadingView;
      SkyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ViewIds.lottieLoadingLottieView;
      // The Lottie view is looked up last. For example, a layout lacking only this view still runs
      // the three earlier lookups before failing with the Lottie view's ID.
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      // The cast means the layout root has to be a FrameLayout.
      return new LottieLoadingBinding((FrameLayout) rootView, headerLayout, titleText, loadingView,
          lottieView);
    }
    // getResourceName expands the ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
