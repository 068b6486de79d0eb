/*
 * Holds final references to the web detail layout under a LinearLayout root. It covers header and
 * footer frames, content containers, a ScrollView, three skeleton views, a web view container, a
 * title, a bottom action view, a generating-loading view and a footer row. It also includes the
 * divider, skeleton and web container that ArtifactWebEmbedBinding resolves, found here under the
 * same ViewIds.webEmbed ids. inflate builds LayoutIds.artifactWebDetail and calls bind, which
 * resolves eighteen ids in order, throws on the first missing one, and binds the footer through
 * ButtonRowBinding.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.core.web.SkyWebContainer;
import com.altavik.shared.artifact.family.widget.ArtifactFamilyBottomActionView;
import com.altavik.shared.artifact.family.widget.ArtifactFamilyGeneratingBottomLoadingView;
import com.altavik.shared.artifact.family.widget.ArtifactWebViewContainer;
import com.altavik.shared.artifact.internal.ArtifactSkeletonView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArtifactWebDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ArtifactFamilyBottomActionView bottomActionView;

    /**
     * Nested binding made by ButtonRowBinding.bind from the view under ViewIds.webDetailFooter.
     */
    @NonNull
    public final ButtonRowBinding includedFooter;

    @NonNull
    public final FrameLayout footerFrame;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout headerFrame;

    @NonNull
    public final ArtifactFamilyGeneratingBottomLoadingView generatingLoadingView;

    @NonNull
    public final LinearLayout linearContent;

    @NonNull
    public final LinearLayout linearExtra;

    @NonNull
    public final LinearLayout linearFooter;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Found under ViewIds.webEmbedContainer, the same id ArtifactWebEmbedBinding uses, so both
     * bindings expect this view under that id.
     */
    @NonNull
    public final SkyWebContainer webContainer;

    @NonNull
    public final ArtifactSkeletonView skeletonView;

    /**
     * Found under ViewIds.webEmbedSkeleton; it shares its class with skeletonView and
     * skeletonViewTail, which have their own webDetail ids.
     */
    @NonNull
    public final ArtifactSkeletonView skeletonViewExtra;

    @NonNull
    public final ArtifactSkeletonView skeletonViewTail;

    @NonNull
    public final TextView titleText;

    /**
     * Typed only as View, so any view class under ViewIds.webEmbedDivider is accepted without a
     * cast.
     */
    @NonNull
    public final View viewDivider;

    @NonNull
    public final ArtifactWebViewContainer webViewContainer;

    /**
     * Nineteen positional arguments, of which four FrameLayouts, three LinearLayouts and three
     * ArtifactSkeletonViews share types. A swap among same-typed arguments compiles and silently
     * mismatches fields, so the call in bind must follow this order.
     */
    public ArtifactWebDetailBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout headerFrame,
            @NonNull ArtifactFamilyBottomActionView bottomActionView,
            @NonNull FrameLayout footerFrame, @NonNull LinearLayout linearContent,
            @NonNull ScrollView scrollView, @NonNull ArtifactSkeletonView skeletonView,
            @NonNull LinearLayout linearFooter,
            @NonNull ArtifactFamilyGeneratingBottomLoadingView generatingLoadingView,
            @NonNull ArtifactWebViewContainer webViewContainer, @NonNull View viewDivider,
            @NonNull ArtifactSkeletonView skeletonViewExtra, @NonNull SkyWebContainer webContainer,
            @NonNull FrameLayout frameOne, @NonNull FrameLayout frameTwo,
            @NonNull LinearLayout linearExtra, @NonNull ArtifactSkeletonView skeletonViewTail,
            @NonNull TextView titleText, @NonNull ButtonRowBinding includedFooter) {
        this.rootView = rootView;
        this.headerFrame = headerFrame;
        this.bottomActionView = bottomActionView;
        this.footerFrame = footerFrame;
        this.linearContent = linearContent;
        this.scrollView = scrollView;
        this.skeletonView = skeletonView;
        this.linearFooter = linearFooter;
        this.generatingLoadingView = generatingLoadingView;
        this.webViewContainer = webViewContainer;
        this.viewDivider = viewDivider;
        this.skeletonViewExtra = skeletonViewExtra;
        this.webContainer = webContainer;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.linearExtra = linearExtra;
        this.skeletonViewTail = skeletonViewTail;
        this.titleText = titleText;
        this.includedFooter = includedFooter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Resolves ids one by one and breaks out on the first null, with id still naming that view for
     * the message. The three webEmbed ids are checked in the middle of the walk, after the web
     * view container and before the two frames. For example, a layout without the embedded web
     * container stops at ViewIds.webEmbedContainer after eleven views were found. The footer is
     * last, so its nested binding is built only when everything else is present.
     */
    public static ArtifactWebDetailBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = ViewIds.webDetailHeaderFrame;
            FrameLayout headerFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (headerFrame == null) {
                break missingId;
            }

            id = ViewIds.webDetailBottomAction;
            ArtifactFamilyBottomActionView bottomActionView = (ArtifactFamilyBottomActionView) ViewBindings.findChildViewById(view, id);
            if (bottomActionView == null) {
                break missingId;
            }

            id = ViewIds.webDetailFooterFrame;
            FrameLayout footerFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (footerFrame == null) {
                break missingId;
            }

            id = ViewIds.webDetailLinearContent;
            LinearLayout linearContent = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearContent == null) {
                break missingId;
            }

            id = ViewIds.webDetailScrollView;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.webDetailSkeleton;
            ArtifactSkeletonView skeletonView = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonView == null) {
                break missingId;
            }

            id = ViewIds.webDetailLinearFooter;
            LinearLayout linearFooter = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearFooter == null) {
                break missingId;
            }

            id = ViewIds.webDetailGeneratingLoading;
            ArtifactFamilyGeneratingBottomLoadingView generatingLoadingView = (ArtifactFamilyGeneratingBottomLoadingView) ViewBindings.findChildViewById(view, id);
            if (generatingLoadingView == null) {
                break missingId;
            }

            id = ViewIds.webDetailWebViewContainer;
            ArtifactWebViewContainer webViewContainer = (ArtifactWebViewContainer) ViewBindings.findChildViewById(view, id);
            if (webViewContainer == null) {
                break missingId;
            }

            // No cast here, unlike the other lookups, because viewDivider is stored as a plain
            // View.
            id = ViewIds.webEmbedDivider;
            View viewDivider = ViewBindings.findChildViewById(view, id);
            if (viewDivider == null) {
                break missingId;
            }

            id = ViewIds.webEmbedSkeleton;
            ArtifactSkeletonView skeletonViewExtra = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonViewExtra == null) {
                break missingId;
            }

            id = ViewIds.webEmbedContainer;
            SkyWebContainer webContainer = (SkyWebContainer) ViewBindings.findChildViewById(view, id);
            if (webContainer == null) {
                break missingId;
            }

            id = ViewIds.webDetailFrameOne;
            FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameOne == null) {
                break missingId;
            }

            id = ViewIds.webDetailFrameTwo;
            FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameTwo == null) {
                break missingId;
            }

            id = ViewIds.webDetailLinearExtra;
            LinearLayout linearExtra = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearExtra == null) {
                break missingId;
            }

            id = ViewIds.webDetailSkeletonTail;
            ArtifactSkeletonView skeletonViewTail = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonViewTail == null) {
                break missingId;
            }

            id = ViewIds.webDetailTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.webDetailFooter;
            // Kept as a View because its children are bound by ButtonRowBinding on the next line.
            View includedFooter = ViewBindings.findChildViewById(view, id);
            if (includedFooter == null) {
                break missingId;
            }
            ButtonRowBinding binding = ButtonRowBinding.bind(includedFooter);

            // The root cast to LinearLayout happens only here, after all lookups succeeded.
            return new ArtifactWebDetailBinding((LinearLayout) view, headerFrame, bottomActionView, footerFrame, linearContent, scrollView, skeletonView, linearFooter, generatingLoadingView, webViewContainer, viewDivider, skeletonViewExtra, webContainer, frameOne, frameTwo, linearExtra, skeletonViewTail, titleText, binding);
        }
        // Only a break reaches this point; id is the lookup that returned null.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The layout is inflated unattached and added by hand when attachToRoot is true, which needs a
     * non-null parent. The view remains in parent if bind then throws.
     */
    public static ArtifactWebDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        View root = inflater.inflate(LayoutIds.artifactWebDetail, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

}
