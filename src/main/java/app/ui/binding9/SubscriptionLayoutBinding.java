/*
 * Holds typed references to the twenty-five required views of the subscription layout, whose root
 * must be a FrameLayout. inflate builds the tree, optionally attaches it by hand, and passes the
 * root to bind. bind searches for each id under the root in field order inside a labeled block and
 * breaks out at the first miss. That break skips the return and reaches a NullPointerException
 * naming the missing id. A retyped view fails instead with ClassCastException at its assignment.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/activity_subscription.xml (SubscriptionActivity, SubscriptionSheetFragment)
 */
public final class SubscriptionLayoutBinding implements ViewBinding {
    /**
     * Private and read through getRoot, whose return type is narrowed to FrameLayout.
     */
    private final android.widget.FrameLayout rootView;

    /**
     * Typed as plain View, so any widget under payment_status_spacer is accepted.
     */
    public final android.view.View paymentStatusSpacer;
    public final android.widget.ImageView badgeIcon;
    /**
     * Bound from payment_tier_icon; badgeIcon and crownIcon come from payment_badge_icon and
     * payment_crown_icon.
     */
    public final android.widget.ImageView tierIcon;
    public final android.widget.TextView footerText;
    public final com.altavik.feature.payment.subscription.view.SubscriptionTierTabBar tierTabs;
    public final com.altavik.feature.payment.subscription.view.InviteCountdownBannerView paymentCouponBanner;
    /**
     * LinearLayout for the hardware banner row; bind finds it under payment_hardware_banner before
     * the header and subtitle texts.
     */
    public final android.widget.LinearLayout paymentHardwareBanner;
    /**
     * Bound from payment_hardware_header_text and searched from the root rather than inside
     * paymentHardwareBanner, so bind does not check that nesting.
     */
    public final android.widget.TextView headerText;
    /**
     * Bound from payment_hardware_subtitle_text and likewise searched from the root.
     */
    public final android.widget.TextView subtitleText;
    public final android.widget.ImageView paymentHardwareBannerImage;
    /**
     * Custom list view for benefits; like the other custom views, it is matched by id and cast to
     * this class.
     */
    public final com.altavik.feature.payment.subscription.view.SubscriptionBenefitListView paymentBenefitList;
    public final com.altavik.feature.payment.subscription.view.SubscriptionCompareView paymentCompareView;
    public final com.altavik.feature.payment.subscription.view.SubscriptionProductListView productList;
    public final android.widget.TextView paymentBtnCoupon;
    public final android.widget.TextView paymentBuyCreditsChip;
    /**
     * FrameLayout found under payment_free_note_tile; paymentFreeNoteTileImage is a separate
     * lookup from the root.
     */
    public final android.widget.FrameLayout paymentFreeNoteTile;
    public final android.widget.ImageView paymentFreeNoteTileImage;
    public final android.widget.ImageView crownIcon;
    /**
     * Bottom bar container; the auto-renew hint, the cn fields and the action button are each
     * still found from the root.
     */
    public final android.widget.LinearLayout paymentBottomBar;
    public final android.widget.TextView paymentAutoRenewHint;
    /**
     * This field and the three below come from the payment_cn_ ids, which are looked up one after
     * another near the end of bind.
     */
    public final android.widget.TextView paymentCnSubscribeTip;
    public final android.widget.LinearLayout paymentCnProtocolRow;
    public final android.widget.ImageView paymentCnProtocolCheckbox;
    public final android.widget.TextView paymentCnProtocolText;
    /**
     * The last view bind checks; a missing action button is reported only if all twenty-four
     * earlier lookups succeeded.
     */
    public final com.altavik.feature.payment.subscription.view.SubscriptionActionButton actionButton;

