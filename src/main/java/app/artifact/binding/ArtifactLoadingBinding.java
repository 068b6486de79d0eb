/*
 * Holds final references to the loading layout under a LinearLayout root. It covers a bottom
 * action view, a content container, a loading view, a web view container, two frames, a skeleton
 * view, a title and a footer row bound through ButtonRowBinding. inflate builds
 * LayoutIds.artifactLoading and calls bind, which resolves nine ids in order and throws on the
 * first that is missing. The constructor stores the results without checks.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.core.ui.loading.SkyLoadingView;
import com.altavik.shared.artifact.family.widget.ArtifactFamilyBottomActionView;
import com.altavik.shared.artifact.family.widget.ArtifactWebViewContainer;
import com.altavik.shared.artifact.internal.ArtifactSkeletonView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArtifactLoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ArtifactFamilyBottomActionView bottomActionView;

    /**
     * Built by ButtonRowBinding.bind from the view under ViewIds.loadingFooter; it is a binding,
     * not a view.
     */
    @NonNull
    public final ButtonRowBinding includedFooter;

    @NonNull
    public final FrameLayout frameOne;

    /**
     * Same class as frameOne; only the ids ViewIds.loadingFrameOne and ViewIds.loadingFrameTwo
     * keep them apart.
     */
    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final LinearLayout linearContent;

    @NonNull
    public final SkyLoadingView loadingView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ArtifactSkeletonView skeletonView;

    @NonNull
    public final ArtifactWebViewContainer webViewContainer;

    /**
     * Arguments are positional, and frameOne and frameTwo share a type, so exchanging them
     * compiles silently. Keep the order matched to the call in bind.
     */
    public ArtifactLoadingBinding(@NonNull LinearLayout rootView,
            @NonNull ArtifactFamilyBottomActionView bottomActionView,
            @NonNull LinearLayout linearContent, @NonNull SkyLoadingView loadingView,
            @NonNull ArtifactWebViewContainer webViewContainer, @NonNull FrameLayout frameOne,
            @NonNull FrameLayout frameTwo, @NonNull ArtifactSkeletonView skeletonView,
            @NonNull TextView titleText, @NonNull ButtonRowBinding includedFooter) {
        this.rootView = rootView;
        this.bottomActionView = bottomActionView;
        this.linearContent = linearContent;
        this.loadingView = loadingView;
        this.webViewContainer = webViewContainer;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.skeletonView = skeletonView;
        this.titleText = titleText;
        this.includedFooter = includedFooter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each id and breaks out at the first null, with id left on the failed lookup so the
     * message names it. For example, without a web view container the walk stops at
     * ViewIds.loadingWebContainer after finding three views. The footer comes last, and its nested
     * binding is created only when all other children exist.
     */
    public static ArtifactLoadingBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = ViewIds.loadingBottomAction;
            ArtifactFamilyBottomActionView bottomActionView = (ArtifactFamilyBottomActionView) ViewBindings.findChildViewById(view, id);
            if (bottomActionView == null) {
                break missingId;
            }

            id = ViewIds.loadingLinearContent;
            LinearLayout linearContent = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearContent == null) {
                break missingId;
            }

            id = ViewIds.loadingView;
            SkyLoadingView loadingView = (SkyLoadingView) ViewBindings.findChildViewById(view, id);
            if (loadingView == null) {
                break missingId;
            }

            id = ViewIds.loadingWebContainer;
            ArtifactWebViewContainer webViewContainer = (ArtifactWebViewContainer) ViewBindings.findChildViewById(view, id);
            if (webViewContainer == null) {
                break missingId;
            }

            id = ViewIds.loadingFrameOne;
            FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameOne == null) {
                break missingId;
            }

            id = ViewIds.loadingFrameTwo;
            FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameTwo == null) {
                break missingId;
            }

            id = ViewIds.loadingSkeleton;
            ArtifactSkeletonView skeletonView = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonView == null) {
                break missingId;
            }

            id = ViewIds.loadingTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.loadingFooter;
            // Left as a plain View because ButtonRowBinding resolves its children.
            View includedFooter = ViewBindings.findChildViewById(view, id);
            if (includedFooter == null) {
                break missingId;
            }
            ButtonRowBinding binding = ButtonRowBinding.bind(includedFooter);

            return new ArtifactLoadingBinding((LinearLayout) view, bottomActionView, linearContent, loadingView, webViewContainer, frameOne, frameTwo, skeletonView, titleText, binding);
        }
        // Reached only after a break. getResourceName turns the failed id into its resource name
        // for the message.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflation never attaches the view itself; it is added to parent only when attachToRoot is
     * true, and parent must then be non-null. A missing child makes bind throw after that add.
     */
    public static ArtifactLoadingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        View root = inflater.inflate(LayoutIds.artifactLoading, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

}
