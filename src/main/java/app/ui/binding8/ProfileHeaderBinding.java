/*
 * Binds the profile header layout. Under a ConstraintLayout root it holds a divider, an avatar, a
 * name with a badge, a caption and a detail line, an icon, two labels, a thumbnail and three
 * LinearLayout rows. bind finds the thirteen children by id in a fixed order and stops at the
 * first one that is absent. Every child field of a binding it returns is therefore non-null.
 * inflate produces the view tree from the profile header layout resource and then goes through
 * bind, so both entry points apply the same checks.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ProfileHeaderBinding implements ViewBinding {
    public final ConstraintLayout root;

    /**
     * Declared as a plain View, so any widget type carrying the divider id is accepted.
     */
    public final View dividerView;

    public final ImageView avatarView;

    public final TextView nameView;

    public final ImageView badgeView;

    public final LinearLayout rowOne;

    public final TextView captionView;

    public final LinearLayout rowTwo;

    public final TextView detailView;

    public final ImageView iconView;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final ImageView thumbnailView;

    public final LinearLayout rowThree;

    public ProfileHeaderBinding(ConstraintLayout root, View dividerView, ImageView avatarView,
            TextView nameView, ImageView badgeView, LinearLayout rowOne, TextView captionView,
            LinearLayout rowTwo, TextView detailView, ImageView iconView, TextView labelOne,
            TextView labelTwo, ImageView thumbnailView, LinearLayout rowThree) {
        this.root = root;
        this.dividerView = dividerView;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.badgeView = badgeView;
        this.rowOne = rowOne;
        this.captionView = captionView;
        this.rowTwo = rowTwo;
        this.detailView = detailView;
        this.iconView = iconView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.thumbnailView = thumbnailView;
        this.rowThree = rowThree;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Lookup order: divider, avatar, name, badge, row one, caption, row two, detail, icon, label
     * one, label two, thumbnail, row three. Each check is nested in the one before, and viewId is
     * set just before each lookup. So when the chain breaks, viewId names the view that failed.
     * For example, if row two is missing, eight lookups have run and the message names
     * profile_header_row_two, while detail through row three are never searched. A found view
     * whose type does not match its cast throws a ClassCastException rather than the missing-view
     * exception.
     */
    public static ProfileHeaderBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.profile_header_divider;
        // No cast is applied to the divider, so this lookup can only fail by returning null; every
        // later lookup can also fail on its cast.
        View dividerView = ViewBindings.findChildViewById(rootView, viewId);
        if (dividerView != null) {
            viewId = ResourceIds.profile_header_avatar;
            ImageView avatarView = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (avatarView != null) {
                viewId = ResourceIds.profile_header_name;
                TextView nameView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (nameView != null) {
                    viewId = ResourceIds.profile_header_badge;
                    ImageView badgeView = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                    if (badgeView != null) {
                        viewId = ResourceIds.profile_header_row_one;
                        LinearLayout rowOne = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                        if (rowOne != null) {
                            viewId = ResourceIds.profile_header_caption;
                            TextView captionView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                            if (captionView != null) {
                                viewId = ResourceIds.profile_header_row_two;
                                LinearLayout rowTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                if (rowTwo != null) {
                                    viewId = ResourceIds.profile_header_detail;
                                    TextView detailView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                    if (detailView != null) {
                                        viewId = ResourceIds.profile_header_icon;
                                        ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                        if (iconView != null) {
                                            viewId = ResourceIds.profile_header_label_one;
                                            TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                            if (labelOne != null) {
                                                viewId = ResourceIds.profile_header_label_two;
                                                TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                                if (labelTwo != null) {
                                                    viewId = ResourceIds.profile_header_thumbnail;
                                                    ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                                                    if (thumbnailView != null) {
                                                        viewId = ResourceIds.profile_header_row_three;
                                                        LinearLayout rowThree = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                                        if (rowThree != null) {
                                                            // The root cast comes only after all thirteen
                                                            // children are found. A root that is not a
                                                            // ConstraintLayout fails here with a
                                                            // ClassCastException.
                                                            return new ProfileHeaderBinding((ConstraintLayout) rootView, dividerView, avatarView, nameView, badgeView, rowOne, captionView, rowTwo, detailView, iconView, labelOne, labelTwo, thumbnailView, rowThree);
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
        // getResourceName expands the id of the first missing child into its full resource name
        // for the exception text.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The view is inflated against parent only for its layout parameters, with attachment left to
     * addView when attachToParent is true; that case needs a non-null parent. bind runs after
     * attaching, so a failed bind leaves the view in parent.
     */
    public static ProfileHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.profile_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
