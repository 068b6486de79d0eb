/*
 * Binds the info row layout. bind finds five required children under a LinearLayout root and
 * returns a holder, or throws a NullPointerException naming the first missing id. inflate builds
 * the tree, optionally attaches it, then binds it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public final class InfoRowBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView badgeText;

    public final TextView labelText;

    public final TextView subtitleText;

    public final TextView title;

    public final ImageView iconView;

    /**
     * bind passes the same LinearLayout here as for rootView, so root and rootView are one view.
     */
    public final LinearLayout root;

    /**
     * Public, and unlike bind it does no null checks on its arguments.
     */
    public InfoRowBinding(LinearLayout rootView, TextView badgeText, TextView labelText, TextView subtitleText, TextView title, ImageView iconView, LinearLayout root) {
        this.rootView = rootView;
        this.badgeText = badgeText;
        this.labelText = labelText;
        this.subtitleText = subtitleText;
        this.title = title;
        this.iconView = iconView;
        this.root = root;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static InfoRowBinding bind(View rootView) {
        // id is updated before each lookup, and a failed check falls through the nested ifs with
        // id still naming that view; a missing title, for example, leaves ViewIds.infoTitle.
        int id = ViewIds.infoBadgeText;
        TextView badgeText = (TextView)ViewBindings.findChildViewById(rootView, id);
        if (badgeText != null) {
            id = ViewIds.infoLabelText;
            TextView labelText = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (labelText != null) {
                id = ViewIds.infoSubtitleText;
                TextView subtitleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ViewIds.infoTitle;
                    TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
                    if (title != null) {
                        id = ViewIds.infoIcon;
                        ImageView iconView = (ImageView)ViewBindings.findChildViewById(rootView, id);
                        if (iconView != null) {
                            // The cast fails with ClassCastException if the row's root is not a
                            // LinearLayout.
                            LinearLayout root = (LinearLayout)rootView;
                            return new InfoRowBinding(root, badgeText, labelText, subtitleText, title, iconView, root);
                        }
                    }
                }
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static InfoRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, and the parent only shapes layout params;
        // attachToParent true needs a non-null parent.
        View view = inflater.inflate(LayoutIds.infoRow, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }
}
