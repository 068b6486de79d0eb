/*
 * Binds four containers from a layout that is inflated straight into its parent. inflate attaches
 * the layout to parent and then binds parent itself, so getRoot returns the parent rather than a
 * new view. bind checks each required id in order and throws an exception naming the first one
 * missing.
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

public final class MainContentBinding implements ViewBinding {
    public final FrameLayout frameOne;

    public final FrameLayout frameTwo;

    public final LinearLayout linearContent;

    public final FrameLayout frameThree;

    /**
     * Holds the view given to bind. After inflate this is the parent ViewGroup, which may also
     * hold children that do not come from this layout.
     */
    public final View rootView;

    public MainContentBinding(
            View rootView,
            FrameLayout frameOne,
            FrameLayout frameTwo,
            LinearLayout linearContent,
            FrameLayout frameThree
    ) {
        this.rootView = rootView;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.linearContent = linearContent;
        this.frameThree = frameThree;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static MainContentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A parent is required because the two-argument inflate attaches the new views to it, and
        // the binding then reads them back from it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, this inflate call attaches the content itself, so no addView is
        // needed.
        inflater.inflate(ResourceIdsD.resId5, parent);
        return bind(parent);
    }

    public static MainContentBinding bind(View rootView) {
        // Lookups run in the order frameOne, frameTwo, linearContent, frameThree, with viewId
        // tracking the current one; a miss on frameTwo, for example, reports resId14.
        int viewId = ResourceIdsC.resId13;
        FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (frameOne != null) {
            viewId = ResourceIdsC.resId14;
            FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (frameTwo != null) {
                viewId = ResourceIdsC.resId15;
                LinearLayout linearContent =
                        (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                if (linearContent != null) {
                    viewId = ResourceIdsC.resId16;
                    FrameLayout frameThree =
                            (FrameLayout) ViewBindings.findChildViewById(rootView, viewId);
                    if (frameThree != null) {
                        return new MainContentBinding(
                                rootView,
                                frameOne,
                                frameTwo,
                                linearContent,
                                frameThree
                        );
                    }
                }
            }
        }
        // Reached only after a null lookup; the message names the id last stored in viewId.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(viewId)));
    }
}
