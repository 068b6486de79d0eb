/*
 * Looks up the icon, title and message children of a SkyErrorView by ID and keeps them as typed
 * fields, so callers reach them without their own findViewById calls. Lookups run icon, then
 * title, then message, and stop at the first absent one.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import artifact.ChatAttachment;
import ui.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.list.SkyErrorView;

public final class ErrorViewBinding implements ViewBinding {

    public final SkyErrorView root;
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView messageText;

    public ErrorViewBinding(SkyErrorView root, ImageView iconView, TextView titleText, TextView messageText) {
        this.root = root;
        this.iconView = iconView;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public static ErrorViewBinding bind(View rootView) {
        // Each step overwrites viewId before its lookup. If the title is missing, for instance,
        // viewId holds IdRes.errorTitle when the exception is built, so the message names it, and
        // the message lookup never runs.
        int viewId = ChatAttachment.errorIcon;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (iconView != null) {
            viewId = IdRes.errorTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (titleText != null) {
                viewId = IdRes.errorMessage;
                TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (messageText != null) {
                    return new ErrorViewBinding((SkyErrorView) rootView, iconView, titleText, messageText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    @Override
    public SkyErrorView getRoot() {
        return this.root;
    }
}
