/*
 * Holds typed references to a LinearLayout root and thirteen required children: three
 * ProjectDetailMcpEmailChipInputView inputs, two EditTexts, four TextViews, a back ImageButton, an
 * ImageView, a divider and a FrameLayout. inflate creates the project_detail_mcp_email layout and
 * passes its root to bind. bind resolves every child by id in a fixed order and either returns a
 * fully populated binding or throws, naming the first id not found. Fields are final, so the
 * references stay fixed for the binding's lifetime.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailChipInputView;

public final class ProjectDetailMcpEmailBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ProjectDetailMcpEmailChipInputView ccEmailInput;

  public final EditText primaryEmailField;

  public final ProjectDetailMcpEmailChipInputView primaryEmailInput;

  public final ImageButton backButton;

  public final ProjectDetailMcpEmailChipInputView secondaryEmailInput;

  public final EditText secondaryEmailField;

  public final TextView errorText;

  public final TextView helperText;

  public final TextView hintText;

  public final TextView labelText;

  public final View divider;

  public final ImageView iconView;

  public final FrameLayout containerLayout;

  /**
   * The constructor takes arguments in bind's lookup order. The three chip inputs, two EditTexts
   * and four TextViews each share a type, so swapped arguments compile but attach fields to the
   * wrong views.
   */
  public ProjectDetailMcpEmailBinding(LinearLayout rootView,
      ImageButton backButton, ProjectDetailMcpEmailChipInputView primaryEmailInput,
      EditText primaryEmailField, ProjectDetailMcpEmailChipInputView secondaryEmailInput,
      View divider, TextView labelText, TextView hintText, TextView errorText,
      EditText secondaryEmailField, TextView helperText,
      ProjectDetailMcpEmailChipInputView ccEmailInput, ImageView iconView,
      FrameLayout containerLayout) {
    // No null checks here; only bind guarantees that each reference is non-null.
    this.rootView = rootView;
    this.backButton = backButton;
    this.primaryEmailInput = primaryEmailInput;
    this.primaryEmailField = primaryEmailField;
    this.secondaryEmailInput = secondaryEmailInput;
    this.divider = divider;
    this.labelText = labelText;
    this.hintText = hintText;
    this.errorText = errorText;
    this.secondaryEmailField = secondaryEmailField;
    this.helperText = helperText;
    this.ccEmailInput = ccEmailInput;
    this.iconView = iconView;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDetailMcpEmailBinding bind(@NonNull View rootView) {
    // id_ is reassigned before each lookup, so when a lookup returns null, the break leaves id_
    // pointing at the absent view.
    int id_ = ResourceIds.mcp_email_back_button;
    missingId: {
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id_);
      if (backButton == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_primary_input;
      // The result is assigned straight to the custom view type. If a view with this id exists but
      // is of another class, the assignment throws ClassCastException rather than breaking to the
      // missing-id path.
      ProjectDetailMcpEmailChipInputView primaryEmailInput = ViewBindings.findChildViewById(rootView, id_);
      if (primaryEmailInput == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_primary_field;
      EditText primaryEmailField = ViewBindings.findChildViewById(rootView, id_);
      if (primaryEmailField == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_secondary_input;
      ProjectDetailMcpEmailChipInputView secondaryEmailInput = ViewBindings.findChildViewById(rootView, id_);
      if (secondaryEmailInput == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_divider;
      View divider = ViewBindings.findChildViewById(rootView, id_);
      if (divider == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id_);
      if (labelText == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id_);
      if (hintText == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id_);
      if (errorText == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_secondary_field;
      EditText secondaryEmailField = ViewBindings.findChildViewById(rootView, id_);
      if (secondaryEmailField == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_helper_text;
      TextView helperText = ViewBindings.findChildViewById(rootView, id_);
      if (helperText == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_cc_input;
      ProjectDetailMcpEmailChipInputView ccEmailInput = ViewBindings.findChildViewById(rootView, id_);
      if (ccEmailInput == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id_);
      if (iconView == null) {
        break missingId;
      }
      id_ = ResourceIds.mcp_email_container;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id_);
      if (containerLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found.
      return new ProjectDetailMcpEmailBinding((LinearLayout) rootView, backButton,
          primaryEmailInput, primaryEmailField, secondaryEmailInput, divider, labelText, hintText,
          errorText, secondaryEmailField, helperText, ccEmailInput, iconView, containerLayout);
    }
    // For example, if every lookup through mcp_email_helper_text succeeds but mcp_email_cc_input
    // is absent, id_ equals mcp_email_cc_input and the message ends with that resource name.
    String resourceName = rootView.getResources().getResourceName(id_);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ProjectDetailMcpEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller decides where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectDetailMcpEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root, which bind
    // needs. Attaching is done separately below.
    View root = inflater.inflate(ResourceTypes.project_detail_mcp_email, parent, false);
    // A true attachToParent with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
