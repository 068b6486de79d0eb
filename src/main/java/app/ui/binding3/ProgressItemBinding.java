/*
 * Binds the six child views of the progress item layout, including its progress bar, to typed
 * fields. inflate requires a parent, inflates the layout into it and binds the parent, so getRoot
 * returns the parent rather than a view created from the layout. bind looks up the six views in a
 * fixed order and throws a NullPointerException naming the first id that has no matching view.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class ProgressItemBinding implements ViewBinding {

    public final View divider;

    public final ImageView iconView;

    public final ProgressBar progressBar;

    public final TextView subtitleText;

    public final TextView titleText;

    public final LinearLayout contentLayout;

    /**
     * Holds the view given to bind without a cast. After inflate it is the parent ViewGroup.
     */
    public final View rootView;

    /**
     * The parameter order follows the lookup order in bind, not the order the fields are declared
     * in.
     */
    public ProgressItemBinding(
            View rootView,
            ImageView iconView,
            View divider,
            TextView titleText,
            ProgressBar progressBar,
            TextView subtitleText,
            LinearLayout contentLayout
    ) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.divider = divider;
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ProgressItemBinding bind(View rootView) {
        int id = ViewIds.progress_item_icon;
        // Each step sets id before its lookup, so a null result leaves id on the view that is
        // missing. For example, if icon and divider are found but title is not, the message names
        // the title id.
        missingId: {
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIds.progress_item_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.progress_item_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.progress_item_progress;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.progress_item_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.progress_item_content;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // This is reached only when all six lookups returned views.
            return new ProgressItemBinding(
                    rootView,
                    iconView,
                    divider,
                    titleText,
                    progressBar,
                    subtitleText,
                    contentLayout
            );
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static ProgressItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            // A null parent is rejected here with the message parent, before the inflater is
            // called.
            throw new NullPointerException("parent");
        }

        // Because a root is given, this inflate call attaches the new views to parent, where bind
        // then finds them.
        inflater.inflate(LayoutIds.progress_item, parent);
        return bind(parent);
    }

}
