/*
 * Wraps one member item row, a LinearLayout root with an icon and a label. The class offers only
 * bind, which takes an existing view: MemberCenterBinding passes each of its seven item containers
 * here. bind throws, naming the missing id, if either child is absent.
 */
package app.ui.binding5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.avatar.ResIdsView;

public final class MemberItemBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ImageView iconView;
    @NonNull public final TextView labelView;

    public MemberItemBinding(
            @NonNull LinearLayout root, @NonNull ImageView iconView, @NonNull TextView labelView) {
        this.root = root;
        this.iconView = iconView;
        this.labelView = labelView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MemberItemBinding bind(@NonNull View rootView) {
        int id;
        // The single-pass loop routes either failed lookup to the throw, with id left at the id
        // that failed.
        do {
        id = ResIdsView.memberItemIcon;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) break;
        id = ResIdsView.memberItemLabel;
        TextView labelView = ViewBindings.findChildViewById(rootView, id);
        if (labelView == null) break;
        // Casting the root to LinearLayout throws ClassCastException for any other container type,
        // even when both children were found.
        return new MemberItemBinding((LinearLayout) rootView, iconView, labelView);
        } while (false);
        // Example: if the icon resolves but the label does not, id is memberItemLabel and its
        // resource name ends the message.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}