    /**
     * Private, so every instance comes from bind with all twenty-six references non-null.
     */
    private SubscriptionLayoutBinding(android.widget.FrameLayout rootView, android.view.View paymentStatusSpacer, android.widget.ImageView badgeIcon, android.widget.ImageView tierIcon, android.widget.TextView footerText, com.altavik.feature.payment.subscription.view.SubscriptionTierTabBar tierTabs, com.altavik.feature.payment.subscription.view.InviteCountdownBannerView paymentCouponBanner, android.widget.LinearLayout paymentHardwareBanner, android.widget.TextView headerText, android.widget.TextView subtitleText, android.widget.ImageView paymentHardwareBannerImage, com.altavik.feature.payment.subscription.view.SubscriptionBenefitListView paymentBenefitList, com.altavik.feature.payment.subscription.view.SubscriptionCompareView paymentCompareView, com.altavik.feature.payment.subscription.view.SubscriptionProductListView productList, android.widget.TextView paymentBtnCoupon, android.widget.TextView paymentBuyCreditsChip, android.widget.FrameLayout paymentFreeNoteTile, android.widget.ImageView paymentFreeNoteTileImage, android.widget.ImageView crownIcon, android.widget.LinearLayout paymentBottomBar, android.widget.TextView paymentAutoRenewHint, android.widget.TextView paymentCnSubscribeTip, android.widget.LinearLayout paymentCnProtocolRow, android.widget.ImageView paymentCnProtocolCheckbox, android.widget.TextView paymentCnProtocolText, com.altavik.feature.payment.subscription.view.SubscriptionActionButton actionButton) {
        this.rootView = rootView;
        this.paymentStatusSpacer = paymentStatusSpacer;
        this.badgeIcon = badgeIcon;
        this.tierIcon = tierIcon;
        this.footerText = footerText;
        this.tierTabs = tierTabs;
        this.paymentCouponBanner = paymentCouponBanner;
        this.paymentHardwareBanner = paymentHardwareBanner;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.paymentHardwareBannerImage = paymentHardwareBannerImage;
        this.paymentBenefitList = paymentBenefitList;
        this.paymentCompareView = paymentCompareView;
        this.productList = productList;
        this.paymentBtnCoupon = paymentBtnCoupon;
        this.paymentBuyCreditsChip = paymentBuyCreditsChip;
        this.paymentFreeNoteTile = paymentFreeNoteTile;
        this.paymentFreeNoteTileImage = paymentFreeNoteTileImage;
        this.crownIcon = crownIcon;
        this.paymentBottomBar = paymentBottomBar;
        this.paymentAutoRenewHint = paymentAutoRenewHint;
        this.paymentCnSubscribeTip = paymentCnSubscribeTip;
        this.paymentCnProtocolRow = paymentCnProtocolRow;
        this.paymentCnProtocolCheckbox = paymentCnProtocolCheckbox;
        this.paymentCnProtocolText = paymentCnProtocolText;
        this.actionButton = actionButton;
    }

