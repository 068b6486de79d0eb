/*
 * Binds a profile layout to typed references for its eleven children: an avatar, a name layout and
 * text, a badge, an image frame, a divider, a subtitle, a details layout and text, and left and
 * right layouts. Only bind is offered, so callers must already hold an inflated view. bind
 * resolves the children in field order and throws a NullPointerException naming the first missing
 * id. The root is stored as a plain View without a cast, so a root of any class is accepted.
 */
package app.ui.binding8;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileBinding implements ViewBinding {
    /**
     * Typed as View, and getRoot returns that type. Callers that need layout-specific methods must
     * cast it themselves.
     */
    public final View root;

    public final ImageView avatar;

    public final LinearLayout nameLayout;

    public final TextView nameText;

    public final ImageView badge;

    public final FrameLayout imageFrame;

    /**
     * Held as a plain View, so no class check is made when it is found.
     */
    public final View divider;

    public final TextView subtitleText;

    public final LinearLayout detailsLayout;

    public final TextView detailText;

    public final LinearLayout leftLayout;

    public final LinearLayout rightLayout;

    public ProfileBinding(View root, ImageView avatar, LinearLayout nameLayout, TextView nameText,
            ImageView badge, FrameLayout imageFrame, View divider, TextView subtitleText,
            LinearLayout detailsLayout, TextView detailText, LinearLayout leftLayout,
            LinearLayout rightLayout) {
        this.root = root;
        this.avatar = avatar;
        this.nameLayout = nameLayout;
        this.nameText = nameText;
        this.badge = badge;
        this.imageFrame = imageFrame;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.detailsLayout = detailsLayout;
        this.detailText = detailText;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Example of the failure order: if both the divider and the right layout are missing, avatar
     * through image frame are found, and the divider lookup breaks out. The message names the
     * divider id, and the right layout is never searched.
     */
    public static ProfileBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.profileAvatar;
            ImageView avatar = (ImageView) ViewBindings.findChildViewById(view, id);
            if (avatar == null) {
                break missingId;
            }

            id = ResourceIds.profileNameLayout;
            LinearLayout nameLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = ResourceIds.profileNameText;
            TextView nameText = (TextView) ViewBindings.findChildViewById(view, id);
            if (nameText == null) {
                break missingId;
            }

            id = ResourceIds.profileBadge;
            ImageView badge = (ImageView) ViewBindings.findChildViewById(view, id);
            if (badge == null) {
                break missingId;
            }

            id = ResourceIds.profileImageFrame;
            FrameLayout imageFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (imageFrame == null) {
                break missingId;
            }

            id = ResourceIds.profileDivider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.profileSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.profileDetailsLayout;
            LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = ResourceIds.profileDetailText;
            TextView detailText = (TextView) ViewBindings.findChildViewById(view, id);
            if (detailText == null) {
                break missingId;
            }

            id = ResourceIds.profileLeftLayout;
            LinearLayout leftLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (leftLayout == null) {
                break missingId;
            }

            // The right layout is the last lookup, so when it alone is missing, all ten earlier
            // lookups still run before the error is raised.
            id = ResourceIds.profileRightLayout;
            LinearLayout rightLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (rightLayout == null) {
                break missingId;
            }

            // view is passed through without a cast, so the only casts that can fail are on the
            // children.
            return new ProfileBinding(view, avatar, nameLayout, nameText, badge, imageFrame,
                    divider, subtitleText, detailsLayout, detailText, leftLayout, rightLayout);
        }
        // The integer id left by the break is turned into its resource name for the message. If
        // the view's resources do not know the id, getResourceName throws
        // Resources.NotFoundException instead.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
