/*
 * Binds the artifact screen layout, whose LinearLayout root holds 28 required children plus one
 * included sub-layout with its own binding. inflate builds the layout from
 * LayoutIds.artifactLayout and hands the root to bind. bind checks each child by ID in a fixed
 * order, then finds the included view and binds it through BottomBarBinding.bind. Only after that
 * does it cast the root and build a holder of final fields. The first absent ID in that order ends
 * bind with a NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.shared.artifact.family.widget.ArtifactWebViewContainer;
import com.altavik.shared.artifact.internal.ArtifactSkeletonView;

/**
 * Fields are assigned once in the constructor; views of the included layout are reached through
 * includedBinding rather than through fields declared here.
 */
public final class ArtifactLayoutBinding implements ViewBinding {
    /**
     * The root view given to bind, cast to LinearLayout; unlike the child views, it is stored in
     * this one field only.
     */
    public final LinearLayout rootLayout;

    public final LinearLayout badgeLayout;

    public final TextView counterText;

    /**
     * closeButton, menuButton, shareButton and backButton are typed AppCompatImageButton, so the
     * views under their IDs must be of that class or a subclass, or the lookup cast fails.
     */
    public final AppCompatImageButton closeButton;

    public final LinearLayout bottomLayout;

    public final ImageView coverImage;

    public final TextView emptyText;

    public final LinearLayout contentLayout;

    public final FrameLayout skeletonContainer;

    public final ArtifactSkeletonView skeletonView;

    public final FrameLayout webViewFrame;

    public final LinearLayout footerLayout;

    public final ImageView iconImage;

    /**
     * progressBar and loadingBar share the ProgressBar type and sit next to each other in no
     * particular grouping, so their constructor arguments are easy to swap without a compile
     * error.
     */
    public final ProgressBar progressBar;

    public final TextView footerText;

    public final LinearLayout headerLayout;

    public final AppCompatImageButton menuButton;

    public final LinearLayout toolbarLayout;

    public final ProgressBar loadingBar;

    public final LinearLayout actionLayout;

    public final View divider;

    public final TextView hintText;

    public final AppCompatImageButton shareButton;

    public final TextView statusText;

    public final AppCompatImageButton backButton;

    public final LinearLayout moreLayout;

    public final TextView subtitleText;

    public final TextView titleText;

    public final ArtifactWebViewContainer webViewContainer;

    /**
     * Nested binding for the included bottom bar, built by BottomBarBinding.bind from the view
     * found under artifactBottomBar.
     */
    public final BottomBarBinding includedBinding;

    /**
     * Takes thirty arguments and checks none of them. Seven are TextViews, eight are LinearLayouts
     * besides the root, and four are AppCompatImageButtons, so an argument placed out of order
     * still compiles and wires the wrong view to a field.
     */
    public ArtifactLayoutBinding(LinearLayout rootLayout, LinearLayout badgeLayout,
            TextView counterText, AppCompatImageButton closeButton, LinearLayout bottomLayout,
            ImageView coverImage, TextView emptyText, LinearLayout contentLayout,
            FrameLayout skeletonContainer, ArtifactSkeletonView skeletonView, FrameLayout webViewFrame,
            LinearLayout footerLayout, ImageView iconImage, ProgressBar progressBar,
            TextView footerText, LinearLayout headerLayout, AppCompatImageButton menuButton,
            LinearLayout toolbarLayout, ProgressBar loadingBar, LinearLayout actionLayout,
            View divider, TextView hintText, AppCompatImageButton shareButton, TextView statusText,
            AppCompatImageButton backButton, LinearLayout moreLayout, TextView subtitleText,
            TextView titleText, ArtifactWebViewContainer webViewContainer,
            BottomBarBinding includedBinding) {
        this.rootLayout = rootLayout;
        this.badgeLayout = badgeLayout;
        this.counterText = counterText;
        this.closeButton = closeButton;
        this.bottomLayout = bottomLayout;
        this.coverImage = coverImage;
        this.emptyText = emptyText;
        this.contentLayout = contentLayout;
        this.skeletonContainer = skeletonContainer;
        this.skeletonView = skeletonView;
        this.webViewFrame = webViewFrame;
        this.footerLayout = footerLayout;
        this.iconImage = iconImage;
        this.progressBar = progressBar;
        this.footerText = footerText;
        this.headerLayout = headerLayout;
        this.menuButton = menuButton;
        this.toolbarLayout = toolbarLayout;
        this.loadingBar = loadingBar;
        this.actionLayout = actionLayout;
        this.divider = divider;
        this.hintText = hintText;
        this.shareButton = shareButton;
        this.statusText = statusText;
        this.backButton = backButton;
        this.moreLayout = moreLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.webViewContainer = webViewContainer;
        this.includedBinding = includedBinding;
    }

