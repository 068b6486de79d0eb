/*
 * Wraps an inflated info row in typed references to its root and child views. inflate builds the
 * view tree from the project_detail_info layout and passes its root to bind. bind looks up each
 * child by id, one at a time, and returns a binding only when every lookup succeeds; otherwise it
 * throws, naming the first absent id. All fields are final and set once by the constructor, so a
 * binding never changes which views it refers to.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.fenvetra.tiangong.R;

/**
 * Typed references for an info row whose root is a ConstraintLayout. bind requires all nineteen
 * child views.
 */
public final class ProjectDetailInfoBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView arrowIcon;

  public final ImageView badgeIcon;

  public final ImageView iconView;

  public final LinearLayout contentLayout;

  public final LinearLayout footerLayout;

  public final View divider;

  public final TextView detailText;

  public final TextView extraText;

  public final TextView statusText;

  public final TextView labelText;

  public final TextView subtitleText;

  public final TextView titleText;

  public final TextView valueText;

  public final TextView projectDetailLandeMexEmailParam;

  public final TextView projectDetailLandeMexEmailSubject;

  public final TextView projectDetailLandeMexEmailRecipient;

  public final TextView projectDetailLandeMexEmailBody;

  public final LinearLayout projectDetailLandeMexEmailPreview;

  public final ImageView projectDetailLandeMexEmailViewArrow;

  /**
   * Parameters follow bind's lookup order, not field declaration order. Many share the type
   * TextView, so swapping two arguments compiles and silently binds the wrong view.
   */
  public ProjectDetailInfoBinding(ConstraintLayout rootView, TextView titleText, View divider,
      ImageView iconView, TextView labelText, LinearLayout contentLayout, TextView valueText,
      TextView subtitleText, TextView statusText, ImageView arrowIcon, TextView detailText,
      TextView extraText, ImageView badgeIcon, LinearLayout footerLayout,
      TextView projectDetailLandeMexEmailParam, TextView projectDetailLandeMexEmailSubject,
      TextView projectDetailLandeMexEmailRecipient, TextView projectDetailLandeMexEmailBody,
      LinearLayout projectDetailLandeMexEmailPreview, ImageView projectDetailLandeMexEmailViewArrow) {
    // Stores each reference as given, with no null checks; the not-null guarantee comes only from
    // bind.
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.badgeIcon = badgeIcon;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.divider = divider;
    this.detailText = detailText;
    this.extraText = extraText;
    this.statusText = statusText;
    this.labelText = labelText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
    this.projectDetailLandeMexEmailParam = projectDetailLandeMexEmailParam;
    this.projectDetailLandeMexEmailSubject = projectDetailLandeMexEmailSubject;
    this.projectDetailLandeMexEmailRecipient = projectDetailLandeMexEmailRecipient;
    this.projectDetailLandeMexEmailBody = projectDetailLandeMexEmailBody;
    this.projectDetailLandeMexEmailPreview = projectDetailLandeMexEmailPreview;
    this.projectDetailLandeMexEmailViewArrow = projectDetailLandeMexEmailViewArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as the root passed to bind, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ProjectDetailInfoBinding bind(@NonNull View rootView) {
    // id_ is updated before every lookup, so on a jump out of the block it names the view that was
    // not found.
    int id_ = ResourceIds.info_title_text;
    // Any null result breaks out of this block to the throw. The end of the block is never reached
    // by falling through, because it ends in a return.
    missingId: {
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself. If rootView is not a ViewGroup, it returns null and this first lookup fails.
      TextView titleText = ViewBindings.findChildViewById(rootView, id_);
      if (titleText == null) {
        break missingId;
      }
      id_ = ResourceIds.info_divider;
      View divider = ViewBindings.findChildViewById(rootView, id_);
      if (divider == null) {
        break missingId;
      }
      id_ = ResourceIds.info_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id_);
      if (iconView == null) {
        break missingId;
      }
      id_ = ResourceIds.info_label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id_);
      if (labelText == null) {
        break missingId;
      }
      id_ = ResourceIds.info_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id_);
      if (contentLayout == null) {
        break missingId;
      }
      id_ = ResourceIds.info_value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id_);
      if (valueText == null) {
        break missingId;
      }
      id_ = ResourceIds.info_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id_);
      if (subtitleText == null) {
        break missingId;
      }
      id_ = ResourceIds.info_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id_);
      if (statusText == null) {
        break missingId;
      }
      id_ = ResourceIds.info_arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id_);
      if (arrowIcon == null) {
        break missingId;
      }
      id_ = ResourceIds.info_detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id_);
      if (detailText == null) {
        break missingId;
      }
      id_ = ResourceIds.info_extra_text;
      TextView extraText = ViewBindings.findChildViewById(rootView, id_);
      if (extraText == null) {
        break missingId;
      }
      id_ = ResourceIds.info_badge_icon;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id_);
      if (badgeIcon == null) {
        break missingId;
      }
      id_ = ResourceIds.info_footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id_);
      if (footerLayout == null) {
        break missingId;
      }
      // The remaining six ids are taken from R.id instead of ResourceIds. The error path still
      // resolves them through getResourceName in the same way.
      id_ = R.id.project_detail_lande_mex_email_param;
      TextView emailParam = ViewBindings.findChildViewById(rootView, id_);
      if (emailParam == null) {
        break missingId;
      }
      id_ = R.id.project_detail_lande_mex_email_subject;
      TextView emailSubject = ViewBindings.findChildViewById(rootView, id_);
      if (emailSubject == null) {
        break missingId;
      }
      id_ = R.id.project_detail_lande_mex_email_recipient;
      TextView emailRecipient = ViewBindings.findChildViewById(rootView, id_);
      if (emailRecipient == null) {
        break missingId;
      }
      id_ = R.id.project_detail_lande_mex_email_body;
      TextView emailBody = ViewBindings.findChildViewById(rootView, id_);
      if (emailBody == null) {
        break missingId;
      }
      id_ = R.id.project_detail_lande_mex_email_preview;
      LinearLayout emailPreview = ViewBindings.findChildViewById(rootView, id_);
      if (emailPreview == null) {
        break missingId;
      }
      id_ = R.id.project_detail_lande_mex_email_view_arrow;
      ImageView emailViewArrow = ViewBindings.findChildViewById(rootView, id_);
      if (emailViewArrow == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only once every child is found, so a root of another
      // type throws ClassCastException here rather than the NullPointerException below.
      return new ProjectDetailInfoBinding((ConstraintLayout) rootView, titleText, divider,
          iconView, labelText, contentLayout, valueText, subtitleText, statusText, arrowIcon,
          detailText, extraText, badgeIcon, footerLayout, emailParam, emailSubject, emailRecipient,
          emailBody, emailPreview, emailViewArrow);
    }
    // Reached only through a break. For example, if the first eleven lookups succeed and
    // info_badge_icon is absent, id_ equals info_badge_icon and the message ends with that
    // resource's full name.
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ProjectDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout parameters for
    // the root. It also keeps the returned view equal to the layout's own root, which bind can
    // then cast.
    View root = inflater.inflate(ResourceTypes.project_detail_info, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required id, so a layout change that drops one
    // of these views fails here, at inflate time.
    return bind(root);
  }
}
