/*
 * Binds a toolbar row rooted in a LinearLayout, exposing a back button, title, subtitle and count
 * texts, an actions layout, an icon image and a footer frame as final fields. The one-argument
 * inflate delegates with a null parent and no attachment. The three-argument form inflates against
 * parent for layout params, adds the view when asked, and calls bind. bind finds each child by ID,
 * stops at the first one that is absent and throws an error naming it; otherwise it casts the root
 * and constructs the binding.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Argument order mirrors bind's lookups. titleText, subtitleText and countText are all
   * TextViews, so misordering them still compiles and cross-wires them.
   */
  public ToolbarRowBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull LinearLayout actionsLayout, @NonNull TextView countText,
      @NonNull ImageView iconImage, @NonNull FrameLayout footerFrame) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.actionsLayout = actionsLayout;
    this.countText = countText;
    this.footerFrame = footerFrame;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceTypes.toolbar_row, parent, false);
    // Only reached with attachToParent true, where parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarRowBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its ID for the error below.
    int id;
    // The sequence runs from backButton through footerFrame. If, say, actionsLayout is missing,
    // the first three views were found and the error names actionsLayout.
    missingId: {
      id = ResourceIds.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Title, subtitle, icon and footer use toolbar-prefixed IDs, which are distinct from the
      // footer and title IDs used by the card, header and player bindings.
      id = ResourceIds.toolbarTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.toolbarSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.actionsLayout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = ResourceIds.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIds.toolbarIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.toolbarFooterFrame;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      // The LinearLayout cast follows the lookups, so a missing child is reported before a wrong
      // root type.
      return new ToolbarRowBinding((LinearLayout) rootView, backButton, titleText, subtitleText,
          actionsLayout, countText, iconImage, footerFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
