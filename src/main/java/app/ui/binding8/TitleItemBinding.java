/*
 * Binds a title item layout with a LinearLayout root and its single required text view. inflate
 * builds the tree, and bind finds the text by id or throws a NullPointerException naming that id.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class TitleItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView titleText;

    public TitleItemBinding(LinearLayout rootView, TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    public static TitleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.titleItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only one id is checked. The cast of the root to LinearLayout comes after it, so a wrong root
     * type is reported only when the text view exists.
     */
    public static TitleItemBinding bind(View rootView) {
        int id = ResourceIds.titleItemTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) return throwMissing(rootView, id);
        return new TitleItemBinding((LinearLayout) rootView, titleText);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Never returns normally; its return type just fits the return statement in bind.
     */
    private static TitleItemBinding throwMissing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
