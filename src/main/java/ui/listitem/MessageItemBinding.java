/*
 * Inflates and binds one message row layout from MessageLayoutIds.messageItem. inflate creates the
 * view, attaches it to the parent if asked, then hands the root to bind. bind looks up the seven
 * required children by id, in field order, and builds an instance if all are present. Otherwise it
 * throws, naming the first missing view's resource. getRoot returns the LinearLayout root.
 */
package ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.message.ui.ExpandableTextView;

import app.message.MessageLayoutIds;
import app.message.MessageViewIds;

public final class MessageItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView iconView;

    public final FrameLayout nameView;

    public final LinearLayout descriptionView;

    public final ExpandableTextView priceView;

    public final TextView statusView;

    public final TextView actionButton;

    /**
     * Held as a plain View, so the lookup accepts whatever view type carries this id.
     */
    public final View badgeView;

    public MessageItemBinding(LinearLayout rootView,
            ImageView iconView, FrameLayout nameView,
            LinearLayout descriptionView, ExpandableTextView priceView,
            TextView statusView, TextView actionButton,
            View badgeView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.nameView = nameView;
        this.descriptionView = descriptionView;
        this.priceView = priceView;
        this.statusView = statusView;
        this.actionButton = actionButton;
        this.badgeView = badgeView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent false, the root receives the parent's layout params but is not added,
     * leaving the caller to attach it. When attachToParent is true, parent must be non-null.
     */
    public static MessageItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(MessageLayoutIds.messageItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attachment, so a missing child throws even when the root is
        // already inside the parent.
        return bind(root);
    }

    /**
     * Each step records its id before the lookup, so a break leaves id naming the missing view.
     * Example: if statusView is absent, the first four lookups pass, id becomes
     * MessageViewIds.statusView, and the error reports that name.
     */
    public static MessageItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = MessageViewIds.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = MessageViewIds.nameView;
            FrameLayout nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = MessageViewIds.descriptionView;
            LinearLayout descriptionView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = MessageViewIds.priceView;
            // The lookup is typed: if the view with this id is not an ExpandableTextView, the
            // assignment throws ClassCastException rather than the missing-view error.
            ExpandableTextView priceView = ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingId;
            }

            id = MessageViewIds.statusView;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = MessageViewIds.actionButton;
            TextView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = MessageViewIds.badgeView;
            View badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; otherwise this throws
            // ClassCastException after all lookups succeed.
            return new MessageItemBinding((LinearLayout) rootView, iconView, nameView,
                    descriptionView, priceView, statusView, actionButton, badgeView);
        }
        // Reached only through a break; it turns the id of the missing view into its resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
