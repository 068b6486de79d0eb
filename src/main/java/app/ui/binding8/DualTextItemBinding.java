/*
 * Binds an inflated dual_text_item layout, whose root must be a LinearLayout, to its two
 * TextViews. inflate inflates it, optionally adds it to a parent and calls bind, which finds
 * primaryText then secondaryText and throws NullPointerException naming the first one absent.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class DualTextItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    public DualTextItemBinding(
            @NonNull LinearLayout root,
            @NonNull TextView primaryText,
            @NonNull TextView secondaryText) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DualTextItemBinding bind(@NonNull View rootView) {
        int id = ResourceIds.dual_text_primary_text;
        TextView primaryText = ViewBindings.findChildViewById(rootView, id);
        if (primaryText != null) {
            // If primaryText is found but secondaryText is not, id now holds
            // dual_text_secondary_text, so that is the id the message reports.
            id = ResourceIds.dual_text_secondary_text;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText != null) {
                return new DualTextItemBinding((LinearLayout) rootView, primaryText, secondaryText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static DualTextItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Only the three-argument inflate exists here. With attachToParent true, parent must be
        // non-null for addView, which runs before bind.
        View rootView = inflater.inflate(ResourceTypes.dual_text_item, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
