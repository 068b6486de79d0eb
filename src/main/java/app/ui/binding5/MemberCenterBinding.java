/*
 * Binds the member-center screen, whose root is a ScrollView, into one object with a field for
 * each view it names. Besides plain views, it holds nested bindings: a SectionHeaderBinding, seven
 * MemberItemBindings and an UploadProgressBinding. Each nested binding is built by handing the
 * found container view to that class's own bind. inflate creates the layout and calls bind, which
 * checks every child in a fixed order and throws naming the first id it cannot find. A nested bind
 * that fails throws its own exception, naming an id from the nested layout rather than this one.
 */
package app.ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.mine.widget.MemberInfoCardView;

import app.avatar.ResIdsString;
import app.avatar.ResIdsView;

public final class MemberCenterBinding implements ViewBinding {
    /**
     * The root; getRoot returns it, and bind obtains it by casting the view it was given.
     */
    @NonNull public final ScrollView scrollView;
    @NonNull public final ImageView bannerView;
    @NonNull public final Space topSpace;
    /**
     * Wraps the header container found under the root; the header's own views are reached through
     * this binding's fields.
     */
    @NonNull public final SectionHeaderBinding headerSection;
    @NonNull public final LinearLayout contentRow;
    @NonNull public final View dividerTop;
    @NonNull public final View dividerMiddle;
    @NonNull public final View dividerBottom;
    @NonNull public final LinearLayout sectionRow;
    /**
     * The seven item bindings share one type, so each row exposes the same icon and label pair,
     * bound from a different container id.
     */
    @NonNull public final MemberItemBinding itemOne;
    @NonNull public final MemberItemBinding itemTwo;
    @NonNull public final MemberItemBinding itemThree;
    @NonNull public final MemberItemBinding itemFour;
    @NonNull public final MemberItemBinding itemFive;
    @NonNull public final MemberItemBinding itemSix;
    @NonNull public final MemberItemBinding itemSeven;
    @NonNull public final LinearLayout footerRow;
    @NonNull public final TextView titleView;
    @NonNull public final ImageView avatarView;
    @NonNull public final MemberInfoCardView memberCard;
    @NonNull public final TextView nameView;
    @NonNull public final ImageView badgeView;
    @NonNull public final TextView levelView;
    @NonNull public final TextView expiryView;
    @NonNull public final TextView priceView;
    /**
     * Nested binding over the progress container, built by UploadProgressBinding.bind.
     */
    @NonNull public final UploadProgressBinding progressSection;
    @NonNull public final Space bottomSpace;

    /**
     * Assigns all 27 arguments in order without checks; the NonNull annotations are not verified
     * at runtime.
     */
    public MemberCenterBinding(
            @NonNull ScrollView scrollView,
            @NonNull ImageView bannerView,
            @NonNull Space topSpace,
            @NonNull SectionHeaderBinding headerSection,
            @NonNull LinearLayout contentRow,
            @NonNull View dividerTop,
            @NonNull View dividerMiddle,
            @NonNull View dividerBottom,
            @NonNull LinearLayout sectionRow,
            @NonNull MemberItemBinding itemOne,
            @NonNull MemberItemBinding itemTwo,
            @NonNull MemberItemBinding itemThree,
            @NonNull MemberItemBinding itemFour,
            @NonNull MemberItemBinding itemFive,
            @NonNull MemberItemBinding itemSix,
            @NonNull MemberItemBinding itemSeven,
            @NonNull LinearLayout footerRow,
            @NonNull TextView titleView,
            @NonNull ImageView avatarView,
            @NonNull MemberInfoCardView memberCard,
            @NonNull TextView nameView,
            @NonNull ImageView badgeView,
            @NonNull TextView levelView,
            @NonNull TextView expiryView,
            @NonNull TextView priceView,
            @NonNull UploadProgressBinding progressSection,
            @NonNull Space bottomSpace) {
        this.scrollView = scrollView;
        this.bannerView = bannerView;
        this.topSpace = topSpace;
        this.headerSection = headerSection;
        this.contentRow = contentRow;
        this.dividerTop = dividerTop;
        this.dividerMiddle = dividerMiddle;
        this.dividerBottom = dividerBottom;
        this.sectionRow = sectionRow;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFour = itemFour;
        this.itemFive = itemFive;
        this.itemSix = itemSix;
        this.itemSeven = itemSeven;
        this.footerRow = footerRow;
        this.titleView = titleView;
        this.avatarView = avatarView;
        this.memberCard = memberCard;
        this.nameView = nameView;
        this.badgeView = badgeView;
        this.levelView = levelView;
        this.expiryView = expiryView;
        this.priceView = priceView;
        this.progressSection = progressSection;
        this.bottomSpace = bottomSpace;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return scrollView;
    }

