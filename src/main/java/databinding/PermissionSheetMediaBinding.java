/*
 * Binds the permission_sheet_media layout, a LinearLayout root with four TextViews, to typed
 * fields. The three-argument inflate builds the view tree and passes its root to bind, which
 * resolves the four children by ID in order and either returns a fully populated binding or throws
 * a NullPointerException naming the first missing ID.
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
 * View binding of layout/permission_sheet_media.xml (MediaPermissionSheet)
 */
public final class PermissionSheetMediaBinding implements ViewBinding {
    /**
     * Root of the sheet; getRoot returns it, and bind casts to LinearLayout, so another root type
     * fails with ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView titleText;
    public final TextView messageText;
    public final TextView cancelButton;
    public final TextView confirmButton;

    /**
     * Private, so bind in this class is the only creator, and it passes only views already found
     * non-null.
     */
    private PermissionSheetMediaBinding(LinearLayout rootView, TextView titleText, TextView messageText,
            TextView cancelButton, TextView confirmButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PermissionSheetMediaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes inflate return the layout root itself; the manual addView
        // then attaches it, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.permission_sheet_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PermissionSheetMediaBinding bind(View rootView) {
        int id = 0;
        // A failed lookup breaks to the throw below with id still on the ID just tried; for
        // example, if the cancel view is absent, the message names permission_media_cancel.
        missingId: {
            id = com.fenvetra.tiangong.R.id.permission_media_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.permission_media_message;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.permission_media_cancel;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.permission_media_confirm;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            return new PermissionSheetMediaBinding((LinearLayout) rootView, titleText, messageText, cancelButton, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins a fixed prefix with the full resource name that getResourceName
        // returns for id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
