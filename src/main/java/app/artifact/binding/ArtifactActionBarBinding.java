/*
 * Holds typed, final references to the views of the action bar layout under a FrameLayout root: a
 * back button, a header frame and title, an action frame with button and title, a menu of four
 * text entries and a footer. inflate builds the layout from LayoutIds.artifactActionBar and passes
 * its root to bind. bind looks up each child by its ViewIds entry and hands them all to the
 * constructor. bind can also be called on its own with a view that already holds a matching
 * hierarchy.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArtifactActionBarBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final AppCompatImageButton actionButton;

    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final FrameLayout actionFrame;

    @NonNull
    public final FrameLayout headerFrame;

    @NonNull
    public final FrameLayout footerFrame;

    @NonNull
    public final FrameLayout menuFrame;

    @NonNull
    public final LinearLayout footerLinear;

    @NonNull
    public final LinearLayout menuLinear;

    @NonNull
    public final TextView actionTitle;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView headerTitle;

    @NonNull
    public final TextView menuTextFour;

    @NonNull
    public final TextView menuTextOne;

    @NonNull
    public final TextView menuTextThree;

    @NonNull
    public final TextView menuTextTwo;

    /**
     * Stores the views exactly as given, with no checks. Arguments are matched by position, and
     * several share a type: four FrameLayouts, two image buttons, two LinearLayouts and six
     * TextViews. Swapping two of them still compiles but wires the wrong view to a field, so keep
     * the order in step with the call in bind.
     */
    public ArtifactActionBarBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatImageButton backButton, @NonNull FrameLayout headerFrame,
            @NonNull TextView headerTitle, @NonNull FrameLayout actionFrame,
            @NonNull AppCompatImageButton actionButton, @NonNull TextView actionTitle,
            @NonNull FrameLayout menuFrame, @NonNull LinearLayout menuLinear,
            @NonNull TextView menuTextOne, @NonNull TextView menuTextTwo,
            @NonNull TextView menuTextThree, @NonNull TextView menuTextFour,
            @NonNull LinearLayout footerLinear, @NonNull TextView footerText,
            @NonNull FrameLayout footerFrame) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.backButton = backButton;
        this.actionFrame = actionFrame;
        this.headerFrame = headerFrame;
        this.footerFrame = footerFrame;
        this.menuFrame = menuFrame;
        this.footerLinear = footerLinear;
        this.menuLinear = menuLinear;
        this.actionTitle = actionTitle;
        this.footerText = footerText;
        this.headerTitle = headerTitle;
        this.menuTextFour = menuTextFour;
        this.menuTextOne = menuTextOne;
        this.menuTextThree = menuTextThree;
        this.menuTextTwo = menuTextTwo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Walks fifteen ids in a fixed order and leaves the labelled block at the first child that is
     * not found. The shared id variable still holds the id that failed, so the exception names the
     * missing view. For example, if the header title is absent, the break runs while id is
     * ViewIds.actionBarHeaderTitle, and the back button and header frame found before it are
     * discarded. A child of the wrong class fails its cast with ClassCastException rather than
     * reaching the message.
     */
    public static ArtifactActionBarBinding bind(@NonNull View view) {
        int id;
        // Each step assigns id before its lookup; the code after this block relies on that to
        // report the right view.
        missingId: {
            id = ViewIds.actionBarBack;
            AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = ViewIds.actionBarHeaderFrame;
            FrameLayout headerFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (headerFrame == null) {
                break missingId;
            }

            id = ViewIds.actionBarHeaderTitle;
            TextView headerTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (headerTitle == null) {
                break missingId;
            }

            id = ViewIds.actionBarActionFrame;
            FrameLayout actionFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (actionFrame == null) {
                break missingId;
            }

            id = ViewIds.actionBarActionButton;
            AppCompatImageButton actionButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.actionBarActionTitle;
            TextView actionTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (actionTitle == null) {
                break missingId;
            }

            id = ViewIds.actionBarMenuFrame;
            FrameLayout menuFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (menuFrame == null) {
                break missingId;
            }

            id = ViewIds.actionBarMenuLinear;
            LinearLayout menuLinear = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (menuLinear == null) {
                break missingId;
            }

            id = ViewIds.actionBarMenuTextOne;
            TextView menuTextOne = (TextView) ViewBindings.findChildViewById(view, id);
            if (menuTextOne == null) {
                break missingId;
            }

            id = ViewIds.actionBarMenuTextTwo;
            TextView menuTextTwo = (TextView) ViewBindings.findChildViewById(view, id);
            if (menuTextTwo == null) {
                break missingId;
            }

            id = ViewIds.actionBarMenuTextThree;
            TextView menuTextThree = (TextView) ViewBindings.findChildViewById(view, id);
            if (menuTextThree == null) {
                break missingId;
            }

            id = ViewIds.actionBarMenuTextFour;
            TextView menuTextFour = (TextView) ViewBindings.findChildViewById(view, id);
            if (menuTextFour == null) {
                break missingId;
            }

            id = ViewIds.actionBarFooterLinear;
            LinearLayout footerLinear = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (footerLinear == null) {
                break missingId;
            }

            id = ViewIds.actionBarFooterText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
            if (footerText == null) {
                break missingId;
            }

            id = ViewIds.actionBarFooterFrame;
            FrameLayout footerFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (footerFrame == null) {
                break missingId;
            }

            // Reached only when every lookup found a view. The root is cast last, so a root that
            // is not a FrameLayout throws ClassCastException here.
            return new ArtifactActionBarBinding((FrameLayout) view, backButton, headerFrame, headerTitle, actionFrame, actionButton, actionTitle, menuFrame, menuLinear, menuTextOne, menuTextTwo, menuTextThree, menuTextFour, footerLinear, footerText, footerFrame);
        }
        // Runs only after a break. getResourceName turns the failed id into its package:type/entry
        // name for the message.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with attachToRoot false so that parent can supply layout params without the view
     * being added yet. The view is then added by hand when asked. parent may be null only when
     * attachToRoot is false, because addView is otherwise called on it. bind runs after the view
     * is attached, so if a child is missing the exception is thrown while the view stays in
     * parent.
     */
    public static ArtifactActionBarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        View root = inflater.inflate(LayoutIds.artifactActionBar, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

}
