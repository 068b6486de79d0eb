/*
 * Holds typed references to the views of the guide spotlight layout, so callers reach each view
 * without repeated lookups. A caller either calls inflate, which builds the layout from
 * LayoutIds.guideSpotlight and hands the new root to bind, or calls bind directly on a tree that
 * was inflated elsewhere. bind looks up 23 required children by ID in a fixed order and casts the
 * root to ConstraintLayout. It then builds one holder whose fields are all final. If any child is
 * absent it throws instead, naming the first absent ID in that order.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.shared.artifact.design.GuideSpotlightView;

/**
 * Every field is public and final and is set once by the constructor; the binding never queries
 * the tree again, so a view removed or replaced after binding is still referenced here.
 */
public final class GuideSpotlightBinding implements ViewBinding {
    /**
     * The root view given to bind; getRoot returns it, and bind stores the same object in
     * contentRoot, so the two fields are identical whenever the binding comes from bind.
     */
    public final ConstraintLayout rootLayout;

    public final LinearLayout headerLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageButton closeButton;

    public final LinearLayout controlLayout;

    public final View divider;

    public final TextView captionText;

    public final FrameLayout spotlightFrame;

    public final GuideSpotlightView spotlightView;

    public final TextView stepText;

    public final FrameLayout footerFrame;

    public final TextView pageText;

    public final ImageView imageView;

    public final TextView emptyText;

    public final View overlay;

    public final LinearLayout listLayout;

    public final FrameLayout pagerFrame;

    public final ViewPager2 pager;

    /**
     * Not looked up by ID: bind fills it by casting the root view itself.
     */
    public final ConstraintLayout contentRoot;

    public final ImageButton backButton;

    public final ImageButton prevButton;

    public final ImageButton nextButton;

    public final ImageButton playButton;

    public final FrameLayout bottomFrame;

    /**
     * Stores each argument as given, with no null or type checks. Several parameters share a type
     * (six TextViews, five ImageButtons, four FrameLayouts), so swapping two of them still
     * compiles and silently wires the wrong view to a field.
     */
    public GuideSpotlightBinding(ConstraintLayout rootLayout, LinearLayout headerLayout,
            TextView titleText, TextView subtitleText, ImageButton closeButton,
            LinearLayout controlLayout, View divider, TextView captionText, FrameLayout spotlightFrame,
            GuideSpotlightView spotlightView, TextView stepText, FrameLayout footerFrame,
            TextView pageText, ImageView imageView, TextView emptyText, View overlay,
            LinearLayout listLayout, FrameLayout pagerFrame, ViewPager2 pager,
            ConstraintLayout contentRoot, ImageButton backButton, ImageButton prevButton,
            ImageButton nextButton, ImageButton playButton, FrameLayout bottomFrame) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.closeButton = closeButton;
        this.controlLayout = controlLayout;
        this.divider = divider;
        this.captionText = captionText;
        this.spotlightFrame = spotlightFrame;
        this.spotlightView = spotlightView;
        this.stepText = stepText;
        this.footerFrame = footerFrame;
        this.pageText = pageText;
        this.imageView = imageView;
        this.emptyText = emptyText;
        this.overlay = overlay;
        this.listLayout = listLayout;
        this.pagerFrame = pagerFrame;
        this.pager = pager;
        this.contentRoot = contentRoot;
        this.backButton = backButton;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.bottomFrame = bottomFrame;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Always inflates with attachToRoot false and then adds the root by hand. That way bind
     * receives the layout's own root; LayoutInflater returns parent instead when it attaches. With
     * attachToParent true and a null parent, parent.addView throws NullPointerException before
     * bind runs.
     */
    public static GuideSpotlightBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent here, even without attaching, lets the inflater build layout params for
        // the root that suit the parent's type.
        View root = inflater.inflate(LayoutIds.guideSpotlight, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws, a root already added to parent stays attached there.
        return bind(root);
    }

    /**
     * Expects rootView to be the root of this layout, not a parent or a child of it; nothing is
     * inflated here.
     */
    public static GuideSpotlightBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // The labeled block gives every failed lookup one exit. A break skips the constructor and
        // falls through to the throw, and id still holds the ID just tried. Example: if both
        // headerLayout and pager are absent, id equals guideHeaderLayout at the first break, so
        // only that name is reported.
        missingId: {
            id = ViewIds.guideHeaderLayout;
            // The generic lookup result is cast to the declared local type, so a view of the wrong
            // class under a valid ID throws ClassCastException rather than the missing-view error.
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.guideTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.guideSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.guideCloseButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.guideControlLayout;
            LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlLayout == null) {
                break missingId;
            }

            id = ViewIds.guideDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.guideCaptionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = ViewIds.guideSpotlightFrame;
            FrameLayout spotlightFrame = ViewBindings.findChildViewById(rootView, id);
            if (spotlightFrame == null) {
                break missingId;
            }

            id = ViewIds.guideSpotlightView;
            GuideSpotlightView spotlightView = ViewBindings.findChildViewById(rootView, id);
            if (spotlightView == null) {
                break missingId;
            }

            id = ViewIds.guideStepText;
            TextView stepText = ViewBindings.findChildViewById(rootView, id);
            if (stepText == null) {
                break missingId;
            }

            id = ViewIds.guideFooterFrame;
            FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
            if (footerFrame == null) {
                break missingId;
            }

            id = ViewIds.guidePageText;
            TextView pageText = ViewBindings.findChildViewById(rootView, id);
            if (pageText == null) {
                break missingId;
            }

            id = ViewIds.guideImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.guideEmptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = ViewIds.guideOverlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = ViewIds.guideListLayout;
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = ViewIds.guidePagerFrame;
            FrameLayout pagerFrame = ViewBindings.findChildViewById(rootView, id);
            if (pagerFrame == null) {
                break missingId;
            }

            id = ViewIds.guidePager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // This cast sits between the pager and backButton lookups. If rootView is not a
            // ConstraintLayout, ClassCastException is raised here only after the first eighteen
            // lookups succeed, and it does not pass through the missing-ID message.
            ConstraintLayout contentRoot = (ConstraintLayout) rootView;

            id = ViewIds.guideBackButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ViewIds.guidePrevButton;
            ImageButton prevButton = ViewBindings.findChildViewById(rootView, id);
            if (prevButton == null) {
                break missingId;
            }

            id = ViewIds.guideNextButton;
            ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = ViewIds.guidePlayButton;
            ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = ViewIds.guideBottomFrame;
            FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
            if (bottomFrame == null) {
                break missingId;
            }

            // contentRoot fills both the first and the twentieth constructor parameters, which is
            // why rootLayout and contentRoot end up the same view.
            return new GuideSpotlightBinding(contentRoot, headerLayout, titleText, subtitleText,
                    closeButton, controlLayout, divider, captionText, spotlightFrame,
                    spotlightView, stepText, footerFrame, pageText, imageView, emptyText,
                    overlay, listLayout, pagerFrame, pager, contentRoot, backButton, prevButton,
                    nextButton, playButton, bottomFrame);
        }
        // The label and this String local share the name missingId without clashing, because Java
        // keeps labels in a separate namespace. getResourceName gives the package:type/entry form
        // of id, so the message names the resource rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see an unchecked NullPointerException, not a resource-specific exception, for
        // any layout that lacks a required child.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
