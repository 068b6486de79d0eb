/*
 * Typed holder for a LinearLayout row with one ImageView and one TextView. inflate builds the row
 * without attaching it, adds it to the parent on request, and calls bind. bind checks that both
 * children exist before constructing the holder, otherwise it reports the missing child's resource
 * name.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources5.LayoutIds;
import app.resources5.ViewIds;

public final class ItemLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    public ItemLayoutBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView iconView,
            @NonNull TextView titleView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate returns the row's own root because attachment is deferred to addView, which
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.layout02, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so breaking out reports the exact missing view;
        // if the icon is absent, the message names viewId09's resource. The root must be a
        // LinearLayout.
        missingId: {
            id = ViewIds.viewId09;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = ViewIds.viewId10;
                TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleView != null) {
                    return new ItemLayoutBinding((LinearLayout) rootView, iconView, titleView);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
