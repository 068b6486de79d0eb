/*
 * Gives typed access to a LinearLayout root holding a title TextView and a subtitle TextView,
 * which bind looks up in that order. inflate builds the layout, optionally adds it to the parent,
 * and then binds it.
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

public final class LinearTextPairBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView subtitleText;
    public final TextView titleText;

    public LinearTextPairBinding(LinearLayout rootLayout, TextView titleText, TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    public static LinearTextPairBinding bind(View view) {
        // i tracks the ID being looked up, so the throw below names whichever lookup returned null
        // first.
        int i = ResourceIds.pairTitleText;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = ResourceIds.pairSubtitleText;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView2 != null) {
                // Both children must be present before the root is cast to LinearLayout and
                // wrapped.
                return new LinearTextPairBinding((LinearLayout) view, textView, textView2);
            }
        }
        // Reached when either lookup fails; a missing title skips the subtitle lookup entirely.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates without attaching, so the parent only supplies layout params. When attachToParent is true the
     * view is added here, and viewGroup must then be non-null.
     */
    public static LinearTextPairBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(ResourceTypes.linearTextPairLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // Binding happens after any addView, so a failure leaves the root already attached when
        // attachToParent is true.
        return bind(root);
    }
}
