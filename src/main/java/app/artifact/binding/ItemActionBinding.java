/*
 * Binds the item action row: inflate builds it from LayoutIds.itemAction, and bind collects seven
 * required children under a LinearLayout root into one immutable holder. A missing child stops
 * bind with a NullPointerException that names the first absent ID in lookup order.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

public final class ItemActionBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageButton actionButton;

    public final ImageView iconImage;

    public final TextView labelText;

    public final ImageView badgeImage;

    public final TextView statusText;

    /**
     * No argument is checked for null. The three TextViews share one type and the two ImageViews
     * share another, so swapped arguments compile and bind the wrong view to a field.
     */
    public ItemActionBinding(LinearLayout rootLayout, TextView titleText, TextView subtitleText,
            ImageButton actionButton, ImageView iconImage, TextView labelText, ImageView badgeImage,
            TextView statusText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.badgeImage = badgeImage;
        this.statusText = statusText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * attachToRoot stays false so that bind receives the row's own root. If attachToParent is
     * true, parent must be non-null, or addView throws before binding; if bind then fails, the row
     * stays added.
     */
    public static ItemActionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.itemAction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemActionBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // On a break, id holds the ID whose lookup just returned null, and the code after the
        // block turns it into the error message.
        missingId: {
            id = ViewIds.itemActionTitle;
            // A view of a different class under this ID fails the generic cast with
            // ClassCastException, not with the missing-view error.
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.itemActionSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.itemActionButton;
            ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.itemActionIcon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.itemActionLabel;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewIds.itemActionBadge;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = ViewIds.itemActionStatus;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The root is cast only after all seven lookups succeed. A root that is not a
            // LinearLayout throws ClassCastException here instead of the missing-view error.
            return new ItemActionBinding((LinearLayout) rootView, titleText, subtitleText,
                    actionButton, iconImage, labelText, badgeImage, statusText);
        }
        // getResourceName yields the package:type/entry name for id, so the message identifies the
        // view that is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
