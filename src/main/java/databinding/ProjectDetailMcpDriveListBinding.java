/*
 * Binds the drive list layout: top bar, back control, a title text, an icon, a second text line,
 * an empty-state view and a LinearLayout table. bind looks up seven ids under the root in a fixed
 * order. It returns a binding only when all of them exist and otherwise throws with the missing
 * id's name; both inflate overloads end in bind. The table is a plain LinearLayout, so any rows
 * shown in it are added as child views by the caller rather than through an adapter.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/project_detail_mcp_drive_list.xml.
 */
public final class ProjectDetailMcpDriveListBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The top bar and the back control are plain View, so only View methods are available on them
     * without a cast.
     */
    public final View projectDetailMcpDriveTopBar;
    public final View backButton;
    /**
     * Despite its name, this field holds the view with the drive title id, so text written into it
     * appears in the title view.
     */
    public final TextView countText;
    public final ImageView iconImage;
    /**
     * Likewise, this is filled from the drive location id, not from a subtitle id.
     */
    public final TextView subtitleText;
    public final View projectDetailMcpDriveEmpty;
    /**
     * A LinearLayout keeps every child added to it, so a caller refilling the table must remove
     * the old rows first or they accumulate.
     */
    public final LinearLayout projectDetailMcpDriveTable;

    private ProjectDetailMcpDriveListBinding(LinearLayout rootView, View projectDetailMcpDriveTopBar, View backButton, TextView countText, ImageView iconImage, TextView subtitleText, View projectDetailMcpDriveEmpty, LinearLayout projectDetailMcpDriveTable) {
        this.rootView = rootView;
        this.projectDetailMcpDriveTopBar = projectDetailMcpDriveTopBar;
        this.backButton = backButton;
        this.countText = countText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.projectDetailMcpDriveEmpty = projectDetailMcpDriveEmpty;
        this.projectDetailMcpDriveTable = projectDetailMcpDriveTable;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProjectDetailMcpDriveListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProjectDetailMcpDriveListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the return value is the list root itself. Attaching, if
        // requested, is done afterwards by addView, which needs a non-null parent.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_drive_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a root from either inflate method or from elsewhere; the root must be a LinearLayout
     * holding all seven ids.
     */
    public static ProjectDetailMcpDriveListBinding bind(View rootView) {
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_drive_top_bar;
            View projectDetailMcpDriveTopBar = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpDriveTopBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_drive_back;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_drive_title;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_drive_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_drive_location;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_drive_empty;
            View projectDetailMcpDriveEmpty = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpDriveEmpty == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_drive_table;
            LinearLayout projectDetailMcpDriveTable = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpDriveTable == null) {
                break missingId;
            }
            // Every lookup succeeded. The root is cast only now, after all ids were found.
            return new ProjectDetailMcpDriveListBinding((LinearLayout) rootView, projectDetailMcpDriveTopBar, backButton, countText, iconImage, subtitleText, projectDetailMcpDriveEmpty, projectDetailMcpDriveTable);
        }
        // The message names the first missing view in lookup order. If both the icon and the table
        // were missing, only the icon would be reported.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
