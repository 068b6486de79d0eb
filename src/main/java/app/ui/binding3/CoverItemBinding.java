/*
 * Maps the overlay, cover image, info layout and duration text of the cover item layout to fields.
 * inflate needs a non-null parent, puts the layout's views into it and binds that parent, so the
 * parent becomes the root. bind throws a NullPointerException naming the first of the four ids,
 * checked in order, that has no matching view.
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

public final class CoverItemBinding implements ViewBinding {

    public final ImageView coverImage;

    public final TextView durationText;

    public final LinearLayout infoLayout;

    public final View overlayView;

    /**
     * This field is not cast, so any view type can be the root. inflate passes the parent here.
     */
    public final View rootView;

    public CoverItemBinding(
            View rootView,
            View overlayView,
            ImageView coverImage,
            LinearLayout infoLayout,
            TextView durationText
    ) {
        this.rootView = rootView;
        this.overlayView = overlayView;
        this.coverImage = coverImage;
        this.infoLayout = infoLayout;
        this.durationText = durationText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static CoverItemBinding bind(View rootView) {
        int id = ViewIds.cover_item_overlay;
        // Breaking out of this labelled block skips the constructor and goes to the throw, with id
        // still set to the lookup that returned null.
        missingId: {
            View overlayView = ViewBindings.findChildViewById(rootView, id);
            if (overlayView == null) {
                break missingId;
            }

            id = ViewIds.cover_item_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ViewIds.cover_item_info;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ViewIds.cover_item_duration;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            return new CoverItemBinding(rootView, overlayView, coverImage, infoLayout, durationText);
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static CoverItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // This check runs first, so a null parent fails here with the message parent, before any
        // inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        inflater.inflate(LayoutIds.cover_item, parent);
        return CoverItemBinding.bind(parent);
    }

}
