/*
 * Turns the detail panel layout into typed view references. inflate inflates the layout, can
 * append it to a parent, and hands the new view to bind. bind looks up each required child by id
 * and casts it to its field's type. Only when every lookup succeeds does it pass the root and all
 * children to the constructor, which just stores them. The first failed lookup ends binding with
 * an exception and no object. The instance holds no other state, and getRoot hands back the same
 * root that was bound.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the detail panel root and its forty-six required children. Every field is non-null once
 * bind returns.
 */
public final class DetailPanelBinding implements ViewBinding {
    /**
     * The inflated root itself, not a looked-up child. bind casts the view it was given and stores
     * it here, and getRoot returns this field, so this is the view to add to a hierarchy when
     * inflate was called with attachToParent false.
     */
    public final LinearLayout rootLayout;
    /**
     * First of the forty-six children. The declarations, the constructor parameters and the
     * lookups in bind all follow one order. A new view needs a field, a parameter, an assignment,
     * a lookup and an argument in the matching position of the call in bind.
     */
    public final LinearLayout headerLayout;
    /**
     * All three buttons are AppCompatImageButton, so the views at their ids must be that class or
     * a subclass; the casts in bind reject a plain ImageButton.
     */
    public final AppCompatImageButton backButton;
    public final AppCompatImageButton shareButton;
    public final AppCompatImageButton moreButton;
    /**
     * One of three FrameLayout fields, with badgeFrame and mediaFrame. bind finds every child by
     * id alone, so how these views nest in the layout is never checked.
     */
    public final FrameLayout avatarFrame;
    public final ImageView avatarImage;
    public final FrameLayout badgeFrame;
    public final ImageView badgeImage;
    public final TextView nameText;
    public final ImageView verifiedIcon;
    public final TextView subtitleText;
    public final LinearLayout statsLayout;
    /**
     * One of four ProgressBar fields, with uploadBar and the two website loading bars. Their types
     * match, so only their ids tell them apart.
     */
    public final ProgressBar loadingBar;
    public final LinearLayout actionsLayout;
    public final ImageView actionIcon;
    public final TextView actionText;
    public final LinearLayout followersLayout;
    public final TextView followersText;
    public final LinearLayout followingLayout;
    public final TextView followingText;
    public final LinearLayout likesLayout;
    public final TextView likesText;
    public final TextView viewsText;
    public final TextView commentsText;
    public final TextView sharesText;
    public final TextView postCountText;
    public final ProgressBar uploadBar;
    public final LinearLayout bottomLayout;
    public final LinearLayout captionLayout;
    public final TextView captionText;
    public final FrameLayout mediaFrame;
    public final TextView timeText;
    /**
     * Typed as plain View. It is the only child bind does not cast, so any view class at its id
     * binds and only its presence is checked.
     */
    public final View dividerView;
    public final TextView footerText;
    /**
     * Start of twelve fields whose ids come from the artifactWebsitePublishInfo set rather than
     * the detailPanel set. They are still required children of this root, so a layout lacking them
     * cannot be bound.
     */
    public final TextView artifactWebsitePublishInfoUrl;
    public final ProgressBar artifactWebsitePublishInfoUrlLoading;
    public final TextView artifactWebsitePublishInfoCopy;
    public final TextView artifactWebsitePublishInfoEditUrl;
    public final TextView artifactWebsitePublishInfoPublishedStatus;
    public final TextView artifactWebsitePublishInfoUnpublish;
    public final TextView artifactWebsitePublishInfoSubmit;
    public final ProgressBar artifactWebsitePublishInfoPermissionLoading;
    public final ImageView artifactWebsitePublishInfoPermissionArrow;
    /**
     * The only LinearLayout among the twelve website fields; the others are TextView, ProgressBar
     * or ImageView.
     */
    public final LinearLayout artifactWebsitePublishInfoPermissionMenu;
    public final ImageView artifactWebsitePublishInfoPermissionLinkCheck;
    public final ImageView artifactWebsitePublishInfoPermissionMyselfCheck;

