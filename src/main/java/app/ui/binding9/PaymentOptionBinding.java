/*
 * Binds the payment option layout, whose FrameLayout root holds title, subtitle and footer
 * TextViews and a LinearLayout of actions. inflate builds fragment_payment_option, adds it to the
 * parent if asked, and passes it to bind. bind finds all four children and returns a binding whose
 * getRoot is the FrameLayout.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaymentOptionBinding implements ViewBinding {
    public final FrameLayout container;
    public final LinearLayout actions;
    public final TextView footer;
    public final TextView subtitle;
    public final TextView title;

    /**
     * Parameters arrive in the order title, actions, subtitle, footer, not in field order. bind
     * passes them by position, so swapping the three TextViews would compile but wire the wrong
     * views.
     */
    public PaymentOptionBinding(FrameLayout container, TextView title, LinearLayout actions, TextView subtitle, TextView footer) {
        this.container = container;
        this.title = title;
        this.actions = actions;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public static PaymentOptionBinding bind(View view) {
        // Lookup order is title, actions, subtitle, footer. The first null stops the chain, and i
        // still names that view in the exception.
        int i = ViewIds.payment_option_title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, i);
        if (title != null) {
            i = ViewIds.payment_option_actions;
            LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (actions != null) {
                i = ViewIds.payment_option_subtitle;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(view, i);
                if (subtitle != null) {
                    i = ViewIds.payment_option_footer;
                    TextView footer = (TextView) ViewBindings.findChildViewById(view, i);
                    if (footer != null) {
                        // Casting the root to FrameLayout throws ClassCastException if the bound
                        // view is of another type.
                        return new PaymentOptionBinding((FrameLayout) view, title, actions, subtitle, footer);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static PaymentOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.fragment_payment_option, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public FrameLayout getRoot() {
        return this.container;
    }
}
