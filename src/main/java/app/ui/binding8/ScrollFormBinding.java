/*
 * Binds the scroll form layout, whose ScrollView root contains a title, subtitle, content area,
 * check box, footer text and action text. bind finds the six children by id in that order and
 * throws, naming the first id it cannot find. inflate builds the tree from the scroll form layout
 * resource, optionally adds it to parent, and then calls bind.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ScrollFormBinding implements ViewBinding {
    /**
     * Named scrollRoot here, and getRoot returns it typed as ScrollView.
     */
    public final ScrollView scrollRoot;

    public final TextView titleView;

    public final TextView subtitleView;

    public final LinearLayout contentLayout;

    /**
     * Typed as the AppCompat check box, so bind's cast fails unless the view under this id is an
     * AppCompatCheckBox or a subclass.
     */
    public final AppCompatCheckBox checkBox;

    public final TextView footerView;

    public final TextView actionView;

    public ScrollFormBinding(ScrollView scrollRoot, TextView titleView, TextView subtitleView,
            LinearLayout contentLayout, AppCompatCheckBox checkBox, TextView footerView,
            TextView actionView) {
        this.scrollRoot = scrollRoot;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.contentLayout = contentLayout;
        this.checkBox = checkBox;
        this.footerView = footerView;
        this.actionView = actionView;
    }

    @Override
    public ScrollView getRoot() {
        return scrollRoot;
    }

    /**
     * Each lookup is nested inside the previous check, so the first null stops the chain, and
     * viewId then names that view. For example, a missing footer means title, subtitle, content
     * and check box were found, and the message names scroll_form_footer. A child whose widget
     * class does not match its cast throws a ClassCastException instead. The root cast to
     * ScrollView runs only once all six children are found.
     */
    public static ScrollFormBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.scroll_form_title;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (titleView != null) {
            viewId = ResourceIds.scroll_form_subtitle;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (subtitleView != null) {
                viewId = ResourceIds.scroll_form_content;
                LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                if (contentLayout != null) {
                    viewId = ResourceIds.scroll_form_check_box;
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, viewId);
                    if (checkBox != null) {
                        viewId = ResourceIds.scroll_form_footer;
                        TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                        if (footerView != null) {
                            viewId = ResourceIds.scroll_form_action;
                            TextView actionView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                            if (actionView != null) {
                                return new ScrollFormBinding((ScrollView) rootView, titleView, subtitleView, contentLayout, checkBox, footerView, actionView);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands the id of the first absent child into its full resource name for
        // the exception text.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The view is inflated unattached so that it takes parent's layout parameters, and is added by
     * addView only on request; a true attachToParent needs a non-null parent.
     */
    public static ScrollFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.scroll_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