    /**
     * Takes forty-seven views positionally. Many neighbours share a type, such as the TextView run
     * from likesText to postCountText, so a reordered argument still compiles but binds the wrong
     * view.
     */
    public DetailPanelBinding(LinearLayout rootLayout, LinearLayout headerLayout, AppCompatImageButton backButton, AppCompatImageButton shareButton, AppCompatImageButton moreButton, FrameLayout avatarFrame, ImageView avatarImage, FrameLayout badgeFrame, ImageView badgeImage, TextView nameText, ImageView verifiedIcon, TextView subtitleText, LinearLayout statsLayout, ProgressBar loadingBar, LinearLayout actionsLayout, ImageView actionIcon, TextView actionText, LinearLayout followersLayout, TextView followersText, LinearLayout followingLayout, TextView followingText, LinearLayout likesLayout, TextView likesText, TextView viewsText, TextView commentsText, TextView sharesText, TextView postCountText, ProgressBar uploadBar, LinearLayout bottomLayout, LinearLayout captionLayout, TextView captionText, FrameLayout mediaFrame, TextView timeText, View dividerView, TextView footerText,
            TextView artifactWebsitePublishInfoUrl, ProgressBar artifactWebsitePublishInfoUrlLoading, TextView artifactWebsitePublishInfoCopy, TextView artifactWebsitePublishInfoEditUrl, TextView artifactWebsitePublishInfoPublishedStatus, TextView artifactWebsitePublishInfoUnpublish, TextView artifactWebsitePublishInfoSubmit, ProgressBar artifactWebsitePublishInfoPermissionLoading, ImageView artifactWebsitePublishInfoPermissionArrow, LinearLayout artifactWebsitePublishInfoPermissionMenu, ImageView artifactWebsitePublishInfoPermissionLinkCheck, ImageView artifactWebsitePublishInfoPermissionMyselfCheck) {
        // Stores each argument as given, with no null or type checks. Non-null fields are
        // guaranteed only for instances built through bind; a direct call can leave any field
        // null.
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.moreButton = moreButton;
        this.avatarFrame = avatarFrame;
        this.avatarImage = avatarImage;
        this.badgeFrame = badgeFrame;
        this.badgeImage = badgeImage;
        this.nameText = nameText;
        this.verifiedIcon = verifiedIcon;
        this.subtitleText = subtitleText;
        this.statsLayout = statsLayout;
        this.loadingBar = loadingBar;
        this.actionsLayout = actionsLayout;
        this.actionIcon = actionIcon;
        this.actionText = actionText;
        this.followersLayout = followersLayout;
        this.followersText = followersText;
        this.followingLayout = followingLayout;
        this.followingText = followingText;
        this.likesLayout = likesLayout;
        this.likesText = likesText;
        this.viewsText = viewsText;
        this.commentsText = commentsText;
        this.sharesText = sharesText;
        this.postCountText = postCountText;
        this.uploadBar = uploadBar;
        this.bottomLayout = bottomLayout;
        this.captionLayout = captionLayout;
        this.captionText = captionText;
        this.mediaFrame = mediaFrame;
        this.timeText = timeText;
        this.dividerView = dividerView;
        this.footerText = footerText;
        // The twelve website views are assigned last, in parameter order, matching the second
        // argument line of the call in bind.
        this.artifactWebsitePublishInfoUrl = artifactWebsitePublishInfoUrl;
        this.artifactWebsitePublishInfoUrlLoading = artifactWebsitePublishInfoUrlLoading;
        this.artifactWebsitePublishInfoCopy = artifactWebsitePublishInfoCopy;
        this.artifactWebsitePublishInfoEditUrl = artifactWebsitePublishInfoEditUrl;
        this.artifactWebsitePublishInfoPublishedStatus = artifactWebsitePublishInfoPublishedStatus;
        this.artifactWebsitePublishInfoUnpublish = artifactWebsitePublishInfoUnpublish;
        this.artifactWebsitePublishInfoSubmit = artifactWebsitePublishInfoSubmit;
        this.artifactWebsitePublishInfoPermissionLoading = artifactWebsitePublishInfoPermissionLoading;
        this.artifactWebsitePublishInfoPermissionArrow = artifactWebsitePublishInfoPermissionArrow;
        this.artifactWebsitePublishInfoPermissionMenu = artifactWebsitePublishInfoPermissionMenu;
        this.artifactWebsitePublishInfoPermissionLinkCheck = artifactWebsitePublishInfoPermissionLinkCheck;
        this.artifactWebsitePublishInfoPermissionMyselfCheck = artifactWebsitePublishInfoPermissionMyselfCheck;
    }

