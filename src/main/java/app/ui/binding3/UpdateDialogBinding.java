/*
 * Binds the update dialog layout, whose root is a FrameLayout, not the LinearLayout used by the
 * other bindings here. inflate creates LayoutIds.updateDialog, attaches it only when asked and
 * calls bind. bind finds eleven children in a fixed order: a title, a MaxHeightScrollView, a
 * Space, a content layout, six numbered TextViews and an image. A missing child stops the chain
 * with a NullPointerException naming its id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

import com.altavik.feature.setting.update.MaxHeightScrollView;

public final class UpdateDialogBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootFrame;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final MaxHeightScrollView scrollView;
    /**
     * The Space is a required child like the others, so the layout must keep it under this id even
     * though a Space draws nothing.
     */
    @NonNull
    public final Space spacer;
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * The six texts are numbered in the order bind finds them, and imageView is looked up between
     * textThree and textFour.
     */
    @NonNull
    public final TextView textOne;
    @NonNull
    public final TextView textTwo;
    @NonNull
    public final TextView textThree;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textFour;
    @NonNull
    public final TextView textFive;
    @NonNull
    public final TextView textSix;

    /**
     * Arguments are stored as given, in the order bind supplies them. Swapping two of the TextView
     * parameters still compiles but moves texts to the wrong fields.
     */
    public UpdateDialogBinding(@NonNull FrameLayout rootFrame, @NonNull TextView titleText,
            @NonNull MaxHeightScrollView scrollView, @NonNull Space spacer,
            @NonNull LinearLayout contentLayout, @NonNull TextView textOne, @NonNull TextView textTwo,
            @NonNull TextView textThree, @NonNull ImageView imageView, @NonNull TextView textFour,
            @NonNull TextView textFive, @NonNull TextView textSix) {
        this.rootFrame = rootFrame;
        this.titleText = titleText;
        this.scrollView = scrollView;
        this.spacer = spacer;
        this.contentLayout = contentLayout;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.imageView = imageView;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
    }

    /**
     * Narrowed to FrameLayout, matching the cast in bind.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    /**
     * Only this three-argument inflate exists, so callers always state the parent and whether to
     * attach.
     */
    @NonNull
    public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // A non-null parent only supplies layout params here. attachToParent true needs a non-null
        // parent, or addView below throws.
        View root = inflater.inflate(LayoutIds.updateDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UpdateDialogBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break it holds the id of the first view that was not
        // found.
        int id;
        missingId: {
            id = ViewIds.updateTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The field type is MaxHeightScrollView, so a view of another class under this id
            // throws ClassCastException at this assignment instead of breaking out.
            id = ViewIds.updateScrollView;
            MaxHeightScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.updateSpacer;
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = ViewIds.updateContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.updateTextOne;
            TextView textOne = ViewBindings.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = ViewIds.updateTextTwo;
            TextView textTwo = ViewBindings.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = ViewIds.updateTextThree;
            TextView textThree = ViewBindings.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = ViewIds.updateImageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.updateTextFour;
            TextView textFour = ViewBindings.findChildViewById(rootView, id);
            if (textFour == null) {
                break missingId;
            }

            id = ViewIds.updateTextFive;
            TextView textFive = ViewBindings.findChildViewById(rootView, id);
            if (textFive == null) {
                break missingId;
            }

            id = ViewIds.updateTextSix;
            TextView textSix = ViewBindings.findChildViewById(rootView, id);
            if (textSix == null) {
                break missingId;
            }

            // The root must be a FrameLayout. A LinearLayout or any other root type fails at this
            // cast even when all eleven children were found.
            return new UpdateDialogBinding((FrameLayout) rootView, titleText, scrollView, spacer,
                contentLayout, textOne, textTwo, textThree,
                imageView, textFour, textFive, textSix);
        }
        // Example: if only textFive is missing, nine lookups pass and the tenth returns null. The
        // message names ViewIds.updateTextFive, and textSix is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
