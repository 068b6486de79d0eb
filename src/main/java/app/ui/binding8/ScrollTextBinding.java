/*
 * Binds the scroll text layout, a NestedScrollView root holding a title TextView. bind needs only
 * the title lookup to succeed, and inflate creates the tree from the scroll text layout resource
 * before calling bind.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ScrollTextBinding implements ViewBinding {
    public final NestedScrollView root;

    public final TextView titleView;

    /**
     * The same object as root; bind passes the cast root view for both.
     */
    public final NestedScrollView scrollView;

    public ScrollTextBinding(NestedScrollView root, TextView titleView,
            NestedScrollView scrollView) {
        this.root = root;
        this.titleView = titleView;
        this.scrollView = scrollView;
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * Unlike the nested style elsewhere, this throws as soon as its single lookup fails, so the
     * message always names scroll_text_title. A title of another widget class throws a
     * ClassCastException instead.
     */
    public static ScrollTextBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.scroll_text_title;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (titleView == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // A root that is not a NestedScrollView throws a ClassCastException here, after the title
        // has already been found.
        NestedScrollView scrollView = (NestedScrollView) rootView;
        return new ScrollTextBinding(scrollView, titleView, scrollView);
    }

    public static ScrollTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with parent's layout parameters but unattached, then added by addView if
        // requested; that case needs a non-null parent.
        View root = inflater.inflate(ResourceTypes.scroll_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
