/*
 * Binds the skill_toggle_item layout: a FrameLayout root with sixteen required descendants. They
 * are a SkillToggleSwitch, eight TextViews, four LinearLayouts, two ImageViews and one more
 * FrameLayout. Both inflate overloads build the tree and defer to bind, which resolves every id
 * once in a fixed order. It either returns the complete binding or throws naming the first view it
 * could not find. After that, callers reach each view through its public final field.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.widget.SkillToggleSwitch;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class SkillToggleItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final SkillToggleSwitch toggleSwitch;

  @NonNull
  public final ImageView skillIcon;

  @NonNull
  public final FrameLayout skillIconFrame;

  @NonNull
  public final TextView skillNameText;

  @NonNull
  public final TextView skillHintText;

  @NonNull
  public final LinearLayout skillCameraRow;

  @NonNull
  public final ImageView skillCameraIcon;

  @NonNull
  public final TextView skillCameraText;

  @NonNull
  public final LinearLayout skillCommonRow;

  @NonNull
  public final TextView skillCommonText;

  @NonNull
  public final TextView skillProgressText;

  @NonNull
  public final TextView skillTypeText;

  @NonNull
  public final TextView skillDynamicText;

  @NonNull
  public final LinearLayout skillDynamicRow;

  /**
   * Copies each argument into its field without checking any of them; the parameter order is the
   * order in which bind resolves the views.
   */
  public SkillToggleItemBinding(@NonNull FrameLayout rootView, @NonNull TextView actionButton,
      @NonNull LinearLayout actionRow, @NonNull SkillToggleSwitch toggleSwitch,
      @NonNull ImageView skillIcon, @NonNull FrameLayout skillIconFrame,
      @NonNull TextView skillNameText, @NonNull TextView skillHintText,
      @NonNull LinearLayout skillCameraRow, @NonNull ImageView skillCameraIcon,
      @NonNull TextView skillCameraText, @NonNull LinearLayout skillCommonRow,
      @NonNull TextView skillCommonText, @NonNull TextView skillProgressText,
      @NonNull TextView skillTypeText, @NonNull TextView skillDynamicText,
      @NonNull LinearLayout skillDynamicRow) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionRow = actionRow;
    this.toggleSwitch = toggleSwitch;
    this.skillIcon = skillIcon;
    this.skillIconFrame = skillIconFrame;
    this.skillNameText = skillNameText;
    this.skillHintText = skillHintText;
    this.skillCameraRow = skillCameraRow;
    this.skillCameraIcon = skillCameraIcon;
    this.skillCameraText = skillCameraText;
    this.skillCommonRow = skillCommonRow;
    this.skillCommonText = skillCommonText;
    this.skillProgressText = skillProgressText;
    this.skillTypeText = skillTypeText;
    this.skillDynamicText = skillDynamicText;
    this.skillDynamicRow = skillDynamicRow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkillToggleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless shorthand: the root gets no layout params from a parent and remains detached
    // until the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkillToggleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so inflate returns this layout's root; attaching afterwards with
    // addView keeps bind pointed at that root rather than at parent.
    View root = inflater.inflate(LayoutIds.skill_toggle_item, parent, false);
    // Passing true with a null parent fails at addView, which is called without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkillToggleItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; it is left at the failing id when control breaks out of
    // missingId.
    int id;
    missingId: {
      id = ViewIds.action_button;
      // Typed as TextView: the generic lookup casts on assignment, so a view of another class
      // under action_button throws ClassCastException instead of the missing-view error.
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.action_row;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = ViewIds.toggleSwitch;
      // The same assignment cast applies to SkillToggleSwitch: the view under toggleSwitch must be
      // that class or a subclass.
      SkillToggleSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ViewIds.skill_icon;
      ImageView skillIcon = ViewBindings.findChildViewById(rootView, id);
      if (skillIcon == null) {
        break missingId;
      }

      id = ViewIds.skill_icon_frame;
      FrameLayout skillIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (skillIconFrame == null) {
        break missingId;
      }

      id = ViewIds.skill_name_text;
      TextView skillNameText = ViewBindings.findChildViewById(rootView, id);
      if (skillNameText == null) {
        break missingId;
      }

      id = ViewIds.skillHintText;
      TextView skillHintText = ViewBindings.findChildViewById(rootView, id);
      if (skillHintText == null) {
        break missingId;
      }

      // Every row and text below is required; finding one does not excuse another, and the first
      // gap ends the search.
      id = ViewIds.skill_camera_row;
      LinearLayout skillCameraRow = ViewBindings.findChildViewById(rootView, id);
      if (skillCameraRow == null) {
        break missingId;
      }

      id = ViewIds.skill_camera_icon;
      ImageView skillCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (skillCameraIcon == null) {
        break missingId;
      }

      id = ViewIds.skill_camera_text;
      TextView skillCameraText = ViewBindings.findChildViewById(rootView, id);
      if (skillCameraText == null) {
        break missingId;
      }

      id = ViewIds.skill_common_row;
      LinearLayout skillCommonRow = ViewBindings.findChildViewById(rootView, id);
      if (skillCommonRow == null) {
        break missingId;
      }

      id = ViewIds.skill_common_text;
      TextView skillCommonText = ViewBindings.findChildViewById(rootView, id);
      if (skillCommonText == null) {
        break missingId;
      }

      id = ViewIds.skillProgressText;
      TextView skillProgressText = ViewBindings.findChildViewById(rootView, id);
      if (skillProgressText == null) {
        break missingId;
      }

      id = ViewIds.skillTypeText;
      TextView skillTypeText = ViewBindings.findChildViewById(rootView, id);
      if (skillTypeText == null) {
        break missingId;
      }

      // Example: if skill_dynamic_text is absent, fourteen lookups succeed first, id stays at
      // ViewIds.skill_dynamic_text, and skill_dynamic_row is never searched.
      id = ViewIds.skill_dynamic_text;
      TextView skillDynamicText = ViewBindings.findChildViewById(rootView, id);
      if (skillDynamicText == null) {
        break missingId;
      }

      id = ViewIds.skill_dynamic_row;
      LinearLayout skillDynamicRow = ViewBindings.findChildViewById(rootView, id);
      if (skillDynamicRow == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups found a view; the cast needs the root to be a
      // FrameLayout, matching getRoot's return type.
      return new SkillToggleItemBinding((FrameLayout) rootView, actionButton, actionRow,
          toggleSwitch, skillIcon, skillIconFrame, skillNameText, skillHintText, skillCameraRow,
          skillCameraIcon, skillCameraText, skillCommonRow, skillCommonText, skillProgressText,
          skillTypeText, skillDynamicText, skillDynamicRow);
    }
    // The id becomes its package:type/entry resource name for the NullPointerException; bind never
    // returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
