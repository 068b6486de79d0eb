/*
 * Binds the payment footer layout, a LinearLayout root with title and subtitle TextViews. inflate
 * creates it from fragment_payment_footer and attaches it if asked; bind then finds both children,
 * and getRoot returns the root.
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

public final class PaymentFooterBinding implements ViewBinding {
    public final LinearLayout container;
    public final TextView subtitle;
    public final TextView title;

    public PaymentFooterBinding(LinearLayout container, TextView title, TextView subtitle) {
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static PaymentFooterBinding bind(View view) {
        // Lookups run title, then subtitle, and id is updated before each one. The
        // NullPointerException therefore names the first absent child; for example, it names
        // payment_footer_subtitle when only the title exists.
        int id = ViewIds.payment_footer_title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = ViewIds.payment_footer_subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitle != null) {
                return new PaymentFooterBinding((LinearLayout) view, title, subtitle);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static PaymentFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated root, not the parent, is returned and bound.
        // parent must be non-null when attachToParent is true.
        View view = inflater.inflate(LayoutIds.fragment_payment_footer, parent, false);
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
