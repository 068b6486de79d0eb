/*
 * Binds the support-type layout, whose children include two SupportTypeCardView cards. inflate
 * builds LayoutIds.supportType, adds it to a parent only when asked, and passes the root to bind.
 * bind finds the five children in order and throws with the name of the first missing id.
 * Otherwise it wraps the root, cast to LinearLayout, together with the children.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

import com.altavik.feature.setting.SupportTypeCardView;

public final class SupportTypeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    /**
     * supportCard is looked up first and secondCard fourth. Both have the same type, so only their
     * ids tell them apart.
     */
    @NonNull
    public final SupportTypeCardView supportCard;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final SupportTypeCardView secondCard;
    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Both card parameters share a type, so passing them in swapped order compiles but mixes up
     * the two card fields.
     */
    public SupportTypeBinding(@NonNull LinearLayout rootLayout, @NonNull SupportTypeCardView supportCard,
            @NonNull ImageView iconImage, @NonNull LinearLayout contentLayout,
            @NonNull SupportTypeCardView secondCard, @NonNull LinearLayout footerLayout) {
        this.rootLayout = rootLayout;
        this.supportCard = supportCard;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.secondCard = secondCard;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SupportTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflate with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SupportTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Any parent given here only supplies layout params, and the addView below does the
        // attaching. An attachToParent of true therefore needs a non-null parent.
        View root = inflater.inflate(LayoutIds.supportType, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SupportTypeBinding bind(@NonNull View rootView) {
        // Holds the current lookup id, so a break leaves it at the id that failed.
        int id;
        // Any null result breaks out of this block to the exception below. Only five successful
        // lookups reach the constructor.
        missingId: {
            id = ViewIds.supportCard;
            SupportTypeCardView supportCard = ViewBindings.findChildViewById(rootView, id);
            if (supportCard == null) {
                break missingId;
            }

            id = ViewIds.supportIconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.supportContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.supportSecondCard;
            SupportTypeCardView secondCard = ViewBindings.findChildViewById(rootView, id);
            if (secondCard == null) {
                break missingId;
            }

            id = ViewIds.supportFooterLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // the children were found.
            return new SupportTypeBinding((LinearLayout) rootView, supportCard, iconImage,
                contentLayout, secondCard, footerLayout);
        }
        // Example: a layout without the second card passes the first three lookups, and then fails
        // with the resource name of ViewIds.supportSecondCard. The footer layout is never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
