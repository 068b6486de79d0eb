/*
 * Holds typed references to the card layout's views: four TextViews and a divider View inside a
 * ConstraintLayout root. A caller either passes an existing view tree to bind, or calls inflate,
 * which builds the tree from the card layout resource and then hands it to bind. bind checks the
 * five children in a fixed order and throws on the first it cannot find. Because of that, each
 * child field of a binding that bind returns is non-null.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class CardBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView valueView;

    public final TextView actionView;

    public final View dividerView;

    public CardBinding(ConstraintLayout root, TextView titleView, TextView subtitleView,
            TextView valueView, TextView actionView, View dividerView) {
        this.root = root;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
        this.actionView = actionView;
        this.dividerView = dividerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Each lookup searches beneath rootView by id. viewId is overwritten before every lookup, so
     * after a failed check it still holds the id that came back null. For example, if the title is
     * found but the subtitle is not, the nested checks stop there and the message names
     * card_subtitle. A child of the wrong widget type fails its cast with a ClassCastException
     * instead. A root that is not a ConstraintLayout fails only at the final cast, after all five
     * lookups.
     */
    public static CardBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.card_title;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (titleView != null) {
            viewId = ResourceIds.card_subtitle;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (subtitleView != null) {
                viewId = ResourceIds.card_value;
                TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (valueView != null) {
                    viewId = ResourceIds.card_action;
                    TextView actionView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                    if (actionView != null) {
                        viewId = ResourceIds.card_divider;
                        View dividerView = ViewBindings.findChildViewById(rootView, viewId);
                        if (dividerView != null) {
                            return new CardBinding((ConstraintLayout) rootView, titleView, subtitleView, valueView, actionView, dividerView);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the exception
        // text names the missing view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The inflater gets parent only to build layout parameters; attachToRoot is false. Attaching
     * happens through addView before bind runs, so if bind throws, the view is already in parent.
     * parent must be non-null when attachToParent is true.
     */
    public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
