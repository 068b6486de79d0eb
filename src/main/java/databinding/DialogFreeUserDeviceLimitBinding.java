/*
 * Binds the free-user device-limit dialog layout, whose LinearLayout root contains an upgrade
 * button and a logout button, both TextViews. inflate and the one-argument overload feed the
 * freshly inflated root to bind. bind resolves both buttons in order and constructs the binding
 * only when both exist; otherwise it throws, naming the missing one.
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
 * View binding of layout/dialog_free_user_device_limit.xml (FreeUserDeviceLimitDialogFragment)
 */
public final class DialogFreeUserDeviceLimitBinding implements ViewBinding {
    /**
     * Only reachable through getRoot. Keeping it typed as LinearLayout means callers get that type
     * without casting.
     */
    private final LinearLayout rootView;

    public final TextView upgradeButton;
    public final TextView logoutButton;

    private DialogFreeUserDeviceLimitBinding(LinearLayout rootView, TextView upgradeButton, TextView logoutButton) {
        this.rootView = rootView;
        this.upgradeButton = upgradeButton;
        this.logoutButton = logoutButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attachment, which suits a dialog that supplies its own
     * window.
     */
    public static DialogFreeUserDeviceLimitBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFreeUserDeviceLimitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The third argument is fixed at false so the return value is always the inflated root and
        // never the parent, which bind needs.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.dialog_free_user_device_limit, parent, false);
        // Attaching here, after inflation, gives the same end result as inflating attached, but
        // keeps root pointing at the layout's own top view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFreeUserDeviceLimitBinding bind(View rootView) {
        int id = 0;
        missingId: {
            // The upgrade button is looked up before the logout button. When the first is missing,
            // the second is never searched for.
            id = com.fenvetra.tiangong.R.id.free_user_limit_upgrade_button;
            TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
            if (upgradeButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.free_user_limit_logout_button;
            TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }
            return new DialogFreeUserDeviceLimitBinding((LinearLayout) rootView, upgradeButton, logoutButton);
        }
        // Builds the message from the failing id. For example, a layout without the logout button
        // gives "Missing required view with ID: " followed by that button's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
