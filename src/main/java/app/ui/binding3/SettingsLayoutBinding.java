/*
 * Holds typed references to an inflated settings layout whose root is a LinearLayout, including
 * three SettingItemView rows. inflate builds the tree from LayoutIds.settingsLayout. bind looks up
 * five child views by ID in a fixed order and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

import com.altavik.feature.setting.SettingItemView;

public final class SettingsLayoutBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout rootView;
    public final ImageView icon;
    /**
     * Each of the three setting rows is a SettingItemView found under its own ViewIds constant; a
     * view of another class under those IDs throws ClassCastException in bind.
     */
    public final SettingItemView firstSetting;
    public final SettingItemView secondSetting;
    public final SettingItemView thirdSetting;
    public final LinearLayout footer;

    public SettingsLayoutBinding(LinearLayout rootView, ImageView icon, SettingItemView firstSetting,
                                 SettingItemView secondSetting, SettingItemView thirdSetting, LinearLayout footer) {
        this.rootView = rootView;
        this.icon = icon;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
        this.thirdSetting = thirdSetting;
        this.footer = footer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the settings root; a true attachToParent
        // then needs a non-null parent for addView.
        View root = inflater.inflate(LayoutIds.settingsLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsLayoutBinding bind(View rootView) {
        // id is updated before each lookup, so the exception below can name whichever view was
        // missing.
        int id = ViewIds.settingsIcon;
        ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds.settingsFirstItem;
            SettingItemView firstSettingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstSettingView != null) {
                id = ViewIds.settingsSecondItem;
                SettingItemView secondSettingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (secondSettingView != null) {
                    id = ViewIds.settingsThirdItem;
                    SettingItemView thirdSettingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (thirdSettingView != null) {
                        id = ViewIds.settingsFooter;
                        LinearLayout footerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (footerView != null) {
                            // Reached only when all five lookups succeed; the root is then cast,
                            // so a root other than a LinearLayout throws ClassCastException.
                            return new SettingsLayoutBinding((LinearLayout) rootView, iconView,
                                    firstSettingView, secondSettingView, thirdSettingView, footerView);
                        }
                    }
                }
            }
        }
        // Example: if the second setting row is missing after icon and the first row were found,
        // the message names ViewIds.settingsSecondItem's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
