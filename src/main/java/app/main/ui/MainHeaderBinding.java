/*
 * Binds a header's indicator view and its two containers from a layout inflated directly into a
 * parent. inflate attaches the layout to parent and binds parent, so the parent becomes the root.
 * bind throws an exception naming the first id it cannot find.
 */
package app.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core2.ResourceIdsC;
import app.core2.ResourceIdsD;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainHeaderBinding implements ViewBinding {
    /**
     * Typed as a plain View, so whatever view class sits under resId1 is accepted without a cast.
     */
    public final View floatingTabIndicator;

    public final LinearLayout linearHeader;

    public final FrameLayout floatingTabPill;

    public final View rootView;

    public MainHeaderBinding(
            View rootView,
            View floatingTabIndicator,
            LinearLayout linearHeader,
            FrameLayout floatingTabPill
    ) {
        this.rootView = rootView;
        this.floatingTabIndicator = floatingTabIndicator;
        this.linearHeader = linearHeader;
        this.floatingTabPill = floatingTabPill;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static MainHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // parent must be non-null: the layout is attached to it, and it becomes the binding's
        // root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(ResourceIdsD.resId6, parent);
        return bind(parent);
    }

    public static MainHeaderBinding bind(View rootView) {
        // Checks resId1, then resId5, then resId6. viewId keeps the id under test, so a missing
        // linearHeader reports resId5.
        int viewId = ResourceIdsC.resId1;
        View floatingTabIndicator = ViewBindings.findChildViewById(rootView, viewId);
        if (floatingTabIndicator != null) {
            viewId = ResourceIdsC.resId5;
            LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (linearHeader != null) {
                viewId = ResourceIdsC.resId6;
                FrameLayout floatingTabPill = (FrameLayout) ViewBindings.findChildViewById(rootView, viewId);
                if (floatingTabPill != null) {
                    return new MainHeaderBinding(rootView, floatingTabIndicator, linearHeader, floatingTabPill);
                }
            }
        }
        // Thrown for the first missing view; rootView's resources resolve the id to a name for the
        // message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(viewId)));
    }
}
