/*
 * Binds the progress card layout's views to typed fields so callers reach each child without
 * repeated lookups. inflate builds the layout from ResourceTypes.progress_card and passes the view
 * to bind. bind looks up fourteen children by resource ID in a fixed order and, when all are
 * present, hands them with the root to the constructor. A missing child stops binding with a
 * NullPointerException naming the first ID not found. The binding only holds references and never
 * changes the views.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIds;
import app.res.ResourceTypes;

/**
 * Fields are declared in a different order from the constructor parameters, but each is set from
 * the parameter of the same name; a new view needs a field, a parameter, an assignment and a
 * lookup in bind.
 */
public final class ProgressCardBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The inflated view itself, cast to ConstraintLayout in bind and returned by getRoot.
     */
    public final ConstraintLayout root;

    public final TextView actionView;

    public final TextView badgeView;

    public final FrameLayout badgeContainer;

    public final FrameLayout imageContainer;

    public final LinearLayout contentLayout;

    public final TextView labelView;

    public final ProgressBar progressBar;

    /**
     * A child found under ResourceIds.main_layout, distinct from root, which is the bound view
     * itself.
     */
    public final ConstraintLayout mainLayout;

    public final TextView subtitleView;

    public final TextView footerView;

    public final TextView priceView;

    public final TextView titleView;

    public final TextView valueView;

    public final ImageView imageView;

    /**
     * Stores references without null checks; only bind ensures that every argument is non-null.
     * Many parameters share the TextView type, so arguments swapped in a call still compile but
     * bind the wrong views.
     */
    public ProgressCardBinding(
            ConstraintLayout root,
            LinearLayout contentLayout,
            ConstraintLayout mainLayout,
            TextView titleView,
            TextView subtitleView,
            TextView priceView,
            ImageView imageView,
            FrameLayout imageContainer,
            TextView labelView,
            TextView valueView,
            FrameLayout badgeContainer,
            TextView badgeView,
            ProgressBar progressBar,
            TextView footerView,
            TextView actionView) {
        this.root = root;
        this.actionView = actionView;
        this.badgeView = badgeView;
        this.badgeContainer = badgeContainer;
        this.imageContainer = imageContainer;
        this.contentLayout = contentLayout;
        this.labelView = labelView;
        this.progressBar = progressBar;
        this.mainLayout = mainLayout;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.priceView = priceView;
        this.titleView = titleView;
        this.valueView = valueView;
        this.imageView = imageView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates without attaching and adds the view afterwards, so the binding's root is always the
     * card rather than parent; parent must be non-null when attachToParent is true, since addView
     * is then called on it.
     */
    public static ProgressCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(ResourceTypes.progress_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * view must be the card's ConstraintLayout root; any other type fails the cast with
     * ClassCastException, but only after all fourteen lookups succeed.
     */
    public static ProgressCardBinding bind(View view) {
        // id is reassigned before each lookup so that, when one returns null, it still holds the
        // ID that was not found for the error message.
        int id = ResourceIds.content_layout;
        // A view found under the ID but of another class fails this cast with ClassCastException
        // instead of the missing-view error.
        LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = ResourceIds.main_layout;
            ConstraintLayout mainLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (mainLayout != null) {
                id = ResourceIds.title_view;
                TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (titleView != null) {
                    id = ResourceIds.subtitle_view;
                    TextView subtitleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (subtitleView != null) {
                        id = ResourceIds.price_view;
                        TextView priceView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (priceView != null) {
                            // Lookup order decides which ID is reported when several are missing;
                            // e.g. with both image_view and footer_view absent, the message names
                            // image_view.
                            id = ResourceIds.image_view;
                            ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (imageView != null) {
                                id = ResourceIds.image_container;
                                FrameLayout imageContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (imageContainer != null) {
                                    id = ResourceIds.label_view;
                                    TextView labelView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (labelView != null) {
                                        id = ResourceIds.value_view;
                                        TextView valueView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                        if (valueView != null) {
                                            id = ResourceIds.badge_container;
                                            FrameLayout badgeContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                            if (badgeContainer != null) {
                                                id = ResourceIds.badge_view;
                                                TextView badgeView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                if (badgeView != null) {
                                                    id = ResourceIds.progress_bar;
                                                    ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                    if (progressBar != null) {
                                                        id = ResourceIds.footer_view;
                                                        TextView footerView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                        if (footerView != null) {
                                                            id = ResourceIds.action_view;
                                                            TextView actionView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                            if (actionView != null) {
                                                                // Reached only when every lookup returned non-null;
                                                                // the arguments follow the same order as the lookups
                                                                // above.
                                                                return new ProgressCardBinding(
                                                                        (ConstraintLayout) view,
                                                                        contentLayout,
                                                                        mainLayout,
                                                                        titleView,
                                                                        subtitleView,
                                                                        priceView,
                                                                        imageView,
                                                                        imageContainer,
                                                                        labelView,
                                                                        valueView,
                                                                        badgeContainer,
                                                                        badgeView,
                                                                        progressBar,
                                                                        footerView,
                                                                        actionView);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message ends with the full resource name of the ID that was not found, as returned
        // by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
