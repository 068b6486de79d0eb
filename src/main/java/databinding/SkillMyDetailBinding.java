/*
 * Binds the skill detail layout: the root LinearLayout plus fifteen required child views. These
 * range from back and more icons and the name, key, author, updated and description texts to the
 * auto-invoke and file-view rows and a bottom bar. inflate produces the root, and bind looks up
 * each child in a fixed order and throws on the first missing id. Once constructed, every field is
 * non-null and never reassigned. Several fields are named for a role rather than their id, and the
 * lookups in bind give the mapping.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altavik.core.ui.widget.SkillToggleSwitch;

/**
 * View binding of layout/skill_my_detail_activity.xml (SkillMyDetailActivity)
 */
public final class SkillMyDetailBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Holds the view with id skill_my_detail_back.
     */
    public final ImageView icon;
    public final ImageView skillMyDetailMore;
    /**
     * Holds the view with id skill_my_detail_name.
     */
    public final TextView valueText;
    public final TextView skillMyDetailSkillKey;
    public final LinearLayout skillMyDetailMetaRow;
    public final TextView skillMyDetailAuthor;
    /**
     * Typed as a plain View, so only View-level calls apply without a cast. bind still requires it
     * like every other child.
     */
    public final View skillMyDetailDivider;
    public final TextView skillMyDetailUpdated;
    public final TextView skillMyDetailDescription;
    public final LinearLayout skillMyDetailAutoInvokeRow;
    /**
     * Holds the view with id skill_my_detail_auto_invoke, typed as SkillToggleSwitch.
     */
    public final SkillToggleSwitch toggleSwitch;
    public final LinearLayout skillMyDetailViewFileRow;
    public final LinearLayout skillMyDetailBottomBar;
    /**
     * Holds the view with id skill_my_detail_use, a LinearLayout.
     */
    public final LinearLayout footerRow;
    /**
     * Holds the view with id skill_my_detail_use_text.
     */
    public final TextView descText;

    private SkillMyDetailBinding(LinearLayout rootView, ImageView icon, ImageView skillMyDetailMore, TextView valueText, TextView skillMyDetailSkillKey, LinearLayout skillMyDetailMetaRow, TextView skillMyDetailAuthor, View skillMyDetailDivider, TextView skillMyDetailUpdated, TextView skillMyDetailDescription, LinearLayout skillMyDetailAutoInvokeRow, SkillToggleSwitch toggleSwitch, LinearLayout skillMyDetailViewFileRow, LinearLayout skillMyDetailBottomBar, LinearLayout footerRow, TextView descText) {
        this.rootView = rootView;
        this.icon = icon;
        this.skillMyDetailMore = skillMyDetailMore;
        this.valueText = valueText;
        this.skillMyDetailSkillKey = skillMyDetailSkillKey;
        this.skillMyDetailMetaRow = skillMyDetailMetaRow;
        this.skillMyDetailAuthor = skillMyDetailAuthor;
        this.skillMyDetailDivider = skillMyDetailDivider;
        this.skillMyDetailUpdated = skillMyDetailUpdated;
        this.skillMyDetailDescription = skillMyDetailDescription;
        this.skillMyDetailAutoInvokeRow = skillMyDetailAutoInvokeRow;
        this.toggleSwitch = toggleSwitch;
        this.skillMyDetailViewFileRow = skillMyDetailViewFileRow;
        this.skillMyDetailBottomBar = skillMyDetailBottomBar;
        this.footerRow = footerRow;
        this.descText = descText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so nothing is attached and the root's layout_ attributes are not
     * turned into LayoutParams.
     */
    public static SkillMyDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because addView is called on it directly.
     * The parent passed to inflate only shapes the LayoutParams.
     */
    public static SkillMyDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.skill_my_detail_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SkillMyDetailBinding bind(View rootView) {
        // Holds the id of the lookup in progress. The initial 0 is overwritten before any break
        // can happen.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.skill_my_detail_back;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_more;
            ImageView skillMyDetailMore = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailMore == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_name;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_skill_key;
            TextView skillMyDetailSkillKey = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailSkillKey == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_meta_row;
            LinearLayout skillMyDetailMetaRow = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailMetaRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_author;
            TextView skillMyDetailAuthor = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailAuthor == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_divider;
            View skillMyDetailDivider = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailDivider == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_updated;
            TextView skillMyDetailUpdated = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailUpdated == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_description;
            TextView skillMyDetailDescription = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailDescription == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_auto_invoke_row;
            LinearLayout skillMyDetailAutoInvokeRow = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailAutoInvokeRow == null) {
                break missingId;
            }
            // findChildViewById returns a generic type that is cast to SkillToggleSwitch at this
            // assignment. A view of another type under this id throws ClassCastException here, not
            // the missing-id error.
            id = com.fenvetra.tiangong.R.id.skill_my_detail_auto_invoke;
            SkillToggleSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
            if (toggleSwitch == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_view_file_row;
            LinearLayout skillMyDetailViewFileRow = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailViewFileRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_bottom_bar;
            LinearLayout skillMyDetailBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (skillMyDetailBottomBar == null) {
                break missingId;
            }
            // Example: if the use row exists but its text does not, every earlier lookup has
            // passed and the exception names skill_my_detail_use_text, the last id checked.
            id = com.fenvetra.tiangong.R.id.skill_my_detail_use;
            LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
            if (footerRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_my_detail_use_text;
            TextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }
            // The sixteen arguments must sit in constructor order. Many neighbours share a type,
            // such as the author, updated and description TextViews, so a swap compiles silently.
            return new SkillMyDetailBinding((LinearLayout) rootView, icon, skillMyDetailMore, valueText, skillMyDetailSkillKey, skillMyDetailMetaRow, skillMyDetailAuthor, skillMyDetailDivider, skillMyDetailUpdated, skillMyDetailDescription, skillMyDetailAutoInvokeRow, toggleSwitch, skillMyDetailViewFileRow, skillMyDetailBottomBar, footerRow, descText);
        }
        // The name comes back as package:id/entry, so the message points at the exact child that
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
