/*
 * Binds a summary panel: a LinearLayout root with a nested panel layout and label, value and hint
 * texts. Both inflate overloads create the root from ResourceTypes.summary and hand it to bind.
 * bind resolves the four children in order and fails with the name of the first missing id.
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

public final class SummaryBinding implements ViewBinding {
    public final LinearLayout root;

    public final LinearLayout panelLayout;

    public final TextView labelText;

    public final TextView valueText;

    public final TextView hintText;

    public SummaryBinding(LinearLayout root, LinearLayout panelLayout, TextView labelText,
            TextView valueText, TextView hintText) {
        this.root = root;
        this.panelLayout = panelLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates without a parent and without attaching, leaving the caller to place getRoot() in a
     * hierarchy.
     */
    public static SummaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * The parent sets the root's layout parameters even when the root is not attached. Attaching
     * is done afterwards by addView, which requires parent to be non-null.
     */
    public static SummaryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return SummaryBinding.bind(root);
    }

    /**
     * Label, value and hint are all TextViews, so a text view carrying the wrong one of these ids
     * still passes the cast; only the id decides which field it fills. For instance, if the value
     * view is missing, panel and label are found and the error names the value id.
     */
    public static SummaryBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.summaryPanelLayout;
            LinearLayout panelLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (panelLayout == null) {
                break missingId;
            }

            id = ResourceIds.summaryLabelText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelText == null) {
                break missingId;
            }

            id = ResourceIds.summaryValueText;
            TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
            if (valueText == null) {
                break missingId;
            }

            id = ResourceIds.summaryHintText;
            TextView hintText = (TextView) ViewBindings.findChildViewById(view, id);
            if (hintText == null) {
                break missingId;
            }

            return new SummaryBinding((LinearLayout) view, panelLayout, labelText, valueText,
                    hintText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
