/*
 * Binds a media card whose LinearLayout root holds an icon, a title, nested layouts, a FrameLayout
 * container, a badge, an action icon and a caption text. inflate builds the layout from
 * ResourceTypes.mediaCard and calls bind, which resolves children by id and stops at the first one
 * absent. Unlike the other children, footerLayout is not looked up by id: it is the root view
 * itself, so root and footerLayout refer to the same object.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MediaCardBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView icon;

    public final TextView titleText;

    public final LinearLayout contentLayout;

    public final FrameLayout frameContainer;

    public final ImageView badge;

    public final LinearLayout actionLayout;

    public final ImageView actionIcon;

    /**
     * Same object as root. A change made through either field, such as visibility or padding,
     * applies to the whole card.
     */
    public final LinearLayout footerLayout;

    public final TextView captionText;

    public MediaCardBinding(LinearLayout root, ImageView icon, TextView titleText,
            LinearLayout contentLayout, FrameLayout frameContainer, ImageView badge,
            LinearLayout actionLayout, ImageView actionIcon, LinearLayout footerLayout,
            TextView captionText) {
        this.root = root;
        this.icon = icon;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.frameContainer = frameContainer;
        this.badge = badge;
        this.actionLayout = actionLayout;
        this.actionIcon = actionIcon;
        this.footerLayout = footerLayout;
        this.captionText = captionText;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Only the three-argument form is defined. Attaching with a null parent fails at addView.
     */
    public static MediaCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.mediaCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return MediaCardBinding.bind(root);
    }

    /**
     * The lookups run in the order icon, title, content, frame container, badge, action layout,
     * action icon. The caption is checked last, so a missing caption is reported only when all of
     * the earlier lookups succeeded.
     */
    public static MediaCardBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.mediaCardIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (icon == null) {
                break missingId;
            }

            id = ResourceIds.mediaCardTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.mediaCardContentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIds.mediaCardFrameContainer;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ResourceIds.mediaCardBadge;
            ImageView badge = (ImageView) ViewBindings.findChildViewById(view, id);
            if (badge == null) {
                break missingId;
            }

            id = ResourceIds.mediaCardActionLayout;
            LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = ResourceIds.mediaCardActionIcon;
            ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (actionIcon == null) {
                break missingId;
            }

            // The root view itself doubles as the footer layout.
            LinearLayout footerLayout = (LinearLayout) view;
            // The footer assignment cannot fail, so id still holds the action icon id between the
            // two steps. The caption id is written just before its own lookup, so a failure here
            // reports the caption.
            id = ResourceIds.mediaCardCaptionText;
            TextView captionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (captionText == null) {
                break missingId;
            }

            // The view is cast to LinearLayout twice: once above for footerLayout and again here
            // for root. A root of another type therefore throws ClassCastException before any
            // binding is returned.
            return new MediaCardBinding((LinearLayout) view, icon, titleText, contentLayout,
                    frameContainer, badge, actionLayout, actionIcon, footerLayout, captionText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
