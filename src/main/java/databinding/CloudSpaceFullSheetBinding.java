/*
 * Wraps the cloud-space-full sheet layout in typed view references. inflate builds the view tree
 * and hands its root to bind. bind looks up the four required children beneath that root and
 * either returns an instance holding all of them or throws, naming the first one it could not
 * find. Once an instance exists, getRoot and the four public fields are all non-null and all point
 * into the same tree.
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
 * View binding of layout/cloud_space_full_sheet.xml (CloudSpaceFullSheet)
 */
public final class CloudSpaceFullSheetBinding implements ViewBinding {
    /**
     * Set from the root passed to bind, which casts it to LinearLayout. A layout whose top element
     * is any other type fails there with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final ImageView closeButton;
    public final TextView titleText;
    public final TextView messageText;
    public final TextView upgradeButton;

    private CloudSpaceFullSheetBinding(LinearLayout rootView, ImageView closeButton, TextView titleText, TextView messageText, TextView upgradeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.messageText = messageText;
        this.upgradeButton = upgradeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is null, so the inflater has nothing to build layout params against: the root's
     * own layout attributes are not applied and the view is left unattached.
     */
    public static CloudSpaceFullSheetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CloudSpaceFullSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view itself; the root is added afterwards when asked. The
        // parent is still passed so the root's layout params suit it. If attachToParent is true,
        // parent must be non-null, or addView throws.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.cloud_space_full_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CloudSpaceFullSheetBinding bind(View rootView) {
        // Each assignment to id comes before its lookup. On a break, id therefore names exactly
        // the view that was not found. For example, if close and title are found but the message
        // view is missing, id holds that message id when the block exits.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.cloud_space_full_close;
            // findChildViewById searches beneath rootView and its result is cast to the local's
            // type. A view with this id but a different class throws ClassCastException here
            // instead of being reported as missing.
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.cloud_space_full_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.cloud_space_full_message;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.cloud_space_full_upgrade;
            TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
            if (upgradeButton == null) {
                break missingId;
            }
            return new CloudSpaceFullSheetBinding((LinearLayout) rootView, closeButton, titleText, messageText, upgradeButton);
        }
        // Reached only through a break. The resource name of the missing id goes into the
        // exception text, so a layout edit that drops or renames a view shows up at bind time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
