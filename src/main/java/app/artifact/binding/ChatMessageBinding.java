/*
 * Binds a chat message layout to eleven typed fields so callers reach its views without repeated
 * lookups. inflate creates the layout and passes the result to bind. bind checks nine child ids in
 * a fixed order, footer first and secondary action button last, and either returns a binding
 * holding all of them or throws on the first one absent. The root LinearLayout fills both root and
 * header, so in a binding made by bind the two fields refer to the same object.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

public final class ChatMessageBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout root;

    /**
     * Never looked up by id; bind passes the root view here, so changes made through header act on
     * root too.
     */
    public final LinearLayout header;
    public final LinearLayout footer;
    public final ImageView icon;
    public final TextView label;
    public final ProgressBar progress;
    public final AppCompatImageButton actionButton;
    public final FrameLayout container;
    public final ImageView badge;
    public final ProgressBar secondaryProgress;
    public final AppCompatImageButton secondaryActionButton;

    public ChatMessageBinding(
            LinearLayout root,
            LinearLayout header,
            LinearLayout footer,
            ImageView icon,
            TextView label,
            ProgressBar progress,
            AppCompatImageButton actionButton,
            FrameLayout container,
            ImageView badge,
            ProgressBar secondaryProgress,
            AppCompatImageButton secondaryActionButton) {
        this.root = root;
        this.header = header;
        this.footer = footer;
        this.icon = icon;
        this.label = label;
        this.progress = progress;
        this.actionButton = actionButton;
        this.container = container;
        this.badge = badge;
        this.secondaryProgress = secondaryProgress;
        this.secondaryActionButton = secondaryActionButton;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return this.root;
    }

    /**
     * The view must be the inflated root of this layout, a LinearLayout; the cast runs before any
     * lookup, so a wrong type fails with ClassCastException at once.
     */
    public static ChatMessageBinding bind(View view) {
        // the root layout also serves as the header
        final LinearLayout rootView = (LinearLayout) view;

        int id;
        // The labelled block lets every failed branch record its id and fall through to one shared
        // throw below; only the fully successful path returns from inside it.
        missingId:
        {
            // Each lookup runs only when the one before it succeeded, so when several views are
            // absent the reported id is the earliest in this order. For example, with the footer
            // present but both icon and label absent, the icon lookup fails, id becomes
            // chatMessageIcon, and label is never searched.
            final LinearLayout footerView = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageFooter);
            if (footerView != null) {
                final ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageIcon);
                if (iconView != null) {
                    final TextView labelView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageLabel);
                    if (labelView != null) {
                        final ProgressBar progressView = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageProgress);
                        if (progressView != null) {
                            final AppCompatImageButton actionButtonView = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageActionButton);
                            if (actionButtonView != null) {
                                final FrameLayout containerView = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageContainer);
                                if (containerView != null) {
                                    final ImageView badgeView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageBadge);
                                    if (badgeView != null) {
                                        final ProgressBar secondaryProgressView = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageSecondaryProgress);
                                        if (secondaryProgressView != null) {
                                            final AppCompatImageButton secondaryActionButtonView = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.chatMessageSecondaryActionButton);
                                            if (secondaryActionButtonView != null) {
                                                return new ChatMessageBinding(
                                                        rootView,
                                                        rootView,
                                                        footerView,
                                                        iconView,
                                                        labelView,
                                                        progressView,
                                                        actionButtonView,
                                                        containerView,
                                                        badgeView,
                                                        secondaryProgressView,
                                                        secondaryActionButtonView);
                                            }
                                            id = app.artifact.ViewIds.chatMessageSecondaryActionButton;
                                        } else {
                                            id = app.artifact.ViewIds.chatMessageSecondaryProgress;
                                        }
                                    } else {
                                        id = app.artifact.ViewIds.chatMessageBadge;
                                    }
                                } else {
                                    id = app.artifact.ViewIds.chatMessageContainer;
                                }
                            } else {
                                id = app.artifact.ViewIds.chatMessageActionButton;
                            }
                        } else {
                            id = app.artifact.ViewIds.chatMessageProgress;
                        }
                    } else {
                        id = app.artifact.ViewIds.chatMessageLabel;
                    }
                } else {
                    id = app.artifact.ViewIds.chatMessageIcon;
                }
            } else {
                id = app.artifact.ViewIds.chatMessageFooter;
            }
            break missingId;
        }
        // getResourceName turns the numeric id back into its package:type/entry name for the
        // message; an id unknown to these resources would raise Resources.NotFoundException
        // instead.
        final String missingName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    /**
     * parent may be null only when attachToParent is false, because addView is called on it
     * otherwise.
     */
    public static ChatMessageBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root layout params
        // suited to parent without adding it; attaching explicitly on the next lines keeps the
        // returned view the layout's own root rather than parent.
        final View root = inflater.inflate(app.artifact.LayoutIds.chatMessage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child throws with the view already attached to
        // parent.
        return bind(root);
    }
}
