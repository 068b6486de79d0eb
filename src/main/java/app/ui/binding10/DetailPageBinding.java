/*
 * Gives typed, final references to the views of the detail page layout so callers need no repeated
 * ID lookups. inflate and inflateAndAttach build the view tree from LayoutIds.detailPage and pass
 * its root to bind. bind looks up each required child by ID in a fixed order and returns a filled
 * binding, or throws naming the first ID it could not find. The included footer is wrapped in its
 * own FooterBinding rather than kept as a plain view. Every field is set once in the constructor,
 * so a binding always reflects the one tree it was bound to.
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
 * Implements ViewBinding so generic code can reach the top LinearLayout through getRoot.
 */
public final class DetailPageBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    public final LinearLayout bodyLayout;

    public final FooterBinding includedBinding;

    public final SkyLoadingView loadingView;

    public final FrameLayout topFrame;
    public final FrameLayout middleFrame;
    public final FrameLayout footerFrame;

    public final ImageView icon;
    public final TextView title;
    public final TextView text;

    public final ScrollView scrollView;

    /**
     * Stores the arguments without checking them; through bind every argument is non-null, but a
     * direct caller can pass anything.
     */
    public DetailPageBinding(
            LinearLayout root,
            FrameLayout topFrame,
            ImageView icon,
            TextView title,
            LinearLayout bodyLayout,
            FooterBinding includedBinding,
            SkyLoadingView loadingView,
            FrameLayout middleFrame,
            ScrollView scrollView,
            TextView text,
            FrameLayout footerFrame) {
        this.root = root;
        this.topFrame = topFrame;
        this.icon = icon;
        this.title = title;
        this.bodyLayout = bodyLayout;
        this.includedBinding = includedBinding;
        this.loadingView = loadingView;
        this.middleFrame = middleFrame;
        this.scrollView = scrollView;
        this.text = text;
        this.footerFrame = footerFrame;
    }

    /**
     * Each lookup runs only after every earlier one succeeded, and id is reassigned just before
     * each lookup. So when control falls out of the nested checks, id holds the ID of the first
     * missing view. For example, if the top frame is found but the icon is not, id still equals
     * ViewIds.detailIcon and the exception names that view.
     */
    public static DetailPageBinding bind(View rootView) {
        int id = ViewIds.detailTopFrame;
        FrameLayout topFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (topFrame != null) {
            id = ViewIds.detailIcon;
            ImageView icon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ViewIds.detailTitle;
                TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    id = ViewIds.detailBodyLayout;
                    LinearLayout bodyLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (bodyLayout != null) {
                        id = ViewIds.detailFooter;
                        View includedView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (includedView != null) {
                            // The footer is found as a plain View and bound through
                            // FooterBinding.bind before the loading view is looked up.
                            FooterBinding includedBinding = FooterBinding.bind(includedView);
                            id = ViewIds.detailLoading;
                            SkyLoadingView loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (loadingView != null) {
                                id = ViewIds.detailMiddleFrame;
                                FrameLayout middleFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (middleFrame != null) {
                                    id = ViewIds.detailScroll;
                                    ScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (scrollView != null) {
                                        id = ViewIds.detailText;
                                        TextView text = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (text != null) {
                                            id = ViewIds.detailFooterFrame;
                                            FrameLayout footerFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (footerFrame != null) {
                                                // The root is cast, not searched for, so a root that
                                                // is not a LinearLayout fails here with
                                                // ClassCastException even when every child was
                                                // found.
                                                return new DetailPageBinding((LinearLayout) rootView, topFrame, icon, title, bodyLayout, includedBinding, loadingView, middleFrame, scrollView, text, footerFrame);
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
        // Reached only when some lookup returned null; getResourceName turns the numeric ID into
        // its resource name so the message can be read.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DetailPageBinding inflate(LayoutInflater inflater) {
        // Passes no parent, so the root is neither attached nor given a parent to resolve its
        // layout attributes against.
        return inflateAndAttach(inflater, null, false);
    }

    public static DetailPageBinding inflateAndAttach(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout's own root, which
        // bind needs, instead of the parent.
        View root = inflater.inflate(LayoutIds.detailPage, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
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
