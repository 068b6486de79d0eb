/*
 * Wraps the lottie_overlay layout: a FrameLayout root holding an icon, a LottieAnimationView, a
 * text view and two inner frames. Both inflate overloads funnel into bind, which looks each child
 * up once and returns a binding only when all five are present.
 */
package app.ui.binding11;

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

import com.airbnb.lottie.LottieAnimationView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class LottieOverlayBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final TextView textView;

  public LottieOverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView icon, @NonNull LottieAnimationView animationView,
      @NonNull FrameLayout overlayFrame, @NonNull TextView textView) {
    this.rootView = rootView;
    this.frame = frame;
    this.icon = icon;
    this.animationView = animationView;
    this.overlayFrame = overlayFrame;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the inflated root gets no layout params from a parent and stays detached
    // until the caller adds getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so root is always the layout's own top view. Attaching,
    // when asked, is a separate step that needs a non-null parent.
    View root = inflater.inflate(LayoutIds.lottie_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieOverlayBinding bind(@NonNull View rootView) {
    // Lookups run in field order and stop at the first absent view; views after it are not
    // searched.
    int id;
    missingId: {
      id = ViewIds.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = ViewIds.overlayFrame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = ViewIds.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast requires a FrameLayout at the top of
      // the layout.
      return new LottieOverlayBinding((FrameLayout) rootView, frame, icon, animationView,
          overlayFrame, textView);
    }
    // getResourceName yields the package:type/entry form of id, so the exception names the absent
    // view readably. A missing view never produces a null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
