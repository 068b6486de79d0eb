/*
 * Exposes typed references to a FrameLayout root and its children: a
 * ProjectDetailMaxHeightScrollView, four LinearLayouts, three ImageButtons and four TextViews.
 * bind looks up twelve children by id in a fixed order and throws, naming the first one not found.
 * frameContainer is not looked up; it is the root itself.
 */
package app.ui.binding8;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import com.altavik.feature.project_detail.common.ui.widget.ProjectDetailMaxHeightScrollView;

public final class ProjectDetailScreenBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final LinearLayout actionLayout;

  public final LinearLayout bottomLayout;

  public final ImageButton closeButton;

  public final LinearLayout contentLayout;

  public final LinearLayout topLayout;

  public final ProjectDetailMaxHeightScrollView scrollView;

  public final TextView descriptionText;

  /**
   * Holds the same object as rootView, because bind sets it from the root cast rather than from a
   * child lookup.
   */
  public final FrameLayout frameContainer;

  public final ImageButton backButton;

  public final TextView footerText;

  public final TextView titleText;

  public final ImageButton menuButton;

  public final TextView subtitleText;

  /**
   * Parameter order follows bind's lookup order. The four TextViews, three ImageButtons and four
   * LinearLayouts each share a type, so swapped arguments compile but bind the wrong views.
   */
  public ProjectDetailScreenBinding(FrameLayout rootView, LinearLayout topLayout,
      ProjectDetailMaxHeightScrollView scrollView, LinearLayout bottomLayout,
      ImageButton closeButton, LinearLayout actionLayout, LinearLayout contentLayout,
      TextView titleText, ImageButton menuButton, FrameLayout frameContainer,
      ImageButton backButton, TextView subtitleText, TextView descriptionText, TextView footerText) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.scrollView = scrollView;
    this.bottomLayout = bottomLayout;
    this.closeButton = closeButton;
    this.actionLayout = actionLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.menuButton = menuButton;
    this.frameContainer = frameContainer;
    this.backButton = backButton;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailScreenBinding bind(@NonNull View rootView) {
    // id_ is reassigned before each lookup, so a break leaves it at the id of the absent view.
    int id_ = ResourceIds.screen_top_layout;
    missingId: {
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id_);
      if (topLayout == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_scroll_view;
      // Assigning to the custom scroll view type means a view with this id but of another class
      // throws ClassCastException instead of reaching the missing-id path.
      ProjectDetailMaxHeightScrollView scrollView = ViewBindings.findChildViewById(rootView, id_);
      if (scrollView == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id_);
      if (bottomLayout == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id_);
      if (closeButton == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id_);
      if (actionLayout == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id_);
      if (contentLayout == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id_);
      if (titleText == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_menu_button;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id_);
      if (menuButton == null) {
        break missingId;
      }
      // The root is cast here, between lookups. A root that is not a FrameLayout therefore throws
      // ClassCastException before the back, subtitle, description and footer views are checked.
      FrameLayout frameContainer = (FrameLayout) rootView;
      id_ = ResourceIds.screen_back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id_);
      if (backButton == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id_);
      if (subtitleText == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id_);
      if (descriptionText == null) {
        break missingId;
      }
      id_ = ResourceIds.screen_footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id_);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast again for rootView, so the binding has two fields that refer to the same
      // view.
      return new ProjectDetailScreenBinding((FrameLayout) rootView, topLayout, scrollView,
          bottomLayout, closeButton, actionLayout, contentLayout, titleText, menuButton,
          frameContainer, backButton, subtitleText, descriptionText, footerText);
    }
    // For example, if the first nine lookups succeed but screen_subtitle_text is absent, id_
    // equals screen_subtitle_text and the message names it.
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