    /**
     * Resolves forty-six children in a fixed order. missingId is assigned before each lookup, so
     * when one is absent the message names that id and later ids are never tried. A view of the
     * wrong class fails its cast with ClassCastException instead of reaching the null check.
     */
    public static DetailPanelBinding bind(View rootView) {
        // Declared without a value. Every path that leaves the block by break has assigned it
        // first, which Java's definite assignment rules check at compile time, and the return path
        // never reads it.
        int missingId;

        // Labeled block used as a jump target. Each break skips the remaining lookups and the
        // return and lands on the resource lookup after the block. The block cannot complete
        // normally because it ends in return.
        missing_id:
        {
            // Example: header found, back button absent. missingId is detailPanelHeaderLayout,
            // then detailPanelBackButton. The second lookup returns null, the break fires with
            // that id, and the shareButton lookup and every later one never run.
            missingId = ViewIds.detailPanelHeaderLayout;
            // Casting null is allowed in Java, so an absent view reaches the null check as null
            // instead of throwing here.
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (headerLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelBackButton;
            AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, missingId);
            if (backButton == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelShareButton;
            AppCompatImageButton shareButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, missingId);
            if (shareButton == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelMoreButton;
            AppCompatImageButton moreButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, missingId);
            if (moreButton == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelAvatarFrame;
            FrameLayout avatarFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (avatarFrame == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelAvatarImage;
            // Subclasses of ImageView also satisfy this cast, so the layout may use one at this id
            // without changing the field type.
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (avatarImage == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelBadgeFrame;
            FrameLayout badgeFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (badgeFrame == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelBadgeImage;
            ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (badgeImage == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelNameText;
            // TextView also accepts subclasses such as EditText or Button, so the cast alone does
            // not pin down which widget the layout uses.
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (nameText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelVerifiedIcon;
            ImageView verifiedIcon = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (verifiedIcon == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (subtitleText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelStatsLayout;
            LinearLayout statsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (statsLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelLoadingBar;
            ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
            if (loadingBar == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelActionsLayout;
            LinearLayout actionsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (actionsLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelActionIcon;
            ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (actionIcon == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelActionText;
            TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (actionText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelFollowersLayout;
            LinearLayout followersLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (followersLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelFollowersText;
            // Followers, following and likes each have a layout and a text fetched separately.
            // bind does not check that each text lies inside its layout.
            TextView followersText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (followersText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelFollowingLayout;
            LinearLayout followingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (followingLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelFollowingText;
            TextView followingText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (followingText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelLikesLayout;
            LinearLayout likesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (likesLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelLikesText;
            // Each TextView in this run is fetched by its own ViewIds constant. Swapping two of
            // those constants here binds the texts to each other's views without any exception.
            TextView likesText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (likesText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelViewsText;
            TextView viewsText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (viewsText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelCommentsText;
            TextView commentsText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (commentsText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelSharesText;
            TextView sharesText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (sharesText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelPostCountText;
            TextView postCountText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (postCountText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelUploadBar;
            ProgressBar uploadBar = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
            if (uploadBar == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelBottomLayout;
            LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (bottomLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelCaptionLayout;
            LinearLayout captionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (captionLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelCaptionText;
            TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (captionText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelMediaFrame;
            FrameLayout mediaFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (mediaFrame == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelTimeText;
            TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (timeText == null) {
                break missing_id;
            }
            missingId = ViewIds.detailPanelDividerView;
            // No cast is applied, so only a null result can stop binding at this step.
            View dividerView = ViewBindings.findChildViewById(rootView, missingId);
            if (dividerView == null) {
                break missing_id;
            }
            // footerText, then the website publish info sheet's views; reaching the constructor means all were found.
            missingId = ViewIds.detailPanelFooterText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (footerText == null) {
                break missing_id;
            }
            // First id outside the detailPanel set. If it is absent, the thrown message names this
            // artifactWebsitePublishInfo resource even though every detail panel view was found.
            missingId = ViewIds.artifactWebsitePublishInfoUrl;
            TextView artifactWebsitePublishInfoUrl = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoUrl == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoUrlLoading;
            ProgressBar artifactWebsitePublishInfoUrlLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoUrlLoading == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoCopy;
            TextView artifactWebsitePublishInfoCopy = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoCopy == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoEditUrl;
            TextView artifactWebsitePublishInfoEditUrl = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoEditUrl == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoPublishedStatus;
            TextView artifactWebsitePublishInfoPublishedStatus = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoPublishedStatus == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoUnpublish;
            TextView artifactWebsitePublishInfoUnpublish = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoUnpublish == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoSubmit;
            TextView artifactWebsitePublishInfoSubmit = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoSubmit == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoPermissionLoading;
            // Second website ProgressBar. It and the url loading bar are matched to their fields
            // only by the ViewIds constant used.
            ProgressBar artifactWebsitePublishInfoPermissionLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoPermissionLoading == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoPermissionArrow;
            ImageView artifactWebsitePublishInfoPermissionArrow = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoPermissionArrow == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoPermissionMenu;
            LinearLayout artifactWebsitePublishInfoPermissionMenu = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoPermissionMenu == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoPermissionLinkCheck;
            // LinkCheck and MyselfCheck are both ImageView, so they too are kept apart only by
            // their ids.
            ImageView artifactWebsitePublishInfoPermissionLinkCheck = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoPermissionLinkCheck == null) {
                break missing_id;
            }
            missingId = ViewIds.artifactWebsitePublishInfoPermissionMyselfCheck;
            // Last of the forty-six lookups. A null here discards the forty-five views already
            // found, since they live only in locals of this block.
            ImageView artifactWebsitePublishInfoPermissionMyselfCheck = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (artifactWebsitePublishInfoPermissionMyselfCheck == null) {
                break missing_id;
            }

            // The root is cast only now, after every child was found. A root that is not a
            // LinearLayout therefore surfaces as ClassCastException only in layouts that have all
            // forty-six children.
            return new DetailPanelBinding((LinearLayout) rootView, headerLayout, backButton, shareButton, moreButton, avatarFrame, avatarImage, badgeFrame, badgeImage, nameText, verifiedIcon, subtitleText, statsLayout, loadingBar, actionsLayout, actionIcon, actionText, followersLayout, followersText, followingLayout, followingText, likesLayout, likesText, viewsText, commentsText, sharesText, postCountText, uploadBar, bottomLayout, captionLayout, captionText, mediaFrame, timeText, dividerView, footerText,
                    artifactWebsitePublishInfoUrl, artifactWebsitePublishInfoUrlLoading, artifactWebsitePublishInfoCopy, artifactWebsitePublishInfoEditUrl, artifactWebsitePublishInfoPublishedStatus, artifactWebsitePublishInfoUnpublish, artifactWebsitePublishInfoSubmit, artifactWebsitePublishInfoPermissionLoading, artifactWebsitePublishInfoPermissionArrow, artifactWebsitePublishInfoPermissionMenu, artifactWebsitePublishInfoPermissionLinkCheck, artifactWebsitePublishInfoPermissionMyselfCheck);
        }
        // Reached only through a break. getResourceName gives the id's full package:type/entry
        // name, or throws Resources.NotFoundException if the id is not in the resources.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        // Failure is reported as NullPointerException with this message prefix, so a caller that
        // wants to tolerate a missing view has to catch that type. No partial binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }

    /**
     * Always inflates with attachToParent false, so the returned view is the layout's own root,
     * which bind needs. parent still supplies the layout parameters, and attaching is done
     * afterwards by addView.
     */
    public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(LayoutIds.detailPanel, parent, false);
        // parent may be null only when attachToParent is false; with true and a null parent,
        // addView throws NullPointerException. Example: inflate(inflater, container, true)
        // inflates with container's parameters, appends rootView as container's last child, then
        // binds it.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Returns whatever bind returns or throws. When attachToParent is true, the view was added
        // to parent before binding.
        return bind(rootView);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the same view passed to bind, already cast to LinearLayout, so callers need no
        // cast of their own.
        return rootLayout;
    }
}
