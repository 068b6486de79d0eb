/*
 * Binds the header layout: a FrameLayout root plus seven children found by id, including two
 * nested LinearLayouts and four text views. Both inflate overloads end in bind. bind checks each
 * id in declaration order and throws NullPointerException naming the first missing one; otherwise
 * it returns a holder with every field non-null.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderBinding implements ViewBinding {
    public final FrameLayout root;

    public final TextView titleText;

    public final LinearLayout contentLayout;

    public final ImageView iconView;

    public final LinearLayout detailLayout;

    public final TextView labelText;

    public final TextView valueText;

    public final TextView statusText;

    public HeaderBinding(FrameLayout root, TextView titleText, LinearLayout contentLayout,
            ImageView iconView, LinearLayout detailLayout, TextView labelText, TextView valueText,
            TextView statusText) {
        this.root = root;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.iconView = iconView;
        this.detailLayout = detailLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.statusText = statusText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no parent-derived layout
     * parameters. The caller must add it to a hierarchy.
     */
    public static HeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * Attachment is done by addView after inflation, not by the inflater. parent must be non-null
     * when attachToParent is true.
     */
    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return HeaderBinding.bind(root);
    }

    /**
     * Each lookup overwrites id before its null test, so after a break id holds exactly the id
     * that failed. For example, if the label text is absent, the title, content, icon and detail
     * lookups succeed and the message names the label id.
     */
    public static HeaderBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.headerTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.headerContentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIds.headerIconView;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconView == null) {
                break missingId;
            }

            id = ResourceIds.headerDetailLayout;
            LinearLayout detailLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (detailLayout == null) {
                break missingId;
            }

            id = ResourceIds.headerLabelText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelText == null) {
                break missingId;
            }

            id = ResourceIds.headerValueText;
            TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
            if (valueText == null) {
                break missingId;
            }

            id = ResourceIds.headerStatusText;
            TextView statusText = (TextView) ViewBindings.findChildViewById(view, id);
            if (statusText == null) {
                break missingId;
            }

            return new HeaderBinding((FrameLayout) view, titleText, contentLayout, iconView,
                    detailLayout, labelText, valueText, statusText);
        }
        // getResourceName turns the integer id into its readable resource name for the message. If
        // the resources do not know the id, it throws Resources.NotFoundException instead.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
