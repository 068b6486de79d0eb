/*
 * Binds the device-limit logout dialog layout, a LinearLayout root holding a message text and a
 * logout button. inflate creates the tree and delegates to bind, which checks that both children
 * are present before building the object. If one is missing, bind throws with that view's resource
 * name instead of returning a partly filled binding.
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
 * View binding of layout/dialog_device_limit_logout.xml (DeviceLimitLogoutDialogFragment)
 */
public final class DialogDeviceLimitLogoutBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the view a dialog would use as its content, and it holds both
     * public children somewhere in its subtree.
     */
    private final LinearLayout rootView;

    public final TextView message;
    public final TextView logoutButton;

    private DialogDeviceLimitLogoutBinding(LinearLayout rootView, TextView message, TextView logoutButton) {
        this.rootView = rootView;
        this.message = message;
        this.logoutButton = logoutButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for a detached inflate with no parent, so any layout params declared on the root
     * element are not resolved.
     */
    public static DialogDeviceLimitLogoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceLimitLogoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled by hand after inflating. Passing true with a null parent
        // throws at addView.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.dialog_device_limit_logout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogDeviceLimitLogoutBinding bind(View rootView) {
        int id = 0;
        // The labelled block lets every failed lookup jump to one shared error path. Only a
        // successful run through both lookups returns.
        missingId: {
            id = com.fenvetra.tiangong.R.id.device_limit_message;
            // Checked first, so if both views were absent the exception would name the message
            // view, not the button.
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.device_limit_logout_button;
            TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }
            return new DialogDeviceLimitLogoutBinding((LinearLayout) rootView, message, logoutButton);
        }
        // id still holds the lookup that failed, and its resource name completes the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
