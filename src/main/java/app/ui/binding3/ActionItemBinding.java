/*
 * Holds typed references to the divider, layout and text views of the action item layout. inflate
 * adds the layout's views straight into a required, non-null parent, and bind then looks them up
 * under that parent, which becomes the root. A missing view makes bind throw a
 * NullPointerException naming its id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class ActionItemBinding implements ViewBinding {

    public final LinearLayout actionLayout;
    public final TextView actionText;
    public final View dividerView;

    /**
     * This is the view bind was given. After inflate it is the parent, not a view created from the
     * layout.
     */
    public final View rootView;

    public ActionItemBinding(
            View rootView,
            View dividerView,
            LinearLayout actionLayout,
            TextView actionText
    ) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActionItemBinding bind(View rootView) {
        // id always holds the id just looked up, so the exception names the first view, in the
        // order below, that was not found.
        int id = ViewIds.action_item_divider;
        missingId: {
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ViewIds.action_item_layout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = ViewIds.action_item_text;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            return new ActionItemBinding(rootView, dividerView, actionLayout, actionText);
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static ActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches the inflated views to parent when parent is non-null,
        // which is why parent, not a returned view, is handed to bind.
        inflater.inflate(LayoutIds.action_item, parent);
        return ActionItemBinding.bind(parent);
    }

}
