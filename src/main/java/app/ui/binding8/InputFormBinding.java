/*
 * Holds typed references to the views of the input_form layout, so callers reach each field
 * without their own findViewById calls. inflate builds the view tree from ResourceTypes.input_form
 * and hands the root to bind. bind looks up each required child by its ResourceIds entry in a
 * fixed order and throws as soon as one is missing; otherwise it passes them all to the
 * constructor. The resulting object only stores references and keeps no other state, and getRoot
 * returns the LinearLayout that was inflated or passed to bind.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

/**
 * Every field is public, final and assigned once in the constructor, so a binding always points at
 * the tree it was built from; inflating the layout again needs a new binding.
 */
public final class InputFormBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to LinearLayout, so the layout's top
   * element must be a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText accountTypeInput;

  @NonNull
  public final TextView accountTypeLabel;

  @NonNull
  public final ImageButton accountTypeClearButton;

  @NonNull
  public final TextView companyNameLabel;

  @NonNull
  public final TextView companyIdLabel;

  @NonNull
  public final EditText companyIdInput;

  @NonNull
  public final TextView taxIdLabel;

  @NonNull
  public final TextView countryLabel;

  @NonNull
  public final LinearLayout countrySpinnerRow;

  @NonNull
  public final Spinner countryDropdown;

  @NonNull
  public final EditText cityInput;

  @NonNull
  public final TextView cityLabel;

  @NonNull
  public final EditText postCodeInput;

  @NonNull
  public final TextView postCodeLabel;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final EditText addressInput;

  @NonNull
  public final View separatorLine;

  @NonNull
  public final LinearLayout freeTierContainer;

  @NonNull
  public final ImageView freeTierIcon;

  @NonNull
  public final TextView freeTierDetailsText;

  @NonNull
  public final LinearLayout freeTierActions;

  @NonNull
  public final TextView freeTierCancelText;

  @NonNull
  public final TextView freeTierLearnMoreText;

  @NonNull
  public final ImageView freeTierSettingsIcon;

  @NonNull
  public final FrameLayout topNotificationBar;

  public InputFormBinding(@NonNull LinearLayout rootView, @NonNull EditText accountTypeInput,
      @NonNull TextView accountTypeLabel, @NonNull ImageButton accountTypeClearButton,
      @NonNull TextView companyNameLabel, @NonNull TextView companyIdLabel,
      @NonNull EditText companyIdInput, @NonNull TextView taxIdLabel,
      @NonNull TextView countryLabel, @NonNull LinearLayout countrySpinnerRow,
      @NonNull Spinner countryDropdown, @NonNull EditText cityInput, @NonNull TextView cityLabel,
      @NonNull EditText postCodeInput, @NonNull TextView postCodeLabel,
      @NonNull TextView addressLabel, @NonNull EditText addressInput, @NonNull View separatorLine,
      @NonNull LinearLayout freeTierContainer, @NonNull ImageView freeTierIcon,
      @NonNull TextView freeTierDetailsText, @NonNull LinearLayout freeTierActions,
      @NonNull TextView freeTierCancelText, @NonNull TextView freeTierLearnMoreText,
      @NonNull ImageView freeTierSettingsIcon, @NonNull FrameLayout topNotificationBar) {
    this.rootView = rootView;
    this.accountTypeInput = accountTypeInput;
    this.accountTypeLabel = accountTypeLabel;
    this.accountTypeClearButton = accountTypeClearButton;
    this.companyNameLabel = companyNameLabel;
    this.companyIdLabel = companyIdLabel;
    this.companyIdInput = companyIdInput;
    this.taxIdLabel = taxIdLabel;
    this.countryLabel = countryLabel;
    this.countrySpinnerRow = countrySpinnerRow;
    this.countryDropdown = countryDropdown;
    this.cityInput = cityInput;
    this.cityLabel = cityLabel;
    this.postCodeInput = postCodeInput;
    this.postCodeLabel = postCodeLabel;
    this.addressLabel = addressLabel;
    this.addressInput = addressInput;
    this.separatorLine = separatorLine;
    this.freeTierContainer = freeTierContainer;
    this.freeTierIcon = freeTierIcon;
    this.freeTierDetailsText = freeTierDetailsText;
    this.freeTierActions = freeTierActions;
    this.freeTierCancelText = freeTierCancelText;
    this.freeTierLearnMoreText = freeTierLearnMoreText;
    this.freeTierSettingsIcon = freeTierSettingsIcon;
    this.topNotificationBar = topNotificationBar;
  }

  /**
   * Satisfies ViewBinding by returning the same LinearLayout stored at construction; repeated
   * calls give the same instance.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the inflater has no parent to build the
   * root's LayoutParams from its layout_ attributes; the caller supplies them when adding the root
   * somewhere.
   */
  @NonNull
  public static InputFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can generate matching LayoutParams for the root;
    // attachToRoot is false so inflate returns the layout root itself rather than the parent,
    // which is the view bind needs.
    View root = inflater.inflate(ResourceTypes.input_form, parent,
        false);
    // Attaching is done by hand after inflation; a true flag with a null parent throws
    // NullPointerException here before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated copy of input_form. Each lookup goes through
   * ViewBindings.findChildViewById, which searches below rootView rather than matching rootView
   * itself. Assigning the result to a typed local casts it, so a view of the wrong class throws
   * ClassCastException at that line instead of reaching the missing-view error.
   */
  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // The first child view that cannot be found leaves the block with its id.
    int id;
    missingId: {
      // Lookup order only matters for the error: if city_input and address_input were both
      // missing, the break at city_input fires first and the message names city_input alone.
      id = ResourceIds.account_type_input;
      EditText accountTypeInput = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeInput == null) {
        break missingId;
      }

      id = ResourceIds.account_type_label;
      TextView accountTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeLabel == null) {
        break missingId;
      }

      id = ResourceIds.account_type_clear_button;
      ImageButton accountTypeClearButton = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeClearButton == null) {
        break missingId;
      }

      id = ResourceIds.company_name_label;
      TextView companyNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (companyNameLabel == null) {
        break missingId;
      }

      id = ResourceIds.company_id_label;
      TextView companyIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (companyIdLabel == null) {
        break missingId;
      }

      id = ResourceIds.company_id_input;
      EditText companyIdInput = ViewBindings.findChildViewById(rootView, id);
      if (companyIdInput == null) {
        break missingId;
      }

      id = ResourceIds.tax_id_label;
      TextView taxIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxIdLabel == null) {
        break missingId;
      }

      id = ResourceIds.country_label;
      TextView countryLabel = ViewBindings.findChildViewById(rootView, id);
      if (countryLabel == null) {
        break missingId;
      }

      id = ResourceIds.country_spinner_row;
      LinearLayout countrySpinnerRow = ViewBindings.findChildViewById(rootView, id);
      if (countrySpinnerRow == null) {
        break missingId;
      }

      id = ResourceIds.country_dropdown;
      Spinner countryDropdown = ViewBindings.findChildViewById(rootView, id);
      if (countryDropdown == null) {
        break missingId;
      }

      id = ResourceIds.city_input;
      EditText cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = ResourceIds.city_label;
      TextView cityLabel = ViewBindings.findChildViewById(rootView, id);
      if (cityLabel == null) {
        break missingId;
      }

      id = ResourceIds.post_code_input;
      EditText postCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (postCodeInput == null) {
        break missingId;
      }

      id = ResourceIds.post_code_label;
      TextView postCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (postCodeLabel == null) {
        break missingId;
      }

      id = ResourceIds.address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = ResourceIds.address_input;
      EditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = ResourceIds.separator_line;
      View separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = ResourceIds.free_tier_container;
      LinearLayout freeTierContainer = ViewBindings.findChildViewById(rootView, id);
      if (freeTierContainer == null) {
        break missingId;
      }

      id = ResourceIds.free_tier_icon;
      ImageView freeTierIcon = ViewBindings.findChildViewById(rootView, id);
      if (freeTierIcon == null) {
        break missingId;
      }

      id = ResourceIds.free_tier_details_text;
      TextView freeTierDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (freeTierDetailsText == null) {
        break missingId;
      }

      id = ResourceIds.free_tier_actions;
      LinearLayout freeTierActions = ViewBindings.findChildViewById(rootView, id);
      if (freeTierActions == null) {
        break missingId;
      }

      id = ResourceIds.free_tier_cancel_text;
      TextView freeTierCancelText = ViewBindings.findChildViewById(rootView, id);
      if (freeTierCancelText == null) {
        break missingId;
      }

      id = ResourceIds.free_tier_learn_more_text;
      TextView freeTierLearnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (freeTierLearnMoreText == null) {
        break missingId;
      }

      id = ResourceIds.free_tier_settings_icon;
      ImageView freeTierSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (freeTierSettingsIcon == null) {
        break missingId;
      }

      id = ResourceIds.top_notification_bar;
      FrameLayout topNotificationBar = ViewBindings.findChildViewById(rootView, id);
      if (topNotificationBar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; rootView is cast last, so a root
      // that is not a LinearLayout surfaces as ClassCastException only after all children were
      // found.
      return new InputFormBinding((LinearLayout) rootView, accountTypeInput, accountTypeLabel,
          accountTypeClearButton, companyNameLabel, companyIdLabel, companyIdInput, taxIdLabel,
          countryLabel, countrySpinnerRow, countryDropdown, cityInput, cityLabel, postCodeInput,
          postCodeLabel, addressLabel, addressInput, separatorLine, freeTierContainer, freeTierIcon,
          freeTierDetailsText, freeTierActions, freeTierCancelText, freeTierLearnMoreText,
          freeTierSettingsIcon, topNotificationBar);
    }
    // Turns the int id left by the failed lookup into its full resource name, in
    // package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning means callers never receive a partly filled binding; the
    // message carries only the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
