/*
 * Binds a FrameLayout holding a progress bar and a text label. inflate builds the tree and calls
 * bind, which checks the progress bar first and the label second, returning a binding with both or
 * throwing a NullPointerException that names the first absent id.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressTextBinding implements androidx.viewbinding.ViewBinding {

    public final FrameLayout root;

    public final ProgressBar progress;
    public final TextView label;

    public ProgressTextBinding(
            FrameLayout root,
            ProgressBar progress,
            TextView label) {
        this.root = root;
        this.progress = progress;
        this.label = label;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return this.root;
    }

    public static ProgressTextBinding bind(View view) {

        int id;
        missingId:
        {
            // With both children absent, only this lookup runs and the message names
            // progressTextProgress.
            final ProgressBar progressView = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.progressTextProgress);
            if (progressView != null) {
                final TextView labelView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.progressTextLabel);
                if (labelView != null) {
                    // The root cast comes after both lookups, so a root of another type fails with
                    // ClassCastException only once both children exist.
                    return new ProgressTextBinding((FrameLayout) view, progressView, labelView);
                }
                id = app.artifact.ViewIds.progressTextLabel;
            } else {
                id = app.artifact.ViewIds.progressTextProgress;
            }
            break missingId;
        }
        final String missingName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    /**
     * parent must be non-null when attachToParent is true, since addView is called on it.
     */
    public static ProgressTextBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        final View root = inflater.inflate(app.artifact.LayoutIds.progressText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
