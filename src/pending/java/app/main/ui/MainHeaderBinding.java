package app.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core2.ResourceIdsC;
import app.core2.ResourceIdsD;
import w4.ViewBinding;
import w4.ViewBindings;

public final class MainHeaderBinding implements ViewBinding {
    public final View headerView;

    public final LinearLayout linearHeader;

    public final FrameLayout frameHeader;

    public final View rootView;

    public MainHeaderBinding(
            View rootView,
            View headerView,
            LinearLayout linearHeader,
            FrameLayout frameHeader
    ) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.linearHeader = linearHeader;
        this.frameHeader = frameHeader;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Parent is required because the layout is inflated into it. Null fails at once with the
     * message "parent".
     */
    public static MainHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches to parent, and bind then looks the children up inside parent.
        inflater.inflate(ResourceIdsD.resId6, parent);
        return bind(parent);
    }

    public static MainHeaderBinding bind(View rootView) {
        int viewId = ResourceIdsC.resId1;
        // Kept as a plain View. Only its presence is checked, not its type.
        View headerView = ViewBindings.findChildViewById(rootView, viewId);
        if (headerView != null) {
            // viewId is updated before each lookup, so the exception names the first child not
            // found.
            viewId = ResourceIdsC.resId5;
            LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (linearHeader != null) {
                viewId = ResourceIdsC.resId6;
                FrameLayout frameHeader = (FrameLayout) ViewBindings.findChildViewById(rootView, viewId);
                if (frameHeader != null) {
                    return new MainHeaderBinding(rootView, headerView, linearHeader, frameHeader);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(viewId)));
    }
}
