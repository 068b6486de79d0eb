/*
 * Binds an error-state layout whose root is a SkyErrorView to its image and two text children, and
 * throws a NullPointerException naming the first child id it cannot find.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.project.artifact.ProjectIdMapResources;

import com.altavik.core.ui.list.SkyErrorView;

import ui.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorStateBinding implements ViewBinding {
    public final SkyErrorView root;
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView messageText;

    public ErrorStateBinding(SkyErrorView root, ImageView imageView, TextView titleText, TextView messageText) {
        this.root = root;
        this.imageView = imageView;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    public SkyErrorView getRoot() {
        return root;
    }

    public static ErrorStateBinding bind(View source) {
        int viewId;
        viewId = ProjectIdMapResources.errorImage;
        final ImageView imageView = ViewBindings.findChildViewById(source, viewId);
        if (imageView != null) {
            // Both text ids come from IdRes, not ProjectIdMapResources, so the layout's children
            // must carry ids from both holders for binding to succeed.
            viewId = IdRes.errorTitleText;
            final TextView titleText = ViewBindings.findChildViewById(source, viewId);
            if (titleText != null) {
                viewId = IdRes.errorMessageText;
                final TextView messageText = ViewBindings.findChildViewById(source, viewId);
                if (messageText != null) {
                    return new ErrorStateBinding((SkyErrorView) source, imageView, titleText, messageText);
                }
            }
        }
        // viewId still holds the id of whichever of the three lookups returned null, so the
        // message names only that first missing view.
        final String missingId = source.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
