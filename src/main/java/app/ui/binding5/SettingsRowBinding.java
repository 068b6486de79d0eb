/*
 * Gives typed access to a settings row layout: a LinearLayout root with header and body rows and
 * an icon. inflate builds the layout from its resource and calls bind. bind finds the three
 * children in order and throws, naming the first one that is missing.
 */
package app.ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.avatar.ResIdsString;
import app.avatar.ResIdsView;

public final class SettingsRowBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final LinearLayout headerRow;
    @NonNull public final LinearLayout bodyRow;
    @NonNull public final ImageView iconView;

    public SettingsRowBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout headerRow,
            @NonNull LinearLayout bodyRow,
            @NonNull ImageView iconView) {
        this.root = root;
        this.headerRow = headerRow;
        this.bodyRow = bodyRow;
        this.iconView = iconView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached form: no parent layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsRowBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the row's own root comes back; parent, when given, only
        // supplies layout params at this step.
        View root = inflater.inflate(ResIdsString.SETTINGS_ROW_LAYOUT, parent, false);
        // attachToParent true needs a non-null parent, or a NullPointerException is thrown.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static SettingsRowBinding bind(@NonNull View rootView) {
        int id;
        // Runs once; each failed lookup breaks to the throw with id naming the view just tried.
        do {
        id = ResIdsView.settingsHeaderRow;
        LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
        if (headerRow == null) break;
        id = ResIdsView.settingsBodyRow;
        LinearLayout bodyRow = ViewBindings.findChildViewById(rootView, id);
        if (bodyRow == null) break;
        id = ResIdsView.settingsIcon;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) break;
        // The root is cast to LinearLayout; any other root type throws ClassCastException.
        return new SettingsRowBinding((LinearLayout) rootView, headerRow, bodyRow, iconView);
        } while (false);
        // Example: if the header and body rows exist but the icon does not, id is settingsIcon and
        // the message ends with its resource name.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}
