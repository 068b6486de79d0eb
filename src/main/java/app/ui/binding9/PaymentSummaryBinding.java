/*
 * Binds the payment summary layout. inflate creates fragment_payment_summary and attaches it to
 * the parent only if asked; bind finds the title, price and description TextViews under the
 * LinearLayout root. getRoot returns that root for the caller to place.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaymentSummaryBinding implements ViewBinding {
    public final LinearLayout container;
    public final TextView description;
    public final TextView price;
    public final TextView title;

    public PaymentSummaryBinding(LinearLayout container, TextView title, TextView price, TextView description) {
        this.container = container;
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public static PaymentSummaryBinding bind(View view) {
        // Each lookup overwrites i before searching. If price is missing, for example, the message
        // ends with the resource name of payment_summary_price and description is never looked up.
        int i = ViewIds.payment_summary_title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, i);
        if (title != null) {
            i = ViewIds.payment_summary_price;
            TextView price = (TextView) ViewBindings.findChildViewById(view, i);
            if (price != null) {
                i = ViewIds.payment_summary_description;
                TextView description = (TextView) ViewBindings.findChildViewById(view, i);
                if (description != null) {
                    return new PaymentSummaryBinding((LinearLayout) view, title, price, description);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static PaymentSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent but not attached, so the returned view is its own
        // root. addView follows only when attachToParent is true, which needs a non-null parent.
        View view = inflater.inflate(LayoutIds.fragment_payment_summary, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.container;
    }
}
