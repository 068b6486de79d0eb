/*
 * Binds the item card layout so code can fill its header, title, icon, subtitle, tag, label,
 * divider, badge and footer views without repeated lookups. inflate builds LayoutIds.itemCard,
 * optionally adds it to a parent, and hands the new view to bind. bind checks eleven required
 * children in a fixed order and keeps the current id in a variable, so a missing child is named in
 * the thrown exception. Partway through it casts the root to LinearLayout, and the finished
 * binding uses that root for both rootLayout and contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.home.input.LayoutIds;
import app.home.input.ViewIds;

public final class ItemCardBinding implements ViewBinding {
    public final LinearLayout footerLayout;
    public final LinearLayout rootLayout;
    public final LinearLayout headerLayout;
    public final ConstraintLayout constraintContainer;
    public final LinearLayout tagLayout;
    public final ImageView badgeImage;
    public final ImageView iconImage;
    public final View dividerView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView badgeText;
    /**
     * bind fills this with the root view itself, so it is the same LinearLayout as rootLayout;
     * adding or removing children here changes the whole card.
     */
    public final LinearLayout contentLayout;
    public final TextView labelText;

    /**
     * Keeps the references exactly as given. Nothing here checks that they are non-null or that
     * they come from one view tree; bind is what ensures both.
     */
    public ItemCardBinding(
            LinearLayout rootLayout,
            LinearLayout headerLayout,
            TextView titleText,
            ConstraintLayout constraintContainer,
            ImageView iconImage,
            TextView subtitleText,
            LinearLayout contentLayout,
            LinearLayout tagLayout,
            TextView labelText,
            View dividerView,
            ImageView badgeImage,
            TextView badgeText,
            LinearLayout footerLayout
    ) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.constraintContainer = constraintContainer;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.tagLayout = tagLayout;
        this.labelText = labelText;
        this.dividerView = dividerView;
        this.badgeImage = badgeImage;
        this.badgeText = badgeText;
        this.footerLayout = footerLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates against root with attachToRoot false, so the card view itself comes back and gets
     * layout params for that parent. When attachToRoot is true the card is added to root
     * afterwards, which requires root to be non-null.
     */
    public static ItemCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(LayoutIds.itemCard, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        // Binds the card view, not the parent, so getRoot is the card whether or not it was
        // attached.
        return bind(view);
    }

    /**
     * On success every field is non-null. If several children are missing, the exception names the
     * earliest in this order, starting with the header layout.
     */
    public static ItemCardBinding bind(View rootView) {
        int id = ViewIds.itemHeaderLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = ViewIds.itemTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.itemConstraintContainer;
                ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
                if (constraintContainer != null) {
                    id = ViewIds.itemIconImage;
                    ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                    if (iconImage != null) {
                        id = ViewIds.itemSubtitleText;
                        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            // The cast sits after five successful lookups. If those pass and the
                            // root is not a LinearLayout, a ClassCastException escapes instead of
                            // the missing-view message.
                            LinearLayout rootLayout = (LinearLayout) rootView;
                            id = ViewIds.itemTagLayout;
                            LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
                            if (tagLayout != null) {
                                id = ViewIds.itemLabelText;
                                TextView labelText = ViewBindings.findChildViewById(rootView, id);
                                if (labelText != null) {
                                    id = ViewIds.itemDividerView;
                                    View dividerView = ViewBindings.findChildViewById(rootView, id);
                                    if (dividerView != null) {
                                        id = ViewIds.itemBadgeImage;
                                        ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
                                        if (badgeImage != null) {
                                            id = ViewIds.itemBadgeText;
                                            TextView badgeText = ViewBindings.findChildViewById(rootView, id);
                                            if (badgeText != null) {
                                                id = ViewIds.itemFooterLayout;
                                                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (footerLayout != null) {
                                                    // The root appears twice in the argument list, once
                                                    // for rootLayout and once in the contentLayout slot;
                                                    // the remaining views follow the constructor's
                                                    // parameter order.
                                                    return new ItemCardBinding(
                                                            rootLayout,
                                                            headerLayout,
                                                            titleText,
                                                            constraintContainer,
                                                            iconImage,
                                                            subtitleText,
                                                            rootLayout,
                                                            tagLayout,
                                                            labelText,
                                                            dividerView,
                                                            badgeImage,
                                                            badgeText,
                                                            footerLayout
                                                    );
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
        // Reached when any lookup returns null. id still holds that step's id, so a card that
        // lacks only its badge text reports the badge text resource name, not an earlier one.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
