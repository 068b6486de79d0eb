/*
 * Binds the feature popup dialog layout: a LinearLayout root with two ImageViews, close and image,
 * and three TextViews, title, description and action. The three-argument inflate inflates the
 * layout and passes the root to bind. bind resolves the five children in turn and either returns a
 * complete binding or throws, naming the first child it could not find.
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
 * View binding of layout/feature_popup_dialog.xml (FeaturePopupDialogFragment)
 */
public final class FeaturePopupDialogBinding implements ViewBinding {
    /**
     * Handed back by getRoot. The five public fields are all descendants of this view.
     */
    private final LinearLayout rootView;

    /**
     * close and image share the ImageView type, so mixing up their ids in the layout would not be
     * caught here; only the id decides which view goes where.
     */
    public final ImageView close;
    public final ImageView image;
    public final TextView title;
    public final TextView description;
    public final TextView action;

    private FeaturePopupDialogBinding(LinearLayout rootView, ImageView close, ImageView image, TextView title,
            TextView description, TextView action) {
        this.rootView = rootView;
        this.close = close;
        this.image = image;
        this.title = title;
        this.description = description;
        this.action = action;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Callers must pass the parent and flag explicitly. A null parent works only with
     * attachToParent false, since true calls addView on it.
     */
    public static FeaturePopupDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent but false makes inflate return the layout root itself, which bind
        // expects to be the LinearLayout.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.feature_popup_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FeaturePopupDialogBinding bind(View rootView) {
        int id = 0;
        // Each failed lookup exits the block with id set to that lookup's value. The code after
        // the block turns it into the error message.
        missingId: {
            id = com.fenvetra.tiangong.R.id.feature_popup_close;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.feature_popup_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.feature_popup_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.feature_popup_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.feature_popup_action;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }
            // Reached only when all five lookups returned non-null. The cast of rootView to
            // LinearLayout happens here, after the children are found.
            return new FeaturePopupDialogBinding((LinearLayout) rootView, close, image, title, description, action);
        }
        // For example, a layout lacking the action text passes the first four checks and fails the
        // fifth, so the message names the action id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
