/*
 * Binds a media list item, a LinearLayout holding a spacer, icon, title, progress bar, action
 * button and subtitle, to typed fields. inflate builds the view tree and hands its root to bind,
 * which checks the six ids one after another and returns the binding only when each is found, else
 * throws a NullPointerException naming the first one absent.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

public final class ItemMediaBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout root;

    /**
     * A Space fills this field; bind requires it just like the visible children, so removing it
     * from the layout makes bind throw.
     */
    public final Space spacer;
    public final ImageView icon;
    public final TextView title;
    public final ProgressBar progress;
    public final ImageButton actionButton;
    public final TextView subtitle;

    public ItemMediaBinding(
            LinearLayout root,
            Space spacer,
            ImageView icon,
            TextView title,
            ProgressBar progress,
            ImageButton actionButton,
            TextView subtitle) {
        this.root = root;
        this.spacer = spacer;
        this.icon = icon;
        this.title = title;
        this.progress = progress;
        this.actionButton = actionButton;
        this.subtitle = subtitle;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Lookup order is spacer, icon, title, progress, action button, subtitle. If progress and
     * subtitle are both absent, the chain stops at progress and the message names
     * itemMediaProgress; subtitle is never searched.
     */
    public static ItemMediaBinding bind(View view) {

        int id;
        missingId:
        {
            final Space spacerView = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.itemMediaSpacer);
            if (spacerView != null) {
                final ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.itemMediaIcon);
                if (iconView != null) {
                    final TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.itemMediaTitle);
                    if (titleView != null) {
                        final ProgressBar progressView = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.itemMediaProgress);
                        if (progressView != null) {
                            // Cast to the framework ImageButton, so any subclass under this id is
                            // accepted, while a view of an unrelated class fails with
                            // ClassCastException instead of the missing-view error.
                            final ImageButton actionButtonView = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.itemMediaActionButton);
                            if (actionButtonView != null) {
                                final TextView subtitleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.itemMediaSubtitle);
                                if (subtitleView != null) {
                                    // The root cast happens here, after every child is found, so a
                                    // non-LinearLayout root with all children present fails with
                                    // ClassCastException.
                                    return new ItemMediaBinding(
                                            (LinearLayout) view,
                                            spacerView,
                                            iconView,
                                            titleView,
                                            progressView,
                                            actionButtonView,
                                            subtitleView);
                                }
                                id = app.artifact.ViewIds.itemMediaSubtitle;
                            } else {
                                id = app.artifact.ViewIds.itemMediaActionButton;
                            }
                        } else {
                            id = app.artifact.ViewIds.itemMediaProgress;
                        }
                    } else {
                        id = app.artifact.ViewIds.itemMediaTitle;
                    }
                } else {
                    id = app.artifact.ViewIds.itemMediaIcon;
                }
            } else {
                id = app.artifact.ViewIds.itemMediaSpacer;
            }
            break missingId;
        }
        final String missingName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    /**
     * parent must be non-null when attachToParent is true since addView is called on it; with
     * false, parent only supplies layout params to the inflater and may be null.
     */
    public static ItemMediaBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        final View root = inflater.inflate(app.artifact.LayoutIds.itemMedia, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