    /**
     * Narrows the return type to LinearLayout so that callers can use the root without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * attachToRoot stays false so that bind receives the layout's own root rather than parent.
     * With attachToParent true and a null parent, addView throws before any binding starts.
     */
    public static ArtifactLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.artifactLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any exception from bind, including one raised while binding the included layout, leaves
        // an already added root inside parent.
        return bind(root);
    }

    public static ArtifactLayoutBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // Each break jumps past the return to the throw after this block, carrying the ID of the
        // lookup that failed. Example: if emptyText and the bottom bar are both absent, id holds
        // artifactEmptyText at the break, so only that name is reported.
        missingId: {
            id = ViewIds.artifactBadgeLayout;
            // The lookup result is cast to the declared local type, so a view of a different class
            // under a valid ID throws ClassCastException rather than the missing-view error.
            LinearLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
            if (badgeLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactCounterText;
            TextView counterText = ViewBindings.findChildViewById(rootView, id);
            if (counterText == null) {
                break missingId;
            }

            id = ViewIds.artifactCloseButton;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.artifactBottomLayout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactCoverImage;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ViewIds.artifactEmptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = ViewIds.artifactContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactSkeletonContainer;
            FrameLayout skeletonContainer = ViewBindings.findChildViewById(rootView, id);
            if (skeletonContainer == null) {
                break missingId;
            }

            id = ViewIds.artifactSkeletonView;
            ArtifactSkeletonView skeletonView = ViewBindings.findChildViewById(rootView, id);
            if (skeletonView == null) {
                break missingId;
            }

            id = ViewIds.artifactWebViewFrame;
            FrameLayout webViewFrame = ViewBindings.findChildViewById(rootView, id);
            if (webViewFrame == null) {
                break missingId;
            }

            id = ViewIds.artifactFooterLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactIconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.artifactProgressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.artifactFooterText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = ViewIds.artifactHeaderLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactMenuButton;
            AppCompatImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = ViewIds.artifactToolbarLayout;
            LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactLoadingBar;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = ViewIds.artifactActionLayout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.artifactHintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = ViewIds.artifactShareButton;
            AppCompatImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = ViewIds.artifactStatusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.artifactBackButton;
            AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ViewIds.artifactMoreLayout;
            LinearLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
            if (moreLayout == null) {
                break missingId;
            }

            id = ViewIds.artifactSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.artifactTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.artifactWebViewContainer;
            ArtifactWebViewContainer webViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (webViewContainer == null) {
                break missingId;
            }

            id = ViewIds.artifactBottomBar;
            // Fetched as a plain View because only its presence is checked here; its own children
            // are resolved inside BottomBarBinding.bind.
            View includedView = ViewBindings.findChildViewById(rootView, id);
            if (includedView == null) {
                break missingId;
            }
            // Runs after all 28 direct lookups have succeeded and before the root cast. Nothing
            // here catches what it throws, so a failure inside the included layout propagates
            // unchanged and no holder is built.
            BottomBarBinding includedBinding = BottomBarBinding.bind(includedView);

            // The root is cast only after the included binding is built. A root that is not a
            // LinearLayout throws ClassCastException here, outside the missing-ID path.
            return new ArtifactLayoutBinding((LinearLayout) rootView, badgeLayout, counterText,
                    closeButton, bottomLayout, coverImage, emptyText, contentLayout,
                    skeletonContainer, skeletonView, webViewFrame, footerLayout, iconImage,
                    progressBar, footerText, headerLayout, menuButton, toolbarLayout, loadingBar,
                    actionLayout, divider, hintText, shareButton, statusText, backButton,
                    moreLayout, subtitleText, titleText, webViewContainer, includedBinding);
        }
        // getResourceName gives the package:type/entry name of id, so the message names the absent
        // view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // An absent child surfaces as an unchecked NullPointerException, and any failure from the
        // included binding reaches the caller the same way, without passing through this message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
