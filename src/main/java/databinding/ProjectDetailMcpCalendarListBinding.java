/*
 * Binds the calendar list layout: a top bar with a back control, title and icon, an empty-state
 * view and a RecyclerView. Callers inflate through either overload or call bind on an existing
 * root. bind resolves six ids in order and either returns a fully populated binding or throws,
 * naming the first id it could not find. Which of the empty view and the recycler is shown is not
 * decided here.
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
 * View binding of layout/project_detail_mcp_calendar_list.xml.
 */
public final class ProjectDetailMcpCalendarListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final View projectDetailMcpCalendarListTopBar;
    /**
     * Named button, but filled from the list back id. It is typed as plain View, so any view type
     * at that id satisfies it.
     */
    public final View button;
    public final TextView titleView;
    public final ImageView imageView;
    /**
     * The empty-state view is a plain View; showing or hiding it against the recycler is left to
     * the caller.
     */
    public final View emptyView;
    /**
     * The recycler is only looked up here. Its layout manager and adapter must be set by the
     * caller before it can show rows.
     */
    public final RecyclerView projectDetailMcpCalendarListRecycler;

    private ProjectDetailMcpCalendarListBinding(LinearLayout rootView, View projectDetailMcpCalendarListTopBar, View button, TextView titleView, ImageView imageView, View emptyView, RecyclerView projectDetailMcpCalendarListRecycler) {
        this.rootView = rootView;
        this.projectDetailMcpCalendarListTopBar = projectDetailMcpCalendarListTopBar;
        this.button = button;
        this.titleView = titleView;
        this.imageView = imageView;
        this.emptyView = emptyView;
        this.projectDetailMcpCalendarListRecycler = projectDetailMcpCalendarListRecycler;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProjectDetailMcpCalendarListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProjectDetailMcpCalendarListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false for the inflater and attaching is done by an explicit addView, so the
        // returned root is always the list layout, not the parent.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_calendar_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout that contains all six ids; the first missing one ends the
     * lookups.
     */
    public static ProjectDetailMcpCalendarListBinding bind(View rootView) {
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_list_top_bar;
            View projectDetailMcpCalendarListTopBar = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarListTopBar == null) {
                break missingId;
            }
            // Field names differ from ids from here on: this lookup fills button, and the next two
            // fill titleView and imageView. Trace the layout by id, not by field name.
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_list_back;
            View button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_list_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_list_icon;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_list_empty;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_list_recycler;
            RecyclerView projectDetailMcpCalendarListRecycler = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarListRecycler == null) {
                break missingId;
            }
            return new ProjectDetailMcpCalendarListBinding((LinearLayout) rootView, projectDetailMcpCalendarListTopBar, button, titleView, imageView, emptyView, projectDetailMcpCalendarListRecycler);
        }
        // id still holds the failing lookup's id, so the message names that resource. If only the
        // recycler is missing, for example, the recycler's name is reported.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
