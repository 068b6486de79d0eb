/*
 * Holds typed references to the views of the calendar-event edit layout, so callers can reach each
 * form field without their own id lookups. A caller gets an instance from one of the inflate
 * methods, which inflate the layout and pass its root to bind, or calls bind directly on a root it
 * already has. bind looks up sixteen ids beneath the root in a fixed order. It either builds the
 * object from all of them or throws, naming the first id it could not find. Every field is final
 * after construction, so the object only mirrors the view tree it was bound to.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/project_detail_mcp_calendar_edit.xml.
 */
public final class ProjectDetailMcpCalendarEditBinding implements ViewBinding {
    /**
     * The root of the inflated tree. bind casts the supplied root to LinearLayout, so a layout
     * whose root is any other view type fails there with a ClassCastException and never reaches
     * this field.
     */
    private final LinearLayout rootView;

    /**
     * The top bar and the back control are bound as plain View. Only View methods, such as click
     * listeners and visibility, are available on them without a cast.
     */
    public final View projectDetailMcpCalendarEditTopBar;
    public final View projectDetailMcpCalendarEditBack;
    public final TextView projectDetailMcpCalendarEditTitle;
    public final ImageView projectDetailMcpCalendarEditIcon;
    /**
     * The form container is bound on its own, separate from rootView. Every field after it is
     * found by searching from the root, not from this container.
     */
    public final LinearLayout projectDetailMcpCalendarEditForm;
    public final EditText projectDetailMcpCalendarEditSummary;
    /**
     * Date, start and end are bound as TextView, unlike the EditText fields around them, so this
     * binding exposes no editable-text type for them.
     */
    public final TextView projectDetailMcpCalendarEditDate;
    public final TextView projectDetailMcpCalendarEditStart;
    public final TextView projectDetailMcpCalendarEditEnd;
    public final EditText projectDetailMcpCalendarEditLocation;
    public final TextView projectDetailMcpCalendarEditOrganizerLabel;
    public final EditText projectDetailMcpCalendarEditOrganizer;
    public final EditText projectDetailMcpCalendarEditAttendees;
    public final EditText projectDetailMcpCalendarEditDescription;
    /**
     * The repeat choice is a Spinner. This binding only holds the reference, so any adapter or
     * selection listener must be attached by the caller.
     */
    public final Spinner projectDetailMcpCalendarEditRepeat;
    public final Button projectDetailMcpCalendarEditConfirm;

    /**
     * Private so that instances come only from bind, which passes a non-null view for every
     * parameter in field order.
     */
    private ProjectDetailMcpCalendarEditBinding(LinearLayout rootView, View projectDetailMcpCalendarEditTopBar, View projectDetailMcpCalendarEditBack, TextView projectDetailMcpCalendarEditTitle, ImageView projectDetailMcpCalendarEditIcon, LinearLayout projectDetailMcpCalendarEditForm, EditText projectDetailMcpCalendarEditSummary, TextView projectDetailMcpCalendarEditDate, TextView projectDetailMcpCalendarEditStart, TextView projectDetailMcpCalendarEditEnd, EditText projectDetailMcpCalendarEditLocation, TextView projectDetailMcpCalendarEditOrganizerLabel, EditText projectDetailMcpCalendarEditOrganizer, EditText projectDetailMcpCalendarEditAttendees, EditText projectDetailMcpCalendarEditDescription, Spinner projectDetailMcpCalendarEditRepeat, Button projectDetailMcpCalendarEditConfirm) {
        this.rootView = rootView;
        this.projectDetailMcpCalendarEditTopBar = projectDetailMcpCalendarEditTopBar;
        this.projectDetailMcpCalendarEditBack = projectDetailMcpCalendarEditBack;
        this.projectDetailMcpCalendarEditTitle = projectDetailMcpCalendarEditTitle;
        this.projectDetailMcpCalendarEditIcon = projectDetailMcpCalendarEditIcon;
        this.projectDetailMcpCalendarEditForm = projectDetailMcpCalendarEditForm;
        this.projectDetailMcpCalendarEditSummary = projectDetailMcpCalendarEditSummary;
        this.projectDetailMcpCalendarEditDate = projectDetailMcpCalendarEditDate;
        this.projectDetailMcpCalendarEditStart = projectDetailMcpCalendarEditStart;
        this.projectDetailMcpCalendarEditEnd = projectDetailMcpCalendarEditEnd;
        this.projectDetailMcpCalendarEditLocation = projectDetailMcpCalendarEditLocation;
        this.projectDetailMcpCalendarEditOrganizerLabel = projectDetailMcpCalendarEditOrganizerLabel;
        this.projectDetailMcpCalendarEditOrganizer = projectDetailMcpCalendarEditOrganizer;
        this.projectDetailMcpCalendarEditAttendees = projectDetailMcpCalendarEditAttendees;
        this.projectDetailMcpCalendarEditDescription = projectDetailMcpCalendarEditDescription;
        this.projectDetailMcpCalendarEditRepeat = projectDetailMcpCalendarEditRepeat;
        this.projectDetailMcpCalendarEditConfirm = projectDetailMcpCalendarEditConfirm;
    }

