/*
 * Gives typed access to the five children of the item layout. Unlike the other bindings in this
 * package, inflate puts the layout's views straight into the given parent and then binds the
 * parent itself. The binding's root is therefore the caller's container, not a view created from
 * the layout. bind collects the children in order and throws on the first missing id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class ItemBinding implements ViewBinding {
    /**
     * Typed as plain View, because bind accepts any container and does no cast on it.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final View dividerView;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView labelText;

    public ItemBinding(@NonNull View rootView, @NonNull ImageView iconImage, @NonNull View dividerView,
            @NonNull ImageView badgeImage, @NonNull LinearLayout contentLayout,
            @NonNull TextView labelText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.dividerView = dividerView;
        this.badgeImage = badgeImage;
        this.contentLayout = contentLayout;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Fails fast with a NullPointerException whose message is "parent", before the inflater is
        // called, because the two-argument inflate below attaches to this view.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so the new views become children of parent
        // and no separate addView step follows.
        inflater.inflate(LayoutIds.item, parent);
        // Binding parent means every lookup searches beneath the caller's container, and getRoot
        // later returns that container.
        return bind(parent);
    }

    @NonNull
    public static ItemBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup breaks out of this block with id still set to the failed id. Example: a
        // missing badge image reports the resource name of ViewIds.itemBadgeImage, and the label
        // text is never searched for.
        missingId: {
            id = ViewIds.itemIconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.itemDividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ViewIds.itemBadgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = ViewIds.itemContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.itemLabelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            return new ItemBinding(rootView, iconImage, dividerView, badgeImage, contentLayout,
                labelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
