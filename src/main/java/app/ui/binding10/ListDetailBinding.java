/*
 * Binds the list detail layout: a header area with images and texts, a RecyclerView inside a
 * refresh container, a loading view and an included footer with its own binding. inflate or
 * inflateAndAttach inflates LayoutIds.listDetail and passes the root to bind. bind resolves each
 * required child by ID in a set order, threading the current ID through so a failure reports
 * exactly which view was absent. A successful bind returns an object whose final fields all point
 * into that one view tree.
 */
package app.ui.binding10;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.core.ui.loading.SkyLoadingView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import resources.LayoutIds;
import resources.ViewIds;

import common.FooterBinding;

/**
 * getRoot returns the LinearLayout root typed as such rather than as a plain View.
 */
public final class ListDetailBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    public final LinearLayout bodyLayout;

    public final RecyclerView recyclerView;
    /**
     * The refresh container is held through the RefreshLayout interface rather than a concrete
     * view class.
     */
    public final RefreshLayout customList;

    public final FooterBinding includedBinding;

    public final SkyLoadingView loadingView;

    public final FrameLayout topFrame;
    public final FrameLayout footerFrame;

    public final ImageView firstImage;
    public final ImageView secondImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView footerText;

    /**
     * Parameter order differs from the field declaration order; bind passes arguments in this
     * constructor order. Several share a type, such as the three TextViews, so a swapped argument
     * would compile but wire the wrong view.
     */
    public ListDetailBinding(
            LinearLayout root,
            FrameLayout topFrame,
            ImageView firstImage,
            ImageView secondImage,
            FooterBinding includedBinding,
            SkyLoadingView loadingView,
            RecyclerView recyclerView,
            RefreshLayout customList,
            LinearLayout bodyLayout,
            TextView titleText,
            TextView subtitleText,
            TextView footerText,
            FrameLayout footerFrame) {
        this.root = root;
        this.topFrame = topFrame;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.includedBinding = includedBinding;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.customList = customList;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.footerFrame = footerFrame;
    }

    /**
     * Each null check guards all later lookups, and id is updated before every lookup. So if the
     * images and footer are found but the RecyclerView is missing, control leaves the nesting with
     * id equal to ViewIds.listDetailRecycler, and the exception names that view. Views after it
     * are never searched for.
     */
    public static ListDetailBinding bind(View rootView) {
        int id = ViewIds.listDetailTopFrame;
        FrameLayout topFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (topFrame != null) {
            id = ViewIds.listDetailFirstImage;
            ImageView firstImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstImage != null) {
                id = ViewIds.listDetailSecondImage;
                ImageView secondImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (secondImage != null) {
                    id = ViewIds.listDetailFooter;
                    View includedView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (includedView != null) {
                        // The included footer is bound as a unit through FooterBinding.bind before
                        // the loading view lookup.
                        FooterBinding includedBinding = FooterBinding.bind(includedView);
                        id = ViewIds.listDetailLoading;
                        SkyLoadingView loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (loadingView != null) {
                            id = ViewIds.listDetailRecycler;
                            RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                id = ViewIds.listDetailRefreshLayout;
                                // The refresh container is looked up after the RecyclerView; a
                                // missing one fails the bind even when the list itself was found.
                                RefreshLayout customList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (customList != null) {
                                    id = ViewIds.listDetailBodyLayout;
                                    LinearLayout bodyLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (bodyLayout != null) {
                                        id = ViewIds.listDetailTitle;
                                        TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (titleText != null) {
                                            id = ViewIds.listDetailSubtitle;
                                            TextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (subtitleText != null) {
                                                id = ViewIds.listDetailFooterText;
                                                TextView footerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (footerText != null) {
                                                    id = ViewIds.listDetailFooterFrame;
                                                    FrameLayout footerFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (footerFrame != null) {
                                                        // Runs only after every one of the twelve child
                                                        // lookups succeeded. The root is cast, not looked
                                                        // up, so a root of another type throws
                                                        // ClassCastException.
                                                        return new ListDetailBinding((LinearLayout) rootView, topFrame, firstImage, secondImage, includedBinding, loadingView, recyclerView, customList, bodyLayout, titleText, subtitleText, footerText, footerFrame);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the readable name of the last id tried, which is the first view
        // that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListDetailBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root is not attached and its layout attributes have no
        // parent to resolve against.
        return inflateAndAttach(inflater, null, false);
    }

    public static ListDetailBinding inflateAndAttach(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself, which bind needs; any
        // attaching happens just below.
        View root = inflater.inflate(LayoutIds.listDetail, parent, false);
        // attachToParent set to true requires a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
