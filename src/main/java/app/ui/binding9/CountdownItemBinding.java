/*
 * Wraps an already inflated LinearLayout row that holds an icon ImageView and a label TextView.
 * There is no inflate method, so callers find the view themselves and pass it to bind;
 * CreditsPackagesBinding does this for its included banner.
 */
package app.ui.binding9;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CountdownItemBinding implements ViewBinding {
    public final LinearLayout container;
    public final ImageView icon;
    public final TextView label;

    public CountdownItemBinding(LinearLayout container, ImageView icon, TextView label) {
        this.container = container;
        this.icon = icon;
        this.label = label;
    }

    public static CountdownItemBinding bind(View view) {
        // i always holds the id being looked up, so a failed lookup's exception names that id. If
        // the icon is absent, the label is never searched.
        int i = ViewIds.countdown_item_icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
        if (icon != null) {
            i = ViewIds.countdown_item_label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, i);
            if (label != null) {
                return new CountdownItemBinding((LinearLayout) view, icon, label);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public LinearLayout getRoot() {
        return this.container;
    }
}
