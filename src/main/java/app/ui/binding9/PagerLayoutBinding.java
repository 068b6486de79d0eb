/*
 * Binds the pager layout. bind looks up eight required children of a LinearLayout root in a fixed
 * order, wraps the header view in a SubscriptionPlanCardBinding, and returns a holder of them. The
 * first missing child ends the search with a NullPointerException naming its id. inflate and
 * inflateWithParent build the tree and pass its root to bind.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public final class PagerLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView bodyText;

    /**
     * Binding for the header view, not the raw view.
     */
    public final SubscriptionPlanCardBinding headerBinding;

    public final ImageView icon;

    public final TextView leftText;

    public final LinearLayout tabs;

    public final TextView rightText;

    public final TextView titleText;

    /**
     * ViewPager2 found under ViewIds.pager, the last id bind checks.
     */
    public final ViewPager2 pager;

    /**
     * Public and unchecked; only bind guarantees non-null fields.
     */
    public PagerLayoutBinding(LinearLayout rootView, TextView bodyText, SubscriptionPlanCardBinding headerBinding, ImageView icon, TextView leftText, LinearLayout tabs, TextView rightText, TextView titleText, ViewPager2 pager) {
        this.rootView = rootView;
        this.bodyText = bodyText;
        this.headerBinding = headerBinding;
        this.icon = icon;
        this.leftText = leftText;
        this.tabs = tabs;
        this.rightText = rightText;
        this.titleText = titleText;
        this.pager = pager;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static PagerLayoutBinding bind(View rootView) {
        // Each success moves id to the next view before its lookup, so at the throw id names the
        // first failure; it is ViewIds.pagerTabs, for example, if the tabs row is absent.
        int id = ViewIds.pagerBodyText;
        TextView bodyText = (TextView)ViewBindings.findChildViewById(rootView, id);
        if (bodyText != null) {
            id = ViewIds.pagerHeader;
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding != null) {
                // The header is bound as soon as it is found, before icon and the later views are
                // checked.
                SubscriptionPlanCardBinding header = SubscriptionPlanCardBinding.bind(headerBinding);
                id = ViewIds.pagerIcon;
                ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                if (icon != null) {
                    id = ViewIds.pagerLeftText;
                    TextView leftText = (TextView)ViewBindings.findChildViewById(rootView, id);
                    if (leftText != null) {
                        id = ViewIds.pagerTabs;
                        LinearLayout tabs = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                        if (tabs != null) {
                            id = ViewIds.pagerRightText;
                            TextView rightText = (TextView)ViewBindings.findChildViewById(rootView, id);
                            if (rightText != null) {
                                id = ViewIds.pagerTitleText;
                                TextView titleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                if (titleText != null) {
                                    id = ViewIds.pager;
                                    ViewPager2 pager = (ViewPager2)ViewBindings.findChildViewById(rootView, id);
                                    if (pager != null) {
                                        // Requires a LinearLayout root; any other root type throws
                                        // ClassCastException here.
                                        return new PagerLayoutBinding((LinearLayout)rootView, bodyText, header, icon, leftText, tabs, rightText, titleText, pager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static PagerLayoutBinding inflate(LayoutInflater inflater) {
        // Null parent with attach false, so addView is never reached with the null.
        return inflateWithParent(inflater, null, false);
    }

    public static PagerLayoutBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater returns the layout root, not the parent; a given parent
        // only supplies layout params.
        View view = inflater.inflate(LayoutIds.pagerLayout, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }
}
