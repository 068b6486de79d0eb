/*
 * Gives typed access to a LinearLayout root that contains a nested content LinearLayout with a
 * title and a subtitle TextView. inflate builds the layout and hands it to bind, and bind checks
 * the three children in order before wrapping the root.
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

public final class DoubleLinearTextBinding implements ViewBinding {
    public final LinearLayout contentLayout;
    public final LinearLayout rootLayout;
    public final TextView subtitleText;
    public final TextView titleText;

    public DoubleLinearTextBinding(LinearLayout rootLayout, LinearLayout contentLayout, TextView titleText, TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    public static DoubleLinearTextBinding bind(View view) {
        // i is reassigned just before each lookup, so when a lookup returns null, i still names
        // that view; for example, with the content layout and title present but no subtitle, the
        // message names doubleSubtitleText.
        int i = ResourceIds.doubleContentLayout;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = ResourceIds.doubleTitleText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = ResourceIds.doubleSubtitleText;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    // The root is cast to LinearLayout separately from contentLayout, which is a
                    // distinct child found by ID.
                    return new DoubleLinearTextBinding((LinearLayout) view, linearLayout, textView, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflated detached so the parent only supplies layout params. When attachToParent is true, viewGroup must
     * be non-null for addView.
     */
    public static DoubleLinearTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(ResourceTypes.doubleLinearTextLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // When attaching, bind runs after addView, so a missing child throws with the root already
        // in viewGroup.
        return bind(root);
    }
}
