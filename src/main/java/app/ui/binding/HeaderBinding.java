/*
 * Binds the header layout's title text, body layout and hint text, either after inflating
 * LayoutIds.header or on an existing view. bind checks the three children in that order and throws
 * naming the first one that is absent. The root is cast to LinearLayout, not looked up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.home.input.LayoutIds;
import app.home.input.ViewIds;

public final class HeaderBinding implements ViewBinding {
    public final LinearLayout bodyLayout;
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView hintText;

    public HeaderBinding(LinearLayout rootLayout, TextView titleText, LinearLayout bodyLayout, TextView hintText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.bodyLayout = bodyLayout;
        this.hintText = hintText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Convenience overload with no parent, so the view is neither attached nor given layout params
     * derived from a parent.
     */
    public static HeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(LayoutIds.header, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static HeaderBinding bind(View rootView) {
        int id = ViewIds.headerTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.headerBodyLayout;
            LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout != null) {
                id = ViewIds.headerHintText;
                TextView hintText = ViewBindings.findChildViewById(rootView, id);
                if (hintText != null) {
                    // The cast runs only after all three lookups succeed, so a wrong root type
                    // shows up as a ClassCastException, not as the missing-view message.
                    return new HeaderBinding((LinearLayout) rootView, titleText, bodyLayout, hintText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
