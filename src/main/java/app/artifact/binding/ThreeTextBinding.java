/*
 * Binds a LinearLayout row that holds three required TextViews, looked up by ID in the order
 * subtitle, title, value. inflate builds the layout and delegates to bind, which throws naming the
 * first absent ID.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

public final class ThreeTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final TextView subtitleText;

    public final TextView titleText;

    public final TextView valueText;

    /**
     * All three text parameters are TextView, so the compiler cannot catch a swap. subtitleText
     * comes before titleText here, matching the field order and the lookup order.
     */
    public ThreeTextBinding(LinearLayout rootLayout, TextView subtitleText, TextView titleText,
            TextView valueText) {
        this.rootLayout = rootLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * With attachToParent true, parent must be non-null, or addView throws before bind runs. A row
     * added here stays attached even if bind then throws.
     */
    public static ThreeTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.threeText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ThreeTextBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // A break leaves id set to the ID just tried, which the code after the block reports.
        missingId: {
            id = ViewIds.threeTextSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.threeTextTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.threeTextValue;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // The root is cast only after all three lookups succeed; a root that is not a
            // LinearLayout throws ClassCastException instead of the missing-view error.
            return new ThreeTextBinding((LinearLayout) rootView, subtitleText, titleText, valueText);
        }
        // getResourceName gives the package:type/entry form of id, so the message names the absent
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
