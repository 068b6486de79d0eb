/*
 * Binds a two-text row layout: inflate builds ResourceTypes.simple_row and bind looks up its title
 * and subtitle TextViews, failing with a NullPointerException that names the first missing ID.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class SimpleRowBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    public final TextView subtitleView;

    /**
     * Holds the view found under ResourceIds.row_title.
     */
    public final TextView chatV2OutlineSectionContent;

    /**
     * Title comes before subtitle here; both are TextView, so swapped arguments still compile but
     * bind the wrong views.
     */
    public SimpleRowBinding(LinearLayout root, TextView chatV2OutlineSectionContent, TextView subtitleView) {
        this.root = root;
        this.subtitleView = subtitleView;
        this.chatV2OutlineSectionContent = chatV2OutlineSectionContent;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates unattached and adds to parent only when asked, so the returned root is the row
     * itself.
     */
    public static SimpleRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(ResourceTypes.simple_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * view must be a LinearLayout root; any other type fails the cast only after both lookups
     * succeed.
     */
    public static SimpleRowBinding bind(View view) {
        int id = ResourceIds.row_title;
        TextView chatV2OutlineSectionContent = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (chatV2OutlineSectionContent != null) {
            id = ResourceIds.row_subtitle;
            TextView subtitleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (subtitleView != null) {
                return new SimpleRowBinding((LinearLayout) view, chatV2OutlineSectionContent, subtitleView);
            }
        }
        // id names row_subtitle when the title was found but the subtitle was not, and row_title
        // otherwise.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
