/*
 * Gives typed access to the seven TextViews of one calendar event row, so list code can fill the
 * row's title, status, time, location, organizer, attendees and details without its own id
 * lookups. inflate builds the row from its layout and passes the root to bind. bind looks up each
 * id under the root in order and constructs the binding only when all are found; otherwise it
 * throws, naming the first missing id. Unlike the other bindings here, it offers no inflate
 * overload without a parent argument.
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
 * View binding of layout/project_detail_mcp_calendar_event_item.xml (a project detail MCP list row)
 */
public final class ProjectDetailMcpCalendarEventItemBinding implements ViewBinding {
    /**
     * Root of one row. bind casts the root it is given to LinearLayout, so a row layout with
     * another root type cannot be bound.
     */
    private final LinearLayout rootView;

    /**
     * All seven row fields are TextView, so every part of the event is shown as text. Formatting
     * times or joining attendee names is left to the code that fills them.
     */
    public final TextView projectDetailMcpCalendarEventTitle;
    public final TextView projectDetailMcpCalendarEventStatus;
    public final TextView projectDetailMcpCalendarEventTime;
    public final TextView projectDetailMcpCalendarEventLocation;
    public final TextView projectDetailMcpCalendarEventOrganizer;
    public final TextView projectDetailMcpCalendarEventAttendees;
    public final TextView projectDetailMcpCalendarEventDetails;

    /**
     * Only bind calls this, after every lookup has produced a non-null view.
     */
    private ProjectDetailMcpCalendarEventItemBinding(LinearLayout rootView, TextView projectDetailMcpCalendarEventTitle, TextView projectDetailMcpCalendarEventStatus, TextView projectDetailMcpCalendarEventTime, TextView projectDetailMcpCalendarEventLocation, TextView projectDetailMcpCalendarEventOrganizer, TextView projectDetailMcpCalendarEventAttendees, TextView projectDetailMcpCalendarEventDetails) {
        this.rootView = rootView;
        this.projectDetailMcpCalendarEventTitle = projectDetailMcpCalendarEventTitle;
        this.projectDetailMcpCalendarEventStatus = projectDetailMcpCalendarEventStatus;
        this.projectDetailMcpCalendarEventTime = projectDetailMcpCalendarEventTime;
        this.projectDetailMcpCalendarEventLocation = projectDetailMcpCalendarEventLocation;
        this.projectDetailMcpCalendarEventOrganizer = projectDetailMcpCalendarEventOrganizer;
        this.projectDetailMcpCalendarEventAttendees = projectDetailMcpCalendarEventAttendees;
        this.projectDetailMcpCalendarEventDetails = projectDetailMcpCalendarEventDetails;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate entry point here, so callers always pass a parent argument. Null is allowed
     * only with attachToParent false, since addView is called on parent otherwise. Containers that
     * add rows themselves, such as a RecyclerView adapter, pass false.
     */
    public static ProjectDetailMcpCalendarEventItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching lets the row's layout params come from the container,
        // while the returned root stays the row itself.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_calendar_event_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on an already-inflated row root, such as a recycled view. The root must be a
     * LinearLayout that contains all seven ids.
     */
    public static ProjectDetailMcpCalendarEventItemBinding bind(View rootView) {
        int id = 0;
        // Each failed lookup breaks out of this block to the throw below, with id still set to the
        // lookup that failed.
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_event_title;
            TextView projectDetailMcpCalendarEventTitle = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEventTitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_event_status;
            TextView projectDetailMcpCalendarEventStatus = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEventStatus == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_event_time;
            TextView projectDetailMcpCalendarEventTime = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEventTime == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_event_location;
            TextView projectDetailMcpCalendarEventLocation = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEventLocation == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_event_organizer;
            TextView projectDetailMcpCalendarEventOrganizer = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEventOrganizer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_event_attendees;
            TextView projectDetailMcpCalendarEventAttendees = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEventAttendees == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_event_details;
            TextView projectDetailMcpCalendarEventDetails = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEventDetails == null) {
                break missingId;
            }
            // All seven references are non-null here, and they are passed in the same order the
            // fields are declared.
            return new ProjectDetailMcpCalendarEventItemBinding((LinearLayout) rootView, projectDetailMcpCalendarEventTitle, projectDetailMcpCalendarEventStatus, projectDetailMcpCalendarEventTime, projectDetailMcpCalendarEventLocation, projectDetailMcpCalendarEventOrganizer, projectDetailMcpCalendarEventAttendees, projectDetailMcpCalendarEventDetails);
        }
        // Resolves the failing id to its resource name for the message. A removed or renamed view
        // in the row layout then shows up by name at bind time, not as a later null dereference.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
