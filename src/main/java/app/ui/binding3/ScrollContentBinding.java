/*
 * Holds typed references to an inflated scroll content layout whose root is a LinearLayout.
 * inflate builds the tree from LayoutIds.scrollContent, and bind looks up six child views by ID in
 * a fixed order, from the spacer to the footer. The first missing ID stops the lookups and is
 * named in a thrown NullPointerException.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class ScrollContentBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout rootView;
    /**
     * A Space found by ID; the lookup casts to Space, so a view of another class under that ID
     * throws ClassCastException.
     */
    public final Space spacer;
    public final ImageView icon;
    public final LinearLayout content;
    /**
     * Found by ID like the other children; it is not the root, which bind casts to LinearLayout.
     */
    public final ScrollView scrollView;
    public final TextView text;
    public final LinearLayout footer;

    public ScrollContentBinding(LinearLayout rootView, Space spacer, ImageView icon, LinearLayout content,
                                ScrollView scrollView, TextView text, LinearLayout footer) {
        this.rootView = rootView;
        this.spacer = spacer;
        this.icon = icon;
        this.content = content;
        this.scrollView = scrollView;
        this.text = text;
        this.footer = footer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ScrollContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScrollContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root; attaching is then done by hand,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.scrollContent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollContentBinding bind(View rootView) {
        // id is set before each lookup, so a failed lookup leaves the missing view's ID for the
        // exception message.
        int id = ViewIds.scrollSpacer;
        Space spacerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (spacerView != null) {
            id = ViewIds.scrollIcon;
            ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = ViewIds.scrollContent;
                LinearLayout contentView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (contentView != null) {
                    id = ViewIds.scrollView;
                    ScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (scrollView != null) {
                        id = ViewIds.scrollText;
                        TextView textView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (textView != null) {
                            id = ViewIds.scrollFooter;
                            LinearLayout footerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (footerView != null) {
                                return new ScrollContentBinding((LinearLayout) rootView, spacerView,
                                        iconView, contentView, scrollView, textView, footerView);
                            }
                        }
                    }
                }
            }
        }
        // Example: if the ScrollView is missing after the spacer, icon and content were found, id
        // is ViewIds.scrollView and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
