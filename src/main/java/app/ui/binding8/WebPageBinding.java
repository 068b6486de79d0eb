/*
 * Binds a web page screen rooted in a LinearLayout: a toolbar ConstraintLayout, avatar and logo
 * images, a close button, a title, a SkyWebContainer, a menu layout, a divider, six item texts and
 * a bottom frame. Either inflate overload leads into bind, which resolves all fifteen children by
 * ID in a fixed order. The first absent child ends the lookups and produces a NullPointerException
 * carrying its resource name. Otherwise the root is cast and the binding is built, with every
 * field set once.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.altavik.core.web.SkyWebContainer;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Typed as plain View, so any view class carrying the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final TextView item1Text;

  @NonNull
  public final TextView item2Text;

  @NonNull
  public final TextView item3Text;

  @NonNull
  public final TextView item4Text;

  @NonNull
  public final TextView item5Text;

  @NonNull
  public final TextView item6Text;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final SkyWebContainer webContainer;

  /**
   * Takes sixteen positional arguments in lookup order. The six item TextViews and titleText are
   * interchangeable to the compiler, so the order must match bind exactly.
   */
  public WebPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull ImageButton closeButton, @NonNull SkyWebContainer webContainer,
      @NonNull TextView titleText, @NonNull ConstraintLayout toolbar,
      @NonNull LinearLayout menuLayout, @NonNull View divider, @NonNull TextView item1Text,
      @NonNull TextView item2Text, @NonNull TextView item3Text, @NonNull TextView item4Text,
      @NonNull TextView item5Text, @NonNull TextView item6Text, @NonNull ImageView logoImage,
      @NonNull FrameLayout bottomFrame) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.bottomFrame = bottomFrame;
    this.closeButton = closeButton;
    this.divider = divider;
    this.menuLayout = menuLayout;
    this.item1Text = item1Text;
    this.item2Text = item2Text;
    this.item3Text = item3Text;
    this.item4Text = item4Text;
    this.item5Text = item5Text;
    this.item6Text = item6Text;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root typed as LinearLayout rather than View.
    return rootView;
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params here. Attaching is the explicit addView step, which
    // needs parent to be non-null.
    View root = inflater.inflate(ResourceTypes.web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its ID for the error below.
    int id;
    // id trails each lookup. If item4Text is the first missing view, the seven views and three
    // items before it were found, and the message names item4Text.
    missingId: {
      id = ResourceIds.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIds.webContainer;
      // The lookup is generic in its result type, so assigning to SkyWebContainer types the found
      // view. A view of another class under this ID fails with ClassCastException.
      SkyWebContainer webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = ResourceIds.webTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.item1Text;
      TextView item1Text = ViewBindings.findChildViewById(rootView, id);
      if (item1Text == null) {
        break missingId;
      }

      id = ResourceIds.item2Text;
      TextView item2Text = ViewBindings.findChildViewById(rootView, id);
      if (item2Text == null) {
        break missingId;
      }

      id = ResourceIds.item3Text;
      TextView item3Text = ViewBindings.findChildViewById(rootView, id);
      if (item3Text == null) {
        break missingId;
      }

      id = ResourceIds.item4Text;
      TextView item4Text = ViewBindings.findChildViewById(rootView, id);
      if (item4Text == null) {
        break missingId;
      }

      id = ResourceIds.item5Text;
      TextView item5Text = ViewBindings.findChildViewById(rootView, id);
      if (item5Text == null) {
        break missingId;
      }

      id = ResourceIds.item6Text;
      TextView item6Text = ViewBindings.findChildViewById(rootView, id);
      if (item6Text == null) {
        break missingId;
      }

      id = ResourceIds.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ResourceIds.bottomFrame;
      FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      // Reached only when all fifteen views exist. The LinearLayout cast of the root is the last
      // check.
      return new WebPageBinding((LinearLayout) rootView, avatarImage, closeButton, webContainer,
          titleText, toolbar, menuLayout, divider, item1Text, item2Text, item3Text, item4Text,
          item5Text, item6Text, logoImage, bottomFrame);
    }
    // Turns the stored numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
