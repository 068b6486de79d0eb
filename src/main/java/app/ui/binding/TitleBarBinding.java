/*
 * Binds the title bar layout's title text, subtitle text and footer layout, inflating
 * LayoutIds.titleBar or wrapping an existing view. bind checks the three children in that order
 * and throws naming the first one that is missing. The root itself is cast to LinearLayout rather
 * than looked up.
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

public final class TitleBarBinding implements ViewBinding {
    public final LinearLayout footerLayout;
    public final LinearLayout rootLayout;
    public final TextView subtitleText;
    public final TextView titleText;

    public TitleBarBinding(LinearLayout rootLayout, TextView titleText, TextView subtitleText, LinearLayout footerLayout) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false and attaches by hand when asked, so the bar view, not root,
     * is bound; attaching requires a non-null root.
     */
    public static TitleBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(LayoutIds.titleBar, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static TitleBarBinding bind(View rootView) {
        int id = ViewIds.titleBarTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.titleBarSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
                id = ViewIds.titleBarFooterLayout;
                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                if (footerLayout != null) {
                    // The cast runs only when all three children exist, so a wrong root type shows
                    // up as a ClassCastException.
                    return new TitleBarBinding((LinearLayout) rootView, titleText, subtitleText, footerLayout);
                }
            }
        }
        // The message names the id of the lookup that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
