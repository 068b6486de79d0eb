/*
 * Binds the row detail layout. Under a LinearLayout root there are four nested row layouts, a
 * title, a detail text and four value TextViews. bind looks up all ten children by id and builds
 * the binding only if none is missing. Otherwise it throws with the name of the first absent id.
 * inflate creates the tree from the row detail layout resource, optionally adds it to parent, and
 * hands it to bind, so both paths end in the same checks.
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

public final class RowDetailBinding implements ViewBinding {
    public final LinearLayout root;

    public final LinearLayout firstRow;

    public final LinearLayout secondRow;

    public final TextView titleView;

    public final LinearLayout thirdRow;

    public final TextView detailView;

    public final LinearLayout fourthRow;

    public final TextView valueOne;

    public final TextView valueTwo;

    public final TextView valueThree;

    public final TextView valueFour;

    public RowDetailBinding(LinearLayout root, LinearLayout firstRow, LinearLayout secondRow,
            TextView titleView, LinearLayout thirdRow, TextView detailView,
            LinearLayout fourthRow, TextView valueOne, TextView valueTwo, TextView valueThree,
            TextView valueFour) {
        this.root = root;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.titleView = titleView;
        this.thirdRow = thirdRow;
        this.detailView = detailView;
        this.fourthRow = fourthRow;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Order of lookups: first row, second row, title, third row, detail, fourth row, then values
     * one to four. viewId is reassigned before each lookup, so on failure it holds the id of the
     * view that returned null. For instance, with the title present but row_detail_third_row
     * absent, four lookups run and the exception names the third row; detail and everything after
     * it are skipped. A view found under one of these ids but of another widget class throws a
     * ClassCastException at its cast instead.
     */
    public static RowDetailBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.row_detail_first_row;
        LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (firstRow != null) {
            viewId = ResourceIds.row_detail_second_row;
            LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (secondRow != null) {
                viewId = ResourceIds.row_detail_title;
                TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (titleView != null) {
                    viewId = ResourceIds.row_detail_third_row;
                    LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                    if (thirdRow != null) {
                        viewId = ResourceIds.row_detail_detail;
                        TextView detailView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                        if (detailView != null) {
                            viewId = ResourceIds.row_detail_fourth_row;
                            LinearLayout fourthRow = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                            if (fourthRow != null) {
                                viewId = ResourceIds.row_detail_value_one;
                                TextView valueOne = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                if (valueOne != null) {
                                    viewId = ResourceIds.row_detail_value_two;
                                    TextView valueTwo = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                    if (valueTwo != null) {
                                        viewId = ResourceIds.row_detail_value_three;
                                        TextView valueThree = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                        if (valueThree != null) {
                                            viewId = ResourceIds.row_detail_value_four;
                                            TextView valueFour = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                            if (valueFour != null) {
                                                // The root is cast only here, after all ten children
                                                // are found. A root that is not a LinearLayout
                                                // throws a ClassCastException even though every
                                                // child was present.
                                                return new RowDetailBinding((LinearLayout) rootView, firstRow, secondRow, titleView, thirdRow, detailView, fourthRow, valueOne, valueTwo, valueThree, valueFour);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only after some lookup returned null; the full resource name of that id goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflating with parent but without attaching gives the root parent's layout parameters.
     * addView attaches it when attachToParent is true, so parent may be null only when that flag
     * is false. A bind failure after attaching leaves the view in parent.
     */
    public static RowDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.row_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
