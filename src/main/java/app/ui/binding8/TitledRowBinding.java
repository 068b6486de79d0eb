/*
 * Binds a row whose LinearLayout root holds a title text, a body layout and a footer text. bind
 * looks up the three children in that order and throws an exception naming the first missing id.
 * inflate builds the layout from ResourceTypes.titledRow and delegates to bind.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitledRowBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView titleText;

    public final LinearLayout bodyLayout;

    public final TextView footerText;

    public TitledRowBinding(LinearLayout root, TextView titleText, LinearLayout bodyLayout,
            TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.bodyLayout = bodyLayout;
        this.footerText = footerText;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * For example, with the body layout absent, the title is found and the body lookup breaks out.
     * The footer is never searched, so the message names the body id.
     */
    public static TitledRowBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.titledRowTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.titledRowBodyLayout;
            LinearLayout bodyLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = ResourceIds.titledRowFooterText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
            if (footerText == null) {
                break missingId;
            }

            return new TitledRowBinding((LinearLayout) view, titleText, bodyLayout, footerText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passing parent with attach set to false gives the root layout parameters suited to that
     * parent. When attachToParent is true, the root is added by addView, which needs a non-null
     * parent.
     */
    public static TitledRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.titledRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TitledRowBinding.bind(root);
    }
}
