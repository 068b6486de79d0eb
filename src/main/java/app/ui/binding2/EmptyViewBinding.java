/*
 * Holds typed references to the icon and message children of a SkyEmptyView, found by ID in bind
 * and returned together with the root through getRoot. Every field is fixed once bind succeeds.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import artifact.ChatAttachment;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.list.SkyEmptyView;

public final class EmptyViewBinding implements ViewBinding {

    public final SkyEmptyView root;
    public final ImageView iconView;
    public final TextView messageText;

    public EmptyViewBinding(SkyEmptyView root, ImageView iconView, TextView messageText) {
        this.root = root;
        this.iconView = iconView;
        this.messageText = messageText;
    }

    public static EmptyViewBinding bind(View rootView) {
        // viewId always holds the ID currently being looked up, so the exception below names the
        // first child that was not found. When both children are present, the throw is never
        // reached.
        int viewId = ChatAttachment.emptyIcon;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (iconView != null) {
            viewId = ChatAttachment.emptyMessage;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (messageText != null) {
                return new EmptyViewBinding((SkyEmptyView) rootView, iconView, messageText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    @Override
    public SkyEmptyView getRoot() {
        return this.root;
    }
}
