/*
 * Binds a FrameLayout with a title and a subtitle text view. bind looks up the title, then the
 * subtitle, and builds the binding only if both are found; otherwise it throws a
 * NullPointerException naming the first id absent. inflate inflates without attaching, adds the
 * result to parent on request, and ends in bind.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TextPairBinding implements androidx.viewbinding.ViewBinding {

    public final FrameLayout root;

    public final TextView titleText;
    public final TextView subtitleText;

    public TextPairBinding(
            FrameLayout root,
            TextView titleText,
            TextView subtitleText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return this.root;
    }

    public static TextPairBinding bind(View view) {

        int id;
        missingId:
        {
            final TextView titleTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.textPairTitle);
            if (titleTextView != null) {
                // Searched only after the title is found, so a layout missing both reports
                // textPairTitle.
                final TextView subtitleTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.textPairSubtitle);
                if (subtitleTextView != null) {
                    return new TextPairBinding(
                            (FrameLayout) view,
                            titleTextView,
                            subtitleTextView);
                }
                id = app.artifact.ViewIds.textPairSubtitle;
            } else {
                id = app.artifact.ViewIds.textPairTitle;
            }
            break missingId;
        }
        final String missingName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    public static TextPairBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflater returns the FrameLayout itself, which bind needs
        // for its cast; parent must be non-null when attachToParent is true.
        final View root = inflater.inflate(app.artifact.LayoutIds.textPair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
