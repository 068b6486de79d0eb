/*
 * Binds the subscription screen layout, whose FrameLayout root holds nineteen required children.
 * These are plain TextViews, ImageViews and layouts, plus feature views for the benefit list, plan
 * comparison, countdown banner, product list, action button and tier tabs. inflate builds
 * activity_subscription_screen, attaches it to the parent on request and hands it to bind. bind
 * resolves every child in one fixed chain and builds the binding only when none is missing;
 * callers then reach each view through the public fields and the root through getRoot.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.altavik.feature.payment.subscription.view.InviteCountdownBannerView;
import com.altavik.feature.payment.subscription.view.SubscriptionActionButton;
import com.altavik.feature.payment.subscription.view.SubscriptionBenefitListView;
import com.altavik.feature.payment.subscription.view.SubscriptionCompareView;
import com.altavik.feature.payment.subscription.view.SubscriptionProductListView;
import com.altavik.feature.payment.subscription.view.SubscriptionTierTabBar;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SubscriptionScreenBinding implements ViewBinding {
    public final SubscriptionActionButton actionButton;
    public final SubscriptionBenefitListView benefitList;
    public final ImageView badge;
    public final FrameLayout container;
    public final InviteCountdownBannerView countdownBanner;
    public final SubscriptionCompareView compareView;
    /**
     * price and priceNote are searched from the root view, not from priceRow, so they are found
     * wherever they sit beneath the root.
     */
    public final TextView price;
    public final TextView priceNote;
    public final LinearLayout priceRow;
    public final SubscriptionProductListView productList;
    public final TextView footnote;
    /**
     * heroContainer is looked up after heroImage but independently of it; both are resolved from
     * the root view.
     */
    public final FrameLayout heroContainer;
    public final TextView legal;
    /**
     * A Space takes up room in the layout but draws nothing. It is still bound like the other
     * children and is required all the same.
     */
    public final Space spacer;
    public final TextView restore;
    /**
     * closeIcon, heroImage and checkIcon are all ImageViews, so only their ids tell them apart.
     */
    public final ImageView closeIcon;
    public final ImageView checkIcon;
    public final SubscriptionTierTabBar tierTabs;
    public final ImageView heroImage;
    public final TextView title;

    /**
     * There are twenty positional parameters, container first, then the children in the order bind
     * fetches them. closeIcon and heroImage are adjacent ImageViews, and price and priceNote
     * adjacent TextViews, so a swap in either pair would compile and mis-wire the fields.
     */
    public SubscriptionScreenBinding(FrameLayout container, TextView title, SubscriptionBenefitListView benefitList, ImageView badge, LinearLayout priceRow, TextView price, TextView priceNote, SubscriptionCompareView compareView, InviteCountdownBannerView countdownBanner, SubscriptionProductListView productList, SubscriptionActionButton actionButton,
                                      SubscriptionTierTabBar tierTabs, TextView footnote, ImageView closeIcon, ImageView heroImage, FrameLayout heroContainer,
                                      Space spacer, TextView legal, ImageView checkIcon, TextView restore) {
        this.container = container;
        this.title = title;
        this.benefitList = benefitList;
        this.badge = badge;
        this.priceRow = priceRow;
        this.price = price;
        this.priceNote = priceNote;
        this.compareView = compareView;
        this.countdownBanner = countdownBanner;
        this.productList = productList;
        this.actionButton = actionButton;
        this.tierTabs = tierTabs;
        this.footnote = footnote;
        this.closeIcon = closeIcon;
        this.heroImage = heroImage;
        this.heroContainer = heroContainer;
        this.spacer = spacer;
        this.legal = legal;
        this.checkIcon = checkIcon;
        this.restore = restore;
    }

    public static SubscriptionScreenBinding bind(View view) {
        // The chain checks title, benefit list, badge, price row, price, price note, compare view,
        // countdown banner, product list, action button, tier tabs, footnote, close icon, hero
        // image, hero container, spacer, legal, check icon and restore, in that order. i is
        // reassigned before every lookup, so it always names the view being searched.
        int i = ViewIds.subscription_title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, i);
        if (title != null) {
            i = ViewIds.subscription_benefit_list;
            // Feature views are cast straight to their classes. If the layout declares a different
            // view class under this id, the cast throws ClassCastException instead of reaching the
            // missing-view exception.
            SubscriptionBenefitListView benefitList = (SubscriptionBenefitListView) ViewBindings.findChildViewById(view, i);
            if (benefitList != null) {
                i = ViewIds.subscription_badge;
                ImageView badge = (ImageView) ViewBindings.findChildViewById(view, i);
                if (badge != null) {
                    i = ViewIds.subscription_price_row;
                    LinearLayout priceRow = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (priceRow != null) {
                        i = ViewIds.subscription_price;
                        TextView price = (TextView) ViewBindings.findChildViewById(view, i);
                        if (price != null) {
                            i = ViewIds.subscription_price_note;
                            TextView priceNote = (TextView) ViewBindings.findChildViewById(view, i);
                            if (priceNote != null) {
                                i = ViewIds.subscription_compare_view;
                                SubscriptionCompareView compareView = (SubscriptionCompareView) ViewBindings.findChildViewById(view, i);
                                if (compareView != null) {
                                    // This countdown banner is its own view class, separate from
                                    // the CountdownItemBinding used by the credits sheet.
                                    i = ViewIds.subscription_countdown_banner;
                                    InviteCountdownBannerView countdownBanner = (InviteCountdownBannerView) ViewBindings.findChildViewById(view, i);
                                    if (countdownBanner != null) {
                                        i = ViewIds.subscription_product_list;
                                        SubscriptionProductListView productList = (SubscriptionProductListView) ViewBindings.findChildViewById(view, i);
                                        if (productList != null) {
                                            i = ViewIds.subscription_action_button;
                                            SubscriptionActionButton actionButton = (SubscriptionActionButton) ViewBindings.findChildViewById(view, i);
                                            if (actionButton != null) {
                                                i = ViewIds.subscription_tier_tabs;
                                                SubscriptionTierTabBar tierTabs = (SubscriptionTierTabBar) ViewBindings.findChildViewById(view, i);
                                                if (tierTabs != null) {
                                                    i = ViewIds.subscription_footnote;
                                                    TextView footnote = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (footnote != null) {
                                                        i = ViewIds.subscription_close_icon;
                                                        ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                                                        if (closeIcon != null) {
                                                            i = ViewIds.subscription_hero_image;
                                                            ImageView heroImage = (ImageView) ViewBindings.findChildViewById(view, i);
                                                            if (heroImage != null) {
                                                                i = ViewIds.subscription_hero_container;
                                                                FrameLayout heroContainer = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                                                if (heroContainer != null) {
                                                                    i = ViewIds.subscription_spacer;
                                                                    // The cast to Space needs the layout to declare a
                                                                    // Space, or a subclass of it, under this id.
                                                                    Space spacer = (Space) ViewBindings.findChildViewById(view, i);
                                                                    if (spacer != null) {
                                                                        i = ViewIds.subscription_legal;
                                                                        TextView legal = (TextView) ViewBindings.findChildViewById(view, i);
                                                                        if (legal != null) {
                                                                            i = ViewIds.subscription_check_icon;
                                                                            ImageView checkIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                                                                            if (checkIcon != null) {
                                                                                i = ViewIds.subscription_restore;
                                                                                TextView restore = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                if (restore != null) {
                                                                                    // This line is reached only when all nineteen
                                                                                    // lookups returned non-null. The root itself is cast
                                                                                    // to FrameLayout, which also backs getRoot.
                                                                                    return new SubscriptionScreenBinding((FrameLayout) view, title, benefitList, badge, priceRow, price, priceNote, compareView, countdownBanner, productList, actionButton, tierTabs, footnote, closeIcon, heroImage, heroContainer, spacer, legal, checkIcon, restore);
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
        // Any null along the chain falls through every enclosing if to this throw. When several
        // views are missing, only the first in lookup order is reported; if badge and restore are
        // both absent, the message names subscription_badge.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public FrameLayout getRoot() {
        // Returns the exact view bind received, typed as FrameLayout.
        return this.container;
    }

    public static SubscriptionScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent for its layout params but with attachToRoot false,
        // so the call returns the screen's root, not the parent. addView follows only when asked,
        // and parent must then be non-null.
        View view = inflater.inflate(LayoutIds.activity_subscription_screen, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after any attach, so a missing child throws while the root is already
        // inside the parent.
        return bind(view);
    }
}
