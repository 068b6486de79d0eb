/*
 * Binds the full page layout to typed, final fields. Its frames, layouts, images, texts, scroll
 * view and loading view are found by ID, and the footer gets its own nested binding. inflate and
 * inflateAndAttach inflate LayoutIds.fullPage and hand the root to bind. bind checks each required
 * view in a fixed order and either builds the binding or throws with the resource name of the
 * first ID that was absent. Nothing is optional: one missing view makes the whole bind fail, so
 * callers never receive a partly filled binding from bind.
 */
package app.ui.binding10;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altavik.core.ui.loading.SkyLoadingView;

import resources.LayoutIds;
import resources.ViewIds;

import common.FooterBinding;

/**
 * The getRoot override narrows the ViewBinding root type to LinearLayout, so callers need no cast.
 */
public final class FullPageBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    /**
     * Three separate LinearLayouts, each found under its own ID in bind; the names alone do not
     * tell which nests inside which.
     */
    public final LinearLayout bodyLayout;
    public final LinearLayout bottomLayout;
    public final LinearLayout contentLayout;
    public final SkyLoadingView loadingView;

    public final FooterBinding includedBinding;

    public final FrameLayout topFrame;
    public final FrameLayout bottomFrame;
    public final FrameLayout middleFrame;

    /**
     * Two images and three texts, each required by bind, so after a successful bind none of them
     * is null.
     */
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView footerText;

    public final ScrollView scrollView;

    /**
     * Arguments are positional and several share a type, such as the three TextViews and the three
     * FrameLayouts. Swapping two of them in a call would still compile but would wire the wrong
     * views.
     */
    public FullPageBinding(
            LinearLayout root,
            FrameLayout topFrame,
            ImageView firstImage,
            ImageView secondImage,
            LinearLayout bodyLayout,
            FooterBinding includedBinding,
            SkyLoadingView loadingView,
            LinearLayout bottomLayout,
            FrameLayout middleFrame,
            ScrollView scrollView,
            LinearLayout contentLayout,
            TextView titleText,
            TextView subtitleText,
            TextView footerText,
            FrameLayout bottomFrame) {
        this.root = root;
        this.topFrame = topFrame;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.bodyLayout = bodyLayout;
        this.includedBinding = includedBinding;
        this.loadingView = loadingView;
        this.bottomLayout = bottomLayout;
        this.middleFrame = middleFrame;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.bottomFrame = bottomFrame;
    }

    /**
     * Lookups run strictly in order, and id always holds the ID being checked. If everything up to
     * contentLayout is found but the title text is missing, the nesting unwinds with id equal to
     * ViewIds.fullPageTitle, and only that name appears in the exception. Views after the first
     * gap are never looked up.
     */
    public static FullPageBinding bind(View rootView) {
        int id = ViewIds.fullPageTopFrame;
        FrameLayout topFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (topFrame != null) {
            id = ViewIds.fullPageFirstImage;
            ImageView firstImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstImage != null) {
                id = ViewIds.fullPageSecondImage;
                ImageView secondImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (secondImage != null) {
                    id = ViewIds.fullPageBodyLayout;
                    LinearLayout bodyLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (bodyLayout != null) {
                        id = ViewIds.fullPageFooter;
                        View includedView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (includedView != null) {
                            // The footer's own children are bound here, before the remaining
                            // lookups, through its nested FooterBinding.
                            FooterBinding includedBinding = FooterBinding.bind(includedView);
                            id = ViewIds.fullPageLoading;
                            SkyLoadingView loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (loadingView != null) {
                                id = ViewIds.fullPageBottomLayout;
                                LinearLayout bottomLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (bottomLayout != null) {
                                    id = ViewIds.fullPageMiddleFrame;
                                    FrameLayout middleFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (middleFrame != null) {
                                        id = ViewIds.fullPageScroll;
                                        ScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (scrollView != null) {
                                            id = ViewIds.fullPageContentLayout;
                                            LinearLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (contentLayout != null) {
                                                id = ViewIds.fullPageTitle;
                                                TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (titleText != null) {
                                                    id = ViewIds.fullPageSubtitle;
                                                    TextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (subtitleText != null) {
                                                        id = ViewIds.fullPageFooterText;
                                                        TextView footerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (footerText != null) {
                                                            id = ViewIds.fullPageBottomFrame;
                                                            FrameLayout bottomFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (bottomFrame != null) {
                                                                // Reached only when all fourteen lookups returned
                                                                // non-null; the root itself is cast to LinearLayout
                                                                // and throws ClassCastException if it is another
                                                                // type.
                                                                return new FullPageBinding((LinearLayout) rootView, topFrame, firstImage, secondImage, bodyLayout, includedBinding, loadingView, bottomLayout, middleFrame, scrollView, contentLayout, titleText, subtitleText, footerText, bottomFrame);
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
            }
        }
        // getResourceName turns the numeric id left by the failed lookup into a readable resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FullPageBinding inflate(LayoutInflater inflater) {
        // Same as inflateAndAttach with no parent and no attaching, so the root's layout
        // attributes are not resolved against any parent.
        return inflateAndAttach(inflater, null, false);
    }

    public static FullPageBinding inflateAndAttach(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that the returned view is the layout root;
        // attaching is done by hand just below.
        View root = inflater.inflate(LayoutIds.fullPage, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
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
