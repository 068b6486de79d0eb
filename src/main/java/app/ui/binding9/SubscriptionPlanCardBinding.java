/*
 * Binds a plan card whose LinearLayout root holds a header row (icon, name, detail) and a body row
 * (label, arrow, hint, value). Only bind is offered, so callers supply an already inflated view.
 * bind checks nine children in order and returns a binding only when all are found; getRoot
 * returns the outer container.
 */
package app.ui.binding9;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SubscriptionPlanCardBinding implements ViewBinding {
    public final LinearLayout body;
    public final LinearLayout header;
    public final LinearLayout container;
    public final ImageView arrow;
    public final TextView detail;
    public final TextView hint;
    public final ImageView icon;
    public final TextView label;
    public final TextView name;
    public final TextView value;

    /**
     * Parameters come in the order container, header, icon, name, detail, body, label, arrow,
     * hint, value, which differs from the field declarations. Several neighbours share a type, so
     * bind's argument list has to follow this order exactly or views are mis-wired silently.
     */
    public SubscriptionPlanCardBinding(LinearLayout container, LinearLayout header, ImageView icon, TextView name, TextView detail, LinearLayout body, TextView label, ImageView arrow, TextView hint, TextView value) {
        this.container = container;
        this.header = header;
        this.icon = icon;
        this.name = name;
        this.detail = detail;
        this.body = body;
        this.label = label;
        this.arrow = arrow;
        this.hint = hint;
        this.value = value;
    }

    public static SubscriptionPlanCardBinding bind(View view) {
        // Each nested check writes the next id into i before searching, so the chain fails on the
        // first missing view with i still holding its id. If the hint is missing, for example, the
        // arrow lookup succeeded and value is never searched.
        int i = ViewIds.plan_card_header;
        LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (header != null) {
            i = ViewIds.plan_card_icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
            if (icon != null) {
                i = ViewIds.plan_card_name;
                TextView name = (TextView) ViewBindings.findChildViewById(view, i);
                if (name != null) {
                    i = ViewIds.plan_card_detail;
                    TextView detail = (TextView) ViewBindings.findChildViewById(view, i);
                    if (detail != null) {
                        i = ViewIds.plan_card_body;
                        LinearLayout body = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (body != null) {
                            i = ViewIds.plan_card_label;
                            TextView label = (TextView) ViewBindings.findChildViewById(view, i);
                            if (label != null) {
                                i = ViewIds.plan_card_arrow;
                                ImageView arrow = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (arrow != null) {
                                    i = ViewIds.plan_card_hint;
                                    TextView hint = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (hint != null) {
                                        i = ViewIds.plan_card_value;
                                        TextView value = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (value != null) {
                                            // The root is cast to LinearLayout, so binding a view
                                            // of another type throws ClassCastException instead of
                                            // the NullPointerException used for missing children.
                                            return new SubscriptionPlanCardBinding((LinearLayout) view, header, icon, name, detail, body, label, arrow, hint, value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id into the full package:type/entry name used in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public LinearLayout getRoot() {
        return this.container;
    }
}
