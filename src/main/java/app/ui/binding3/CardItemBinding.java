/*
 * Exposes the header, image, footer, label and value views of the card item layout as fields.
 * inflate requires a parent, adds the layout's views into it and binds the parent itself, so
 * getRoot returns that parent rather than a view made from the layout. bind checks the five views
 * in a fixed order and throws a NullPointerException naming the first id not found, so bind never
 * returns a binding with a null field.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class CardItemBinding implements ViewBinding {

    public final View headerView;

    public final ImageView imageView;

    public final LinearLayout footerLayout;

    public final TextView labelText;

    public final TextView valueText;

    /**
     * This is whatever view bind received. With inflate it is the parent passed in.
     */
    public final View rootView;

    public CardItemBinding(
            View rootView,
            View headerView,
            ImageView imageView,
            LinearLayout footerLayout,
            TextView labelText,
            TextView valueText
    ) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.imageView = imageView;
        this.footerLayout = footerLayout;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static CardItemBinding bind(View rootView) {
        // Each lookup searches the views under rootView. id is reassigned before every step, so
        // the message after the block names the view that caused the break.
        int id = ViewIds.card_item_header;
        missingId: {
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = ViewIds.card_item_image;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.card_item_footer;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.card_item_label;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewIds.card_item_value;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            return new CardItemBinding(
                    rootView,
                    headerView,
                    imageView,
                    footerLayout,
                    labelText,
                    valueText
            );
        }

        // The message uses the resource name rather than the raw number, so the missing view can
        // be traced in the layout.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // With a non-null root, this inflate call attaches the new views to parent, so they are
        // found by binding parent.
        inflater.inflate(LayoutIds.card_item, parent);
        return bind(parent);
    }

}
