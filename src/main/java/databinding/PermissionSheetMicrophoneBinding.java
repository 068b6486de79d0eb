/*
 * Binds the permission_sheet_microphone layout, a LinearLayout root with four TextViews, to typed
 * fields. Either inflate overload builds the view tree and passes its root to bind, which resolves
 * title, message, continue and settings views by ID in that order. It returns a binding only when
 * all four are found, otherwise it throws a NullPointerException naming the first missing ID.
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
 * View binding of layout/permission_sheet_microphone.xml (MicrophonePermissionSheet)
 */
public final class PermissionSheetMicrophoneBinding implements ViewBinding {
    /**
     * Root of the sheet returned by getRoot; bind requires it to be a LinearLayout.
     */
    private final LinearLayout rootView;

    public final TextView titleText;
    public final TextView messageText;
    public final TextView continueButton;
    public final TextView settingsButton;

    /**
     * Private, so bind in this class is the only creator, and it passes views already checked for
     * null.
     */
    private PermissionSheetMicrophoneBinding(LinearLayout rootView, TextView titleText, TextView messageText, TextView continueButton, TextView settingsButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.continueButton = continueButton;
        this.settingsButton = settingsButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so addView is never reached and the root gets no layout
     * params from a parent; the caller attaches it.
     */
    public static PermissionSheetMicrophoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PermissionSheetMicrophoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes inflate return the layout root, not parent; the addView below
        // attaches it and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.permission_sheet_microphone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PermissionSheetMicrophoneBinding bind(View rootView) {
        int id = 0;
        // Each ID is assigned before its lookup, so a break leaves id on the missing view; if
        // permission_microphone_settings is absent, the first three lookups succeed and the
        // message names that ID.
        missingId: {
            id = com.fenvetra.tiangong.R.id.permission_microphone_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.permission_microphone_message;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.permission_microphone_continue;
            TextView continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.permission_microphone_settings;
            TextView settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
            return new PermissionSheetMicrophoneBinding((LinearLayout) rootView, titleText, messageText, continueButton, settingsButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
