/*
 * Binds the views of banner_view, a merge layout whose children land directly in a host container,
 * so the binding's root is that host rather than a view of its own. inflate adds the layout's
 * children to the given parent and binds the parent. bind looks up each of the eleven ids under
 * the root in turn and throws a NullPointerException naming the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/banner_view.xml (a merge layout inflated into banner.BannerView)
 */
public final class BannerViewBinding implements ViewBinding {
    /**
     * Typed as View because the root is whatever container the merge was inflated into; bind makes
     * no cast of it.
     */
    private final View rootView;

    public final TextView action1;
    public final LinearLayout containerSpinner;
    public final LinearLayout containerTitle;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView image3;
    public final TextView text1;
    public final TextView text2;
    public final TextView text3;
    public final TextView title;

    private BannerViewBinding(View rootView, TextView action1, LinearLayout containerSpinner,
            LinearLayout containerTitle, ImageView icon1, ImageView icon2, ImageView icon3,
            ImageView image3, TextView text1, TextView text2, TextView text3, TextView title) {
        this.rootView = rootView;
        this.action1 = action1;
        this.containerSpinner = containerSpinner;
        this.containerTitle = containerTitle;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.image3 = image3;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is required: a merge layout has no root of its own, so its children must go into a
     * container; a null parent fails at once with the message parent.
     */
    public static BannerViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent whenever parent is non-null, so there is no
        // attach flag; calling inflate twice on one parent adds a second set of children.
        inflater.inflate(com.fenvetra.tiangong.R.layout.banner_view, parent);
        // Binds parent itself, so getRoot returns the caller's container, not a view made by the
        // inflate.
        return bind(parent);
    }

    /**
     * rootView must hold all eleven ids among its descendants; the one-line checks work like the
     * block form, where the first null breaks to the exception with id still set to that view's
     * id.
     */
    public static BannerViewBinding bind(View rootView) {
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.action1;
            TextView action1 = ViewBindings.findChildViewById(rootView, id);
            if (action1 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.container_spinner;
            LinearLayout containerSpinner = ViewBindings.findChildViewById(rootView, id);
            if (containerSpinner == null) break missingId;
            id = com.fenvetra.tiangong.R.id.container_title;
            LinearLayout containerTitle = ViewBindings.findChildViewById(rootView, id);
            if (containerTitle == null) break missingId;
            id = com.fenvetra.tiangong.R.id.icon1;
            ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.icon2;
            ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.icon3;
            ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
            if (icon3 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.image3;
            ImageView image3 = ViewBindings.findChildViewById(rootView, id);
            if (image3 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.text1;
            TextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.text2;
            TextView text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.text3;
            TextView text3 = ViewBindings.findChildViewById(rootView, id);
            if (text3 == null) break missingId;
            id = com.fenvetra.tiangong.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) break missingId;
            return new BannerViewBinding(rootView, action1, containerSpinner, containerTitle,
                    icon1, icon2, icon3, image3, text1, text2, text3, title);
        }
        // Example: a host holding everything but title reaches here with id equal to the title id,
        // and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
