/*
 * Holds final references to the family detail layout under a LinearLayout root. It covers content
 * and footer containers, a ScrollView and a NestedScrollView, two skeleton views, a markdown view,
 * a title, a bottom action view, a generating-loading view and a footer row. inflate builds
 * LayoutIds.artifactFamilyDetail and passes its root to bind. bind resolves sixteen ids under that
 * root; for the last one, the footer, it delegates to ButtonRowBinding.bind so the footer's own
 * views are bound as a nested binding. The constructor only stores what bind found, so each field
 * refers to a view that existed at bind time.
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
import androidx.core.widget.NestedScrollView;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.core.markdown.SkyMarkdownView;
import com.altavik.shared.artifact.family.widget.ArtifactFamilyBottomActionView;
import com.altavik.shared.artifact.family.widget.ArtifactFamilyGeneratingBottomLoadingView;
import com.altavik.shared.artifact.internal.ArtifactSkeletonView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArtifactFamilyDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ArtifactFamilyBottomActionView bottomActionView;

    /**
     * A nested binding rather than a view, built by ButtonRowBinding.bind from the child found
     * under ViewIds.familyDetailFooter.
     */
    @NonNull
    public final ButtonRowBinding includedFooter;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final FrameLayout frameExtra;

    @NonNull
    public final FrameLayout frameSecondary;

    @NonNull
    public final FrameLayout frameTail;

    @NonNull
    public final ArtifactFamilyGeneratingBottomLoadingView generatingLoadingView;

    @NonNull
    public final LinearLayout linearContent;

    @NonNull
    public final LinearLayout linearFooter;

    @NonNull
    public final LinearLayout linearTail;

    /**
     * The layout holds both this NestedScrollView and the plain ScrollView below under different
     * ids. Each lookup is cast to its own class, so swapping their types in the layout makes bind
     * throw ClassCastException.
     */
    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final SkyMarkdownView markdownView;

    @NonNull
    public final ArtifactSkeletonView skeletonView;

    /**
     * Same class as skeletonView but found under ViewIds.familyDetailSkeletonExtra; the two are
     * told apart only by id.
     */
    @NonNull
    public final ArtifactSkeletonView skeletonViewExtra;

    @NonNull
    public final TextView titleText;

    /**
     * Fields are assigned from positional arguments. The four FrameLayouts, three LinearLayouts
     * and two ArtifactSkeletonViews each share a type, so a reordered argument compiles but lands
     * in the wrong field. bind is the only caller shown and passes them in lookup order.
     */
    public ArtifactFamilyDetailBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frameContainer,
            @NonNull ArtifactFamilyBottomActionView bottomActionView,
            @NonNull FrameLayout frameSecondary, @NonNull LinearLayout linearContent,
            @NonNull ScrollView scrollView, @NonNull ArtifactSkeletonView skeletonView,
            @NonNull LinearLayout linearFooter,
            @NonNull ArtifactFamilyGeneratingBottomLoadingView generatingLoadingView,
            @NonNull FrameLayout frameExtra, @NonNull SkyMarkdownView markdownView,
            @NonNull NestedScrollView nestedScrollView, @NonNull FrameLayout frameTail,
            @NonNull LinearLayout linearTail, @NonNull ArtifactSkeletonView skeletonViewExtra,
            @NonNull TextView titleText, @NonNull ButtonRowBinding includedFooter) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.bottomActionView = bottomActionView;
        this.frameSecondary = frameSecondary;
        this.linearContent = linearContent;
        this.scrollView = scrollView;
        this.skeletonView = skeletonView;
        this.linearFooter = linearFooter;
        this.generatingLoadingView = generatingLoadingView;
        this.frameExtra = frameExtra;
        this.markdownView = markdownView;
        this.nestedScrollView = nestedScrollView;
        this.frameTail = frameTail;
        this.linearTail = linearTail;
        this.skeletonViewExtra = skeletonViewExtra;
        this.titleText = titleText;
        this.includedFooter = includedFooter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Tries each id in turn and breaks out at the first child not found, leaving id on that child
     * so the exception names it. The footer is checked last. Only once it is found does
     * ButtonRowBinding.bind run on it, so an exception from that call propagates as thrown rather
     * than through the message below. For example, a layout without the markdown view stops at
     * ViewIds.familyDetailMarkdown, and the nine views found before it are dropped.
     */
    public static ArtifactFamilyDetailBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = ViewIds.familyDetailFrameContainer;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ViewIds.familyDetailBottomAction;
            ArtifactFamilyBottomActionView bottomActionView = (ArtifactFamilyBottomActionView) ViewBindings.findChildViewById(view, id);
            if (bottomActionView == null) {
                break missingId;
            }

            id = ViewIds.familyDetailFrameSecondary;
            FrameLayout frameSecondary = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameSecondary == null) {
                break missingId;
            }

            id = ViewIds.familyDetailLinearContent;
            LinearLayout linearContent = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearContent == null) {
                break missingId;
            }

            id = ViewIds.familyDetailScrollView;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.familyDetailSkeleton;
            ArtifactSkeletonView skeletonView = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonView == null) {
                break missingId;
            }

            id = ViewIds.familyDetailLinearFooter;
            LinearLayout linearFooter = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearFooter == null) {
                break missingId;
            }

            id = ViewIds.familyDetailGeneratingLoading;
            ArtifactFamilyGeneratingBottomLoadingView generatingLoadingView = (ArtifactFamilyGeneratingBottomLoadingView) ViewBindings.findChildViewById(view, id);
            if (generatingLoadingView == null) {
                break missingId;
            }

            id = ViewIds.familyDetailFrameExtra;
            FrameLayout frameExtra = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameExtra == null) {
                break missingId;
            }

            id = ViewIds.familyDetailMarkdown;
            SkyMarkdownView markdownView = (SkyMarkdownView) ViewBindings.findChildViewById(view, id);
            if (markdownView == null) {
                break missingId;
            }

            id = ViewIds.familyDetailNestedScroll;
            NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = ViewIds.familyDetailFrameTail;
            FrameLayout frameTail = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameTail == null) {
                break missingId;
            }

            id = ViewIds.familyDetailLinearTail;
            LinearLayout linearTail = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearTail == null) {
                break missingId;
            }

            id = ViewIds.familyDetailSkeletonExtra;
            ArtifactSkeletonView skeletonViewExtra = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonViewExtra == null) {
                break missingId;
            }

            id = ViewIds.familyDetailTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.familyDetailFooter;
            // Kept as a plain View, with no cast, because its children are resolved by
            // ButtonRowBinding rather than here.
            View includedFooter = ViewBindings.findChildViewById(view, id);
            if (includedFooter == null) {
                break missingId;
            }
            ButtonRowBinding binding = ButtonRowBinding.bind(includedFooter);

            // The root is cast to LinearLayout only now, after all children were found; a
            // different root class fails with ClassCastException.
            return new ArtifactFamilyDetailBinding((LinearLayout) view, frameContainer, bottomActionView, frameSecondary, linearContent, scrollView, skeletonView, linearFooter, generatingLoadingView, frameExtra, markdownView, nestedScrollView, frameTail, linearTail, skeletonViewExtra, titleText, binding);
        }
        // Reached only through a break; id is the first lookup that returned null.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The layout is inflated unattached and then added by hand if attachToRoot is true, which
     * needs a non-null parent. If bind then throws, the view stays attached to parent.
     */
    public static ArtifactFamilyDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        View root = inflater.inflate(LayoutIds.artifactFamilyDetail, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

}
