/*
 * Binds the summary row layout: a LinearLayout root holding a header and six label TextViews. bind
 * looks up the seven children by id, each check nested in the last, and builds the binding only
 * when all are present. Otherwise it throws, naming the first missing id. inflate creates the view
 * tree from the summary row layout resource, optionally adds it to parent, and runs it through the
 * same bind.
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

public final class SummaryRowBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView headerView;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final TextView labelFour;

    public final TextView labelFive;

    public final TextView labelSix;

    public SummaryRowBinding(LinearLayout root, TextView headerView, TextView labelOne,
            TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive,
            TextView labelSix) {
        this.root = root;
        this.headerView = headerView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Lookups run header first, then labels one to six. viewId is reassigned before each lookup
     * and is not changed after a null result, so it keeps the id that failed. If label four is
     * absent, for example, the header and labels one to three have been found, labels five and six
     * are never searched, and the exception names summary_row_label_four. A view found under one
     * of these ids that is not a TextView throws a ClassCastException instead of the missing-view
     * exception.
     */
    public static SummaryRowBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.summary_row_header;
        TextView headerView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (headerView != null) {
            viewId = ResourceIds.summary_row_label_one;
            TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (labelOne != null) {
                viewId = ResourceIds.summary_row_label_two;
                TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (labelTwo != null) {
                    viewId = ResourceIds.summary_row_label_three;
                    TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                    if (labelThree != null) {
                        viewId = ResourceIds.summary_row_label_four;
                        TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                        if (labelFour != null) {
                            viewId = ResourceIds.summary_row_label_five;
                            TextView labelFive = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                            if (labelFive != null) {
                                viewId = ResourceIds.summary_row_label_six;
                                TextView labelSix = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                if (labelSix != null) {
                                    // The root is cast to LinearLayout only after all seven
                                    // children are found, so a root of another type fails here
                                    // with a ClassCastException.
                                    return new SummaryRowBinding((LinearLayout) rootView, headerView, labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; getResourceName turns the id left in viewId into its
        // full name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflated against parent for layout parameters but not attached by the inflater. addView
     * attaches it when attachToParent is true, which needs a non-null parent. bind runs
     * afterwards, so a view can stay in parent even if binding throws.
     */
    public static SummaryRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.summary_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
