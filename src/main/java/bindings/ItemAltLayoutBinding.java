/*
 * Binds a layout with an icon and a title under a LinearLayout root. inflate creates the tree
 * unattached, optionally adds it to the parent, and delegates to bind. bind resolves both children
 * in order and fails fast with the resource name of whichever is missing.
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

public final class ItemAltLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    public ItemAltLayoutBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView iconView,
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
    public static ItemAltLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflated root as the return value; attaching is done manually,
        // so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.layout03, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAltLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block exits with id set to the first failed lookup; for example, a missing
        // title leaves id at viewId12. The root cast requires a LinearLayout.
        missingId: {
            id = ViewIds.viewId11;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = ViewIds.viewId12;
                TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleView != null) {
                    return new ItemAltLayoutBinding((LinearLayout) rootView, iconView, titleView);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
