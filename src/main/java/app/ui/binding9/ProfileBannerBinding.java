/*
 * Binds the profile banner layout, a FrameLayout root holding title, subtitle and action TextViews
 * and an icon ImageView. inflate builds fragment_profile_banner and may attach it, and bind
 * resolves the four children in a fixed order. The resulting fields give callers direct access to
 * each view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileBannerBinding implements ViewBinding {
    public final TextView action;
    public final FrameLayout container;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView title;

    /**
     * title, subtitle and action are all TextViews, so the positional call in bind must keep this
     * exact order. Otherwise the fields would point at the wrong views without a compile error.
     */
    public ProfileBannerBinding(FrameLayout container, TextView title, TextView subtitle, ImageView icon, TextView action) {
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.action = action;
    }

    public static ProfileBannerBinding bind(View view) {
        // Lookups stop at the first missing view, and i keeps that view's id. With title, subtitle
        // and icon present but action absent, the message names profile_banner_action.
        int i = ViewIds.profile_banner_title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, i);
        if (title != null) {
            i = ViewIds.profile_banner_subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(view, i);
            if (subtitle != null) {
                i = ViewIds.profile_banner_icon;
                ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
                if (icon != null) {
                    i = ViewIds.profile_banner_action;
                    TextView action = (TextView) ViewBindings.findChildViewById(view, i);
                    if (action != null) {
                        return new ProfileBannerBinding((FrameLayout) view, title, subtitle, icon, action);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ProfileBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Because attachToRoot is false, the returned view is the banner root; a missing child in
        // bind throws after any addView has already run.
        View view = inflater.inflate(LayoutIds.fragment_profile_banner, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public FrameLayout getRoot() {
        return this.container;
    }
}
