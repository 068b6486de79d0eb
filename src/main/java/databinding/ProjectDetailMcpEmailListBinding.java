/*
 * Wraps the project detail email list layout, whose root LinearLayout contains seven required
 * children, among them a top bar, a categories LinearLayout, an empty-state text and a
 * RecyclerView. Both inflate overloads end in bind, which resolves each child by id and refuses to
 * build the binding if any is absent. As a result, every public field is non-null once an instance
 * exists. Several field names differ from the ids they hold, and the lookups in bind give the
 * mapping.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/project_detail_mcp_email_list.xml.
 */
public final class ProjectDetailMcpEmailListBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * A plain View, so code needing a specific widget type must cast it.
     */
    public final View projectDetailMcpEmailListTopBar;
    /**
     * Holds the view with id project_detail_mcp_email_list_back, typed as a plain View.
     */
    public final View addButton;
    public final TextView titleText;
    public final ImageView iconView;
    /**
     * Holds the view with id project_detail_mcp_email_list_categories.
     */
    public final LinearLayout contentLayout;
    public final TextView emptyText;
    public final RecyclerView projectDetailMcpEmailListRecycler;

    private ProjectDetailMcpEmailListBinding(LinearLayout rootView, View projectDetailMcpEmailListTopBar, View addButton, TextView titleText, ImageView iconView, LinearLayout contentLayout, TextView emptyText, RecyclerView projectDetailMcpEmailListRecycler) {
        this.rootView = rootView;
        this.projectDetailMcpEmailListTopBar = projectDetailMcpEmailListTopBar;
        this.addButton = addButton;
        this.titleText = titleText;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.emptyText = emptyText;
        this.projectDetailMcpEmailListRecycler = projectDetailMcpEmailListRecycler;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's own layout_ attributes are not turned into LayoutParams
     * and nothing is attached. The caller sets params when adding the view somewhere.
     */
    public static ProjectDetailMcpEmailListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. It reaches inflate only to produce
     * LayoutParams, and addView does the attaching afterwards.
     */
    public static ProjectDetailMcpEmailListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_email_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProjectDetailMcpEmailListBinding bind(View rootView) {
        // Tracks the id currently being looked up, so the failure branch can name it.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_list_top_bar;
            View projectDetailMcpEmailListTopBar = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailListTopBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_list_back;
            View addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_list_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_list_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_list_categories;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_list_empty;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_list_recycler;
            RecyclerView projectDetailMcpEmailListRecycler = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailListRecycler == null) {
                break missingId;
            }
            // The cast runs only after all seven lookups pass, so a wrong root type surfaces as
            // ClassCastException rather than as the missing-id error.
            return new ProjectDetailMcpEmailListBinding((LinearLayout) rootView, projectDetailMcpEmailListTopBar, addButton, titleText, iconView, contentLayout, emptyText, projectDetailMcpEmailListRecycler);
        }
        // Example: if the empty text is absent while the top bar, back, title, icon and categories
        // views exist, the message ends in id/project_detail_mcp_email_list_empty and the recycler
        // is never looked up.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