    /**
     * Narrows the interface's View return type so callers get the FrameLayout without a cast.
     */
    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with a null parent and attach false, so addView is never called on the null.
     */
    public static SubscriptionLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The general inflate; parent may be null only when attachToParent is false.
     */
    public static SubscriptionLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout root itself; a non-null parent still
        // shapes its layout params.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.activity_subscription, parent, false);
        // The manual addView means attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding after attaching means the holder points at the views now in the parent.
        return bind(root);
    }

    /**
     * Checks presence only; a view whose visibility is gone still counts as found.
     */
    public static SubscriptionLayoutBinding bind(View rootView) {
        // The 0 is never reported, because each break comes after id has been set to the view
        // being sought.
        int id = 0;
        // The block's only exits are the return at its end and break missingId, which jumps to the
        // throw below.
        missingId: {
            id = com.fenvetra.tiangong.R.id.payment_status_spacer;
            android.view.View paymentStatusSpacer = ViewBindings.findChildViewById(rootView, id);
            if (paymentStatusSpacer == null) {
                break missingId;
            }
            // Each lookup follows one pattern: set id, search, break on null. Adding a view means
            // adding one such step plus a matching field and constructor argument.
            id = com.fenvetra.tiangong.R.id.payment_badge_icon;
            android.widget.ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_tier_icon;
            android.widget.ImageView tierIcon = ViewBindings.findChildViewById(rootView, id);
            if (tierIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_footer_text;
            android.widget.TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_tier_tabs;
            // findChildViewById is generic, so the type comes from the assignment; a view of
            // another class under this id fails with ClassCastException right here.
            com.altavik.feature.payment.subscription.view.SubscriptionTierTabBar tierTabs = ViewBindings.findChildViewById(rootView, id);
            if (tierTabs == null) {
                break missingId;
            }
            // If payment_coupon_banner and payment_product_list were both absent, only
            // payment_coupon_banner would be named, since lookup stops at the first null.
            id = com.fenvetra.tiangong.R.id.payment_coupon_banner;
            com.altavik.feature.payment.subscription.view.InviteCountdownBannerView paymentCouponBanner = ViewBindings.findChildViewById(rootView, id);
            if (paymentCouponBanner == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_hardware_banner;
            android.widget.LinearLayout paymentHardwareBanner = ViewBindings.findChildViewById(rootView, id);
            if (paymentHardwareBanner == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_hardware_header_text;
            android.widget.TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_hardware_subtitle_text;
            android.widget.TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            // The banner image is also searched from the root, whatever its place inside the
            // banner.
            id = com.fenvetra.tiangong.R.id.payment_hardware_banner_image;
            android.widget.ImageView paymentHardwareBannerImage = ViewBindings.findChildViewById(rootView, id);
            if (paymentHardwareBannerImage == null) {
                break missingId;
            }
            // This lookup and the next two find custom view classes; a mismatched class in the XML
            // shows up as ClassCastException, not as the missing-id error.
            id = com.fenvetra.tiangong.R.id.payment_benefit_list;
            com.altavik.feature.payment.subscription.view.SubscriptionBenefitListView paymentBenefitList = ViewBindings.findChildViewById(rootView, id);
            if (paymentBenefitList == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_compare_view;
            com.altavik.feature.payment.subscription.view.SubscriptionCompareView paymentCompareView = ViewBindings.findChildViewById(rootView, id);
            if (paymentCompareView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_product_list;
            com.altavik.feature.payment.subscription.view.SubscriptionProductListView productList = ViewBindings.findChildViewById(rootView, id);
            if (productList == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_btn_coupon;
            android.widget.TextView paymentBtnCoupon = ViewBindings.findChildViewById(rootView, id);
            if (paymentBtnCoupon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_buy_credits_chip;
            android.widget.TextView paymentBuyCreditsChip = ViewBindings.findChildViewById(rootView, id);
            if (paymentBuyCreditsChip == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_free_note_tile;
            android.widget.FrameLayout paymentFreeNoteTile = ViewBindings.findChildViewById(rootView, id);
            if (paymentFreeNoteTile == null) {
                break missingId;
            }
            // The tile and its image are checked separately, so a tile present without its image
            // still fails at payment_free_note_tile_image.
            id = com.fenvetra.tiangong.R.id.payment_free_note_tile_image;
            android.widget.ImageView paymentFreeNoteTileImage = ViewBindings.findChildViewById(rootView, id);
            if (paymentFreeNoteTileImage == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_crown_icon;
            android.widget.ImageView crownIcon = ViewBindings.findChildViewById(rootView, id);
            if (crownIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_bottom_bar;
            android.widget.LinearLayout paymentBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (paymentBottomBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_auto_renew_hint;
            android.widget.TextView paymentAutoRenewHint = ViewBindings.findChildViewById(rootView, id);
            if (paymentAutoRenewHint == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_cn_subscribe_tip;
            android.widget.TextView paymentCnSubscribeTip = ViewBindings.findChildViewById(rootView, id);
            if (paymentCnSubscribeTip == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_cn_protocol_row;
            android.widget.LinearLayout paymentCnProtocolRow = ViewBindings.findChildViewById(rootView, id);
            if (paymentCnProtocolRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_cn_protocol_checkbox;
            android.widget.ImageView paymentCnProtocolCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (paymentCnProtocolCheckbox == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_cn_protocol_text;
            android.widget.TextView paymentCnProtocolText = ViewBindings.findChildViewById(rootView, id);
            if (paymentCnProtocolText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.payment_action_button;
            com.altavik.feature.payment.subscription.view.SubscriptionActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            // The root cast to FrameLayout happens only after every child is found, so a wrong
            // root type surfaces only when all ids resolve.
            return new SubscriptionLayoutBinding((android.widget.FrameLayout) rootView, paymentStatusSpacer, badgeIcon, tierIcon, footerText, tierTabs, paymentCouponBanner, paymentHardwareBanner, headerText, subtitleText, paymentHardwareBannerImage, paymentBenefitList, paymentCompareView, productList, paymentBtnCoupon, paymentBuyCreditsChip, paymentFreeNoteTile, paymentFreeNoteTileImage, crownIcon, paymentBottomBar, paymentAutoRenewHint, paymentCnSubscribeTip, paymentCnProtocolRow, paymentCnProtocolCheckbox, paymentCnProtocolText, actionButton);
        }
        // getResourceName converts the numeric id into package:type/entry form, so the message
        // names an entry such as payment_action_button.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries only the first missing id, so a layout with several gaps reports
        // them one at a time across rebinds.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
