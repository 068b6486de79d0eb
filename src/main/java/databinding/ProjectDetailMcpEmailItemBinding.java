/*
 * Holds typed references to one email row of the project detail list: the row's root LinearLayout
 * and five required child views, kept in public final fields. inflate creates the root and hands
 * it to bind. bind looks the ids up in a fixed order and throws on the first one it cannot find,
 * so an instance only exists when every field is non-null. The fields are set once in the private
 * constructor and never reassigned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/project_detail_mcp_email_item.xml (a project detail MCP list row)
 */
public final class ProjectDetailMcpEmailItemBinding implements ViewBinding {
    /**
     * Root of the row, returned by getRoot. bind gets it by casting the view it was given, so that
     * view must itself be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Typed as a plain View, so only View-level calls such as visibility changes apply without a
     * cast.
     */
    public final View projectDetailMcpEmailUnreadDot;
    public final TextView projectDetailMcpEmailSender;
    public final TextView projectDetailMcpEmailDate;
    public final TextView projectDetailMcpEmailSubject;
    public final TextView projectDetailMcpEmailSnippet;

    private ProjectDetailMcpEmailItemBinding(LinearLayout rootView, View projectDetailMcpEmailUnreadDot, TextView projectDetailMcpEmailSender, TextView projectDetailMcpEmailDate, TextView projectDetailMcpEmailSubject, TextView projectDetailMcpEmailSnippet) {
        this.rootView = rootView;
        this.projectDetailMcpEmailUnreadDot = projectDetailMcpEmailUnreadDot;
        this.projectDetailMcpEmailSender = projectDetailMcpEmailSender;
        this.projectDetailMcpEmailDate = projectDetailMcpEmailDate;
        this.projectDetailMcpEmailSubject = projectDetailMcpEmailSubject;
        this.projectDetailMcpEmailSnippet = projectDetailMcpEmailSnippet;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so the call returns the row root itself while a non-null
     * parent still supplies matching LayoutParams. The addView below then does the attaching.
     * Passing attachToParent true with a null parent throws NullPointerException at addView.
     */
    public static ProjectDetailMcpEmailItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_email_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProjectDetailMcpEmailItemBinding bind(View rootView) {
        // Starts at 0 but is reassigned before every lookup. When a lookup fails, it holds that
        // lookup's id, so 0 never reaches getResourceName.
        int id = 0;
        // Any break out of this labelled block skips the return and lands on the throw below.
        // Lookups run in order, so if both sender and date are missing, the error names sender.
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_unread_dot;
            View projectDetailMcpEmailUnreadDot = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailUnreadDot == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_sender;
            TextView projectDetailMcpEmailSender = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailSender == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_date;
            TextView projectDetailMcpEmailDate = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDate == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_subject;
            TextView projectDetailMcpEmailSubject = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailSubject == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_snippet;
            TextView projectDetailMcpEmailSnippet = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailSnippet == null) {
                break missingId;
            }
            // A root that is not a LinearLayout throws ClassCastException here, and only after all
            // five children were found.
            return new ProjectDetailMcpEmailItemBinding((LinearLayout) rootView, projectDetailMcpEmailUnreadDot, projectDetailMcpEmailSender, projectDetailMcpEmailDate, projectDetailMcpEmailSubject, projectDetailMcpEmailSnippet);
        }
        // getResourceName yields the package:type/entry form, for example one ending in
        // id/project_detail_mcp_email_date.
        String missingIdName = rootView.getResources().getResourceName(id);
        // A missing child is reported as NullPointerException, so code that wants to catch a
        // lookup failure must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