    /**
     * Returns the same LinearLayout that bind received; this is the view a caller adds to a window
     * or parent to show the layout.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false. The inflater then has no container to
     * build the root's layout params from, and the returned root is left detached.
     */
    public static ProjectDetailMcpCalendarEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because the root is added with
     * parent.addView. When it is false, parent may be null and is only handed to the inflater.
     */
    public static ProjectDetailMcpCalendarEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the inflater returns the layout's own root rather than
        // the parent, with layout params built against parent when one is given. The explicit
        // addView below does the attaching.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_calendar_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already-inflated tree whose root is a LinearLayout containing every id below.
     * Lookups run top to bottom, and the first one that returns null ends the search.
     */
    public static ProjectDetailMcpCalendarEditBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the missing
        // view. The initial zero is overwritten before any break can happen.
        int id = 0;
        // Labelled block used as the single exit for every failed lookup: break missingId skips
        // the constructor call and falls through to the throw after the block. For example, if the
        // top bar and back views are found but the title is not, id holds the title's id when the
        // break runs, and the message names that resource.
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_top_bar;
            View projectDetailMcpCalendarEditTopBar = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditTopBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_back;
            View projectDetailMcpCalendarEditBack = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditBack == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_title;
            TextView projectDetailMcpCalendarEditTitle = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditTitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_icon;
            ImageView projectDetailMcpCalendarEditIcon = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_form;
            LinearLayout projectDetailMcpCalendarEditForm = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditForm == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_summary;
            EditText projectDetailMcpCalendarEditSummary = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditSummary == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_date;
            TextView projectDetailMcpCalendarEditDate = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditDate == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_start;
            TextView projectDetailMcpCalendarEditStart = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditStart == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_end;
            TextView projectDetailMcpCalendarEditEnd = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditEnd == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_location;
            EditText projectDetailMcpCalendarEditLocation = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditLocation == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_organizer_label;
            TextView projectDetailMcpCalendarEditOrganizerLabel = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditOrganizerLabel == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_organizer;
            EditText projectDetailMcpCalendarEditOrganizer = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditOrganizer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_attendees;
            EditText projectDetailMcpCalendarEditAttendees = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditAttendees == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_description;
            EditText projectDetailMcpCalendarEditDescription = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditDescription == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_repeat;
            Spinner projectDetailMcpCalendarEditRepeat = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditRepeat == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_calendar_edit_confirm;
            Button projectDetailMcpCalendarEditConfirm = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpCalendarEditConfirm == null) {
                break missingId;
            }
            // Reached only when all sixteen lookups succeeded, so every argument is non-null. The
            // cast here is where a non-LinearLayout root would fail.
            return new ProjectDetailMcpCalendarEditBinding((LinearLayout) rootView, projectDetailMcpCalendarEditTopBar, projectDetailMcpCalendarEditBack, projectDetailMcpCalendarEditTitle, projectDetailMcpCalendarEditIcon, projectDetailMcpCalendarEditForm, projectDetailMcpCalendarEditSummary, projectDetailMcpCalendarEditDate, projectDetailMcpCalendarEditStart, projectDetailMcpCalendarEditEnd, projectDetailMcpCalendarEditLocation, projectDetailMcpCalendarEditOrganizerLabel, projectDetailMcpCalendarEditOrganizer, projectDetailMcpCalendarEditAttendees, projectDetailMcpCalendarEditDescription, projectDetailMcpCalendarEditRepeat, projectDetailMcpCalendarEditConfirm);
        }
        // Turns the numeric id into its full resource name, so the message identifies the view the
        // layout lacks instead of printing a bare integer.
        String missingIdName = rootView.getResources().getResourceName(id);
        // A missing view is reported by throwing rather than by returning a partly filled binding,
        // so callers never see a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
