package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.payment.subscription.view.InviteCountdownBannerView;
import com.altavik.feature.payment.subscription.view.SubscriptionActionButton;
import com.altavik.feature.payment.subscription.view.SubscriptionBenefitListView;
import com.altavik.feature.payment.subscription.view.SubscriptionCompareView;
import com.altavik.feature.payment.subscription.view.SubscriptionProductListView;
import com.altavik.feature.payment.subscription.view.SubscriptionTierTabBar;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

/**
 * View binding for subscriptionLayout with a FrameLayout root. All 25 child fields are required,
 * so a binding returned by bind never holds null.
 */
public final class SubscriptionLayoutBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final TextView footerText;

    public final SubscriptionBenefitListView benefitList;

    public final LinearLayout benefitsContainer;

    public final ImageView arrowIcon;

    public final ImageView badgeIcon;

    public final LinearLayout priceRow;

    public final ImageView closeIcon;

    public final LinearLayout footerLayout;

    public final TextView originalPriceText;

    public final TextView priceText;

    public final SubscriptionCompareView compareView;

    public final InviteCountdownBannerView inviteBanner;

    /**
     * A FrameLayout child separate from rootView. Both have the same type, so swapping them
     * compiles.
     */
    public final FrameLayout overlay;

    public final ImageView crownIcon;

    public final ImageView checkIcon;

    public final LinearLayout headerRow;

    public final TextView subtitleText;

    public final ImageView starIcon;

    public final TextView title;

    public final TextView tagText;

    public final SubscriptionProductListView productList;

    public final Space space;

    public final SubscriptionActionButton actionButton;

    public final ImageView ticketIcon;

    public final SubscriptionTierTabBar tierTabs;

    /**
     * Stores references only, with no lookup or check. Direct callers must pass every view
     * non-null themselves.
     */
    public SubscriptionLayoutBinding(FrameLayout rootView, TextView footerText, SubscriptionBenefitListView benefitList, LinearLayout benefitsContainer, ImageView arrowIcon, ImageView badgeIcon, LinearLayout priceRow, ImageView closeIcon, LinearLayout footerLayout, TextView originalPriceText, TextView priceText, SubscriptionCompareView compareView, InviteCountdownBannerView inviteBanner, FrameLayout overlay, ImageView crownIcon, ImageView checkIcon, LinearLayout headerRow, TextView subtitleText, ImageView starIcon, TextView title, TextView tagText, SubscriptionProductListView productList, Space space, SubscriptionActionButton actionButton, ImageView ticketIcon, SubscriptionTierTabBar tierTabs) {
        this.rootView = rootView;
        this.footerText = footerText;
        this.benefitList = benefitList;
        this.benefitsContainer = benefitsContainer;
        this.arrowIcon = arrowIcon;
        this.badgeIcon = badgeIcon;
        this.priceRow = priceRow;
        this.closeIcon = closeIcon;
        this.footerLayout = footerLayout;
        this.originalPriceText = originalPriceText;
        this.priceText = priceText;
        this.compareView = compareView;
        this.inviteBanner = inviteBanner;
        this.overlay = overlay;
        this.crownIcon = crownIcon;
        this.checkIcon = checkIcon;
        this.headerRow = headerRow;
        this.subtitleText = subtitleText;
        this.starIcon = starIcon;
        this.title = title;
        this.tagText = tagText;
        this.productList = productList;
        this.space = space;
        this.actionButton = actionButton;
        this.ticketIcon = ticketIcon;
        this.tierTabs = tierTabs;
    }

    /**
     * Returns the FrameLayout passed in, which bind takes from the inflated root.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks up 25 children in field order. Each lookup runs only if all earlier ones succeeded, so
     * one missing view hides any later missing ones from the error.
     */
    public static SubscriptionLayoutBinding bind(View rootView) {
        // id is reassigned before each lookup and read after the chain. It must stay in step with
        // the lookup, or the message names the wrong view.
        int id = ViewIds.subscriptionFooterText;
        TextView footerText = (TextView)ViewBindings.findChildViewById(rootView, id);
        if (footerText != null) {
            id = ViewIds.subscriptionBenefitList;
            // Casts to the custom payment views are unchecked. A view of another class at this ID
            // throws ClassCastException instead of the missing-view error.
            SubscriptionBenefitListView benefitList = (SubscriptionBenefitListView)ViewBindings.findChildViewById(rootView, id);
            if (benefitList != null) {
                id = ViewIds.subscriptionBenefitsContainer;
                LinearLayout benefitsContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                if (benefitsContainer != null) {
                    id = ViewIds.subscriptionArrowIcon;
                    ImageView arrowIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                    if (arrowIcon != null) {
                        id = ViewIds.subscriptionBadgeIcon;
                        ImageView badgeIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                        if (badgeIcon != null) {
                            id = ViewIds.subscriptionPriceRow;
                            LinearLayout priceRow = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                            if (priceRow != null) {
                                id = ViewIds.subscriptionCloseIcon;
                                ImageView closeIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                if (closeIcon != null) {
                                    id = ViewIds.subscriptionFooterLayout;
                                    LinearLayout footerLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                    if (footerLayout != null) {
                                        id = ViewIds.subscriptionOriginalPriceText;
                                        TextView originalPriceText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                        if (originalPriceText != null) {
                                            id = ViewIds.subscriptionPriceText;
                                            TextView priceText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                            if (priceText != null) {
                                                id = ViewIds.subscriptionCompareView;
                                                SubscriptionCompareView compareView = (SubscriptionCompareView)ViewBindings.findChildViewById(rootView, id);
                                                if (compareView != null) {
                                                    id = ViewIds.subscriptionInviteBanner;
                                                    // Required like every other child. To omit the
                                                    // banner, change its visibility; removing it from
                                                    // the layout makes bind throw.
                                                    InviteCountdownBannerView inviteBanner = (InviteCountdownBannerView)ViewBindings.findChildViewById(rootView, id);
                                                    if (inviteBanner != null) {
                                                        id = ViewIds.subscriptionOverlay;
                                                        FrameLayout overlay = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
                                                        if (overlay != null) {
                                                            id = ViewIds.subscriptionCrownIcon;
                                                            ImageView crownIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                            if (crownIcon != null) {
                                                                id = ViewIds.subscriptionCheckIcon;
                                                                ImageView checkIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                                if (checkIcon != null) {
                                                                    id = ViewIds.subscriptionHeaderRow;
                                                                    LinearLayout headerRow = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                                    if (headerRow != null) {
                                                                        id = ViewIds.subscriptionSubtitleText;
                                                                        TextView subtitleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                        if (subtitleText != null) {
                                                                            id = ViewIds.subscriptionStarIcon;
                                                                            ImageView starIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                                            if (starIcon != null) {
                                                                                id = ViewIds.subscriptionTitle;
                                                                                TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                if (title != null) {
                                                                                    id = ViewIds.subscriptionTagText;
                                                                                    TextView tagText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tagText != null) {
                                                                                        id = ViewIds.subscriptionProductList;
                                                                                        SubscriptionProductListView productList = (SubscriptionProductListView)ViewBindings.findChildViewById(rootView, id);
                                                                                        if (productList != null) {
                                                                                            id = ViewIds.subscriptionSpace;
                                                                                            // Space draws nothing but still counts as required,
                                                                                            // so it must keep its ID in the layout.
                                                                                            Space space = (Space)ViewBindings.findChildViewById(rootView, id);
                                                                                            if (space != null) {
                                                                                                id = ViewIds.subscriptionActionButton;
                                                                                                SubscriptionActionButton actionButton = (SubscriptionActionButton)ViewBindings.findChildViewById(rootView, id);
                                                                                                if (actionButton != null) {
                                                                                                    id = ViewIds.subscriptionTicketIcon;
                                                                                                    ImageView ticketIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (ticketIcon != null) {
                                                                                                        id = ViewIds.subscriptionTierTabs;
                                                                                                        // Last lookup. No binding is constructed unless
                                                                                                        // tierTabs is found as well.
                                                                                                        SubscriptionTierTabBar tierTabs = (SubscriptionTierTabBar)ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (tierTabs != null) {
                                                                                                            // Argument order must match the constructor. Many
                                                                                                            // neighbours share a type (ImageView, TextView,
                                                                                                            // LinearLayout), so a swap still compiles but binds
                                                                                                            // the wrong view.
                                                                                                            return new SubscriptionLayoutBinding((FrameLayout)rootView, footerText, benefitList, benefitsContainer, arrowIcon, badgeIcon, priceRow, closeIcon, footerLayout, originalPriceText, priceText, compareView, inviteBanner, overlay, crownIcon, checkIcon, headerRow, subtitleText, starIcon, title, tagText, productList, space, actionButton, ticketIcon, tierTabs);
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

        // getResourceName throws Resources.NotFoundException if id has no resource name, replacing
        // the message below.
        String resourceName = rootView.getResources().getResourceName(id);
        // Callers see a layout mismatch as a NullPointerException carrying the resource name in
        // package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SubscriptionLayoutBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from XML are dropped, and the caller
        // supplies layout params when adding the view.
        return inflateWithParent(inflater, null, false);
    }

    public static SubscriptionLayoutBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached even when attachToParent is true, so bind gets the layout's own root.
        // Attaching inflate would return parent and fail the FrameLayout cast.
        View view = inflater.inflate(LayoutIds.subscriptionLayout, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }
}
