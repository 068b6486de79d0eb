/*
 * Holds typed references to an inflated profile item whose root is a LinearLayout. inflate builds
 * the tree from LayoutIds.profileItem. bind then requires four child views, found by ID in the
 * order icon, content, title, footer, and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class ProfileItemBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout rootView;
    public final ImageView icon;
    public final LinearLayout contentLayout;
    public final TextView title;
    public final LinearLayout footer;

    public ProfileItemBinding(LinearLayout rootView, ImageView icon, LinearLayout contentLayout,
                              TextView title, LinearLayout footer) {
        this.rootView = rootView;
        this.icon = icon;
        this.contentLayout = contentLayout;
        this.title = title;
        this.footer = footer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProfileItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProfileItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the item root;
        // attachToParent true adds it afterwards and needs a non-null parent.
        View root = inflater.inflate(LayoutIds.profileItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileItemBinding bind(View rootView) {
        // id is reassigned before every lookup, so after a miss it still names the missing view
        // for the exception.
        int id = ViewIds.profileIcon;
        ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds.profileContent;
            LinearLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ViewIds.profileTitle;
                TextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (titleView != null) {
                    id = ViewIds.profileFooter;
                    LinearLayout footerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (footerView != null) {
                        // The root is cast only after all four lookups pass; a root that is not a
                        // LinearLayout throws ClassCastException here.
                        return new ProfileItemBinding((LinearLayout) rootView, iconView, contentLayout,
                                titleView, footerView);
                    }
                }
            }
        }
        // Example: a layout lacking profileTitle fails at the third lookup, and the message names
        // profileTitle's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
