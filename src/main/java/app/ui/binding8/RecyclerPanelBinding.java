/*
 * Gives typed access to a LinearLayout panel with a back button, a title, a RecyclerView, two
 * included sub-layouts, an empty-state text and an overlay frame. inflate builds the layout and
 * calls bind. bind checks seven children in order, and for the two included roots it builds nested
 * bindings through FooterBinding.bind and EmptyStateBinding.bind, storing those bindings instead
 * of the raw views. The first lookup that returns null stops the process, and the exception names
 * that ID.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import app.ui.binding2.EmptyStateBinding;
import common.FooterBinding;

public final class RecyclerPanelBinding implements ViewBinding {
    public final ImageButton backButton;
    public final TextView emptyText;
    /**
     * Holds the EmptyStateBinding built from the view found under panelFooterView.
     */
    public final EmptyStateBinding footerView;
    public final FrameLayout overlayFrame;
    public final LinearLayout rootLayout;
    public final RecyclerView recyclerView;
    /**
     * Holds the FooterBinding built from the view found under panelHeaderView.
     */
    public final FooterBinding headerView;
    public final TextView titleText;

    public RecyclerPanelBinding(LinearLayout rootLayout, ImageButton backButton, TextView titleText, RecyclerView recyclerView, FooterBinding headerView, EmptyStateBinding footerView, TextView emptyText, FrameLayout overlayFrame) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.headerView = headerView;
        this.footerView = footerView;
        this.emptyText = emptyText;
        this.overlayFrame = overlayFrame;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    public static RecyclerPanelBinding inflate(LayoutInflater layoutInflater) {
        // Uses no parent, so the inflated root gets no layout params from a parent, and
        // attachToParent false means addView is not reached with a null viewGroup.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static RecyclerPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates detached so that viewGroup only supplies layout params; when attachToParent is
        // true, addView needs a non-null viewGroup.
        View root = layoutInflater.inflate(ResourceTypes.recyclerPanelLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static RecyclerPanelBinding bind(View view) {
        // i is updated before every lookup so that the single throw at the end reports the lookup
        // that failed.
        int i = ResourceIds.panelBackButton;
        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, i);
        if (imageButton != null) {
            i = ResourceIds.panelTitleText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = ResourceIds.panelRecyclerView;
                RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerView2 != null) {
                    i = ResourceIds.panelHeaderView;
                    // The included layout is found as a plain View and passed to the nested
                    // binding's bind before the remaining lookups here run.
                    View headerRoot = ViewBindings.findChildViewById(view, i);
                    if (headerRoot != null) {
                        FooterBinding footerBinding = FooterBinding.bind(headerRoot);
                        i = ResourceIds.panelFooterView;
                        View footerRoot = ViewBindings.findChildViewById(view, i);
                        if (footerRoot != null) {
                            EmptyStateBinding emptyStateBinding = EmptyStateBinding.bind(footerRoot);
                            i = ResourceIds.panelEmptyText;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView2 != null) {
                                i = ResourceIds.panelOverlayFrame;
                                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                if (frameLayout != null) {
                                    // The root is cast to LinearLayout only after all seven
                                    // children are found.
                                    return new RecyclerPanelBinding((LinearLayout) view, imageButton, textView, recyclerView2, footerBinding, emptyStateBinding, textView2, frameLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup, including the two included roots, each named by its ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