    @NonNull
    public static MemberCenterBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the ScrollView itself; layout params come
        // from parent when it is non-null.
        View root = inflater.inflate(ResIdsString.MEMBER_CENTER_LAYOUT, parent, false);
        // A true attachToParent with a null parent throws NullPointerException here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static MemberCenterBinding bind(@NonNull View rootView) {
        int id;
        // One-pass loop: any failed lookup breaks to the throw with id set to the id just tried.
        do {
        id = ResIdsView.memberCenterBanner;
        ImageView bannerView = ViewBindings.findChildViewById(rootView, id);
        if (bannerView == null) break;
        id = ResIdsView.memberCenterTopSpace;
        Space topSpace = ViewBindings.findChildViewById(rootView, id);
        if (topSpace == null) break;
        // Nested bindings use two locals: the raw container view, which is checked for null, and
        // the binding built from it.
        View headerSection_;
        SectionHeaderBinding headerSection;
        id = ResIdsView.memberCenterHeaderSection;
        headerSection_ = ViewBindings.findChildViewById(rootView, id);
        if (headerSection_ == null) break;
        // SectionHeaderBinding.bind runs its own checks; a child missing there throws from inside
        // that call, so the message names a section-header id and this loop's throw is never
        // reached.
        headerSection = SectionHeaderBinding.bind(headerSection_);
        id = ResIdsView.memberCenterContentRow;
        LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
        if (contentRow == null) break;
        id = ResIdsView.memberCenterDividerTop;
        // Dividers are typed as plain View, so any view type with this id is accepted without a
        // cast failure.
        View dividerTop = ViewBindings.findChildViewById(rootView, id);
        if (dividerTop == null) break;
        id = ResIdsView.memberCenterDividerMiddle;
        View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
        if (dividerMiddle == null) break;
        id = ResIdsView.memberCenterDividerBottom;
        View dividerBottom = ViewBindings.findChildViewById(rootView, id);
        if (dividerBottom == null) break;
        id = ResIdsView.memberCenterSectionRow;
        LinearLayout sectionRow = ViewBindings.findChildViewById(rootView, id);
        if (sectionRow == null) break;
        View itemOne_;
        MemberItemBinding itemOne;
        id = ResIdsView.memberCenterItemOne;
        itemOne_ = ViewBindings.findChildViewById(rootView, id);
        if (itemOne_ == null) break;
        // Each item container is bound the same way; MemberItemBinding.bind casts its root to
        // LinearLayout, so every one of these containers must be a LinearLayout.
        itemOne = MemberItemBinding.bind(itemOne_);
        View itemTwo_;
        MemberItemBinding itemTwo;
        id = ResIdsView.memberCenterItemTwo;
        itemTwo_ = ViewBindings.findChildViewById(rootView, id);
        if (itemTwo_ == null) break;
        itemTwo = MemberItemBinding.bind(itemTwo_);
        View itemThree_;
        MemberItemBinding itemThree;
        id = ResIdsView.memberCenterItemThree;
        itemThree_ = ViewBindings.findChildViewById(rootView, id);
        if (itemThree_ == null) break;
        itemThree = MemberItemBinding.bind(itemThree_);
        View itemFour_;
        MemberItemBinding itemFour;
        id = ResIdsView.memberCenterItemFour;
        itemFour_ = ViewBindings.findChildViewById(rootView, id);
        if (itemFour_ == null) break;
        itemFour = MemberItemBinding.bind(itemFour_);
        View itemFive_;
        MemberItemBinding itemFive;
        id = ResIdsView.memberCenterItemFive;
        itemFive_ = ViewBindings.findChildViewById(rootView, id);
        if (itemFive_ == null) break;
        itemFive = MemberItemBinding.bind(itemFive_);
        View itemSix_;
        MemberItemBinding itemSix;
        id = ResIdsView.memberCenterItemSix;
        itemSix_ = ViewBindings.findChildViewById(rootView, id);
        if (itemSix_ == null) break;
        itemSix = MemberItemBinding.bind(itemSix_);
        View itemSeven_;
        MemberItemBinding itemSeven;
        id = ResIdsView.memberCenterItemSeven;
        itemSeven_ = ViewBindings.findChildViewById(rootView, id);
        if (itemSeven_ == null) break;
        itemSeven = MemberItemBinding.bind(itemSeven_);
        id = ResIdsView.memberCenterFooterRow;
        LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
        if (footerRow == null) break;
        id = ResIdsView.memberCenterTitle;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) break;
        id = ResIdsView.memberCenterAvatar;
        ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
        if (avatarView == null) break;
        id = ResIdsView.memberCenterCard;
        // The generic lookup casts at assignment, so a view with this id that is not a
        // MemberInfoCardView throws ClassCastException rather than being reported missing.
        MemberInfoCardView memberCard = ViewBindings.findChildViewById(rootView, id);
        if (memberCard == null) break;
        id = ResIdsView.memberCenterName;
        TextView nameView = ViewBindings.findChildViewById(rootView, id);
        if (nameView == null) break;
        id = ResIdsView.memberCenterBadge;
        ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
        if (badgeView == null) break;
        id = ResIdsView.memberCenterLevel;
        TextView levelView = ViewBindings.findChildViewById(rootView, id);
        if (levelView == null) break;
        id = ResIdsView.memberCenterExpiry;
        TextView expiryView = ViewBindings.findChildViewById(rootView, id);
        if (expiryView == null) break;
        id = ResIdsView.memberCenterPrice;
        TextView priceView = ViewBindings.findChildViewById(rootView, id);
        if (priceView == null) break;
        View progressSection_;
        UploadProgressBinding progressSection;
        id = ResIdsView.memberCenterProgressSection;
        progressSection_ = ViewBindings.findChildViewById(rootView, id);
        if (progressSection_ == null) break;
        // UploadProgressBinding.bind casts the container to LinearLayout and throws its own
        // exception for a missing child, naming an upload-progress id.
        progressSection = UploadProgressBinding.bind(progressSection_);
        id = ResIdsView.memberCenterBottomSpace;
        Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
        if (bottomSpace == null) break;
        // The root is cast to ScrollView only after all 26 other views resolve, so a wrong root
        // type surfaces as ClassCastException at the very end.
        return new MemberCenterBinding(
                (ScrollView) rootView,
                bannerView,
                topSpace,
                headerSection,
                contentRow,
                dividerTop,
                dividerMiddle,
                dividerBottom,
                sectionRow,
                itemOne,
                itemTwo,
                itemThree,
                itemFour,
                itemFive,
                itemSix,
                itemSeven,
                footerRow,
                titleView,
                avatarView,
                memberCard,
                nameView,
                badgeView,
                levelView,
                expiryView,
                priceView,
                progressSection,
                bottomSpace);
        } while (false);
        // Example: if the banner and top space resolve but the header container does not, id
        // equals memberCenterHeaderSection here; if the header container exists but lacks its
        // title, SectionHeaderBinding throws first instead.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}
