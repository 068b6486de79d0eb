/*
 * Binds a skill row layout's seven child views, a toggle switch, title, icon, subtitle, arrow,
 * status and value, to typed fields. inflate builds the layout, optionally adds it to the parent,
 * and hands it to bind. bind looks the children up in a fixed order and throws for the first one
 * not found, so a partly bound object is never returned.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import com.altavik.core.ui.widget.SkillToggleSwitch;

public final class SkillItemBinding implements androidx.viewbinding.ViewBinding {
  public final LinearLayout rootView;

  public final SkillToggleSwitch toggle;

  public final TextView title;

  public final ImageView icon;

  public final TextView subtitle;

  public final ImageView arrow;

  public final TextView status;

  public final TextView value;

  public SkillItemBinding(LinearLayout rootView, SkillToggleSwitch toggle,
      TextView title, ImageView icon, TextView subtitle,
      ImageView arrow, TextView status, TextView value) {
    this.rootView = rootView;
    this.toggle = toggle;
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
    this.arrow = arrow;
    this.status = status;
    this.value = value;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SkillItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the row's root; the row is added to parent only when
    // attachToParent is true, and parent must be non-null then.
    View root = inflater.inflate(LayoutIds.skillItemLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SkillItemBinding bind(View rootView) {
    int id;
    missingId: {
      // The lookups run in field order; each one stores its id first, so if, say, the icon is
      // missing, id holds skillIconId when control breaks out of the block.
      id = ViewIds.skillToggleId;
      SkillToggleSwitch toggle = (SkillToggleSwitch) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = ViewIds.skillTitleId;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.skillIconId;
      ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.skillSubtitleId;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.skillArrowId;
      ImageView arrow = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = ViewIds.skillStatusId;
      TextView status = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = ViewIds.skillValueId;
      TextView value = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // All seven children were found; the root itself is cast to LinearLayout, so a different
      // root type fails here with a ClassCastException.
      return new SkillItemBinding((LinearLayout) rootView, toggle, title, icon, subtitle, arrow,
          status, value);
    }
    // The numeric id becomes a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
