/*
 * Binds a LinearLayout holding an icon, a divider, a title and a FrameLayout container. bind
 * resolves the four children in that order and throws an exception naming the first id it cannot
 * find. inflate creates the layout from ResourceTypes.photoText and delegates to bind.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhotoTextBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView icon;

    /**
     * Kept as a plain View, so its concrete class is not checked and any view with the divider id
     * is accepted.
     */
    public final View divider;

    public final TextView title;

    public final FrameLayout container;

    public PhotoTextBinding(LinearLayout root, ImageView icon, View divider, TextView title,
            FrameLayout container) {
        this.root = root;
        this.icon = icon;
        this.divider = divider;
        this.title = title;
        this.container = container;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The divider lookup is the only one without a cast. Only the icon, title, container and root
     * casts can throw ClassCastException on an unexpected widget type.
     */
    public static PhotoTextBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.photoTextIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (icon == null) {
                break missingId;
            }

            id = ResourceIds.photoTextDivider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.photoTextTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            id = ResourceIds.photoTextContainer;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (container == null) {
                break missingId;
            }

            return new PhotoTextBinding((LinearLayout) view, icon, divider, title, container);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with the parent for layout parameters but without attaching. When attachToParent is
     * true, the root is added with addView, which needs a non-null parent.
     */
    public static PhotoTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.photoText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PhotoTextBinding.bind(root);
    }
}
