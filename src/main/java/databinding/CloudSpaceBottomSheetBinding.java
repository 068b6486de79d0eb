/*
 * Binds the cloud space sheet layout to typed fields so the sheet's code reads its views directly.
 * inflate builds the layout, optionally adds it to a parent, and passes the root to bind. bind
 * looks up seven required ids in order and builds the binding only if all are present; otherwise
 * it throws a NullPointerException naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/knowledge_cloud_space_sheet.xml
 */
public final class CloudSpaceBottomSheetBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout, so the layout's top element must be one.
     */
    private final LinearLayout rootView;

    public final TextView headerText;
    public final ImageView closeButton;
    public final TextView titleText;
    public final TextView summaryText;
    public final ProgressBar progressBar;
    public final TextView detailText;
    public final TextView openDriveButton;

    private CloudSpaceBottomSheetBinding(LinearLayout rootView, TextView headerText, ImageView closeButton, TextView titleText, TextView summaryText, ProgressBar progressBar, TextView detailText, TextView openDriveButton) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.progressBar = progressBar;
        this.detailText = detailText;
        this.openDriveButton = openDriveButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate with a null parent and no attachment: the root is neither attached nor given
     * layout params by a container.
     */
    public static CloudSpaceBottomSheetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent goes to the inflater even when not attaching, so the root still gets the layout
     * params parent would generate; with attachToParent true, parent must be non-null, since
     * addView is called on it.
     */
    public static CloudSpaceBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.knowledge_cloud_space_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: the root must be a LinearLayout with all seven ids under it, each of its
     * declared type; a view of another type under an id throws ClassCastException on assignment.
     */
    public static CloudSpaceBottomSheetBinding bind(View rootView) {
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_sheet_header;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_sheet_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_sheet_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_sheet_summary;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_sheet_progress;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_sheet_detail;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_cloud_sheet_open_drive;
            TextView openDriveButton = ViewBindings.findChildViewById(rootView, id);
            if (openDriveButton == null) {
                break missingId;
            }
            return new CloudSpaceBottomSheetBinding((LinearLayout) rootView, headerText, closeButton, titleText, summaryText, progressBar, detailText, openDriveButton);
        }
        // Reached only through a break, with id left at the lookup that found nothing; for
        // example, if knowledge_cloud_sheet_progress is missing, the header, close, title and
        // summary views are found and the message names the progress id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
