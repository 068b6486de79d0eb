/*
 * Gives typed access to the children of a row whose root is a LinearLayout: an image button and
 * two text views. The only way to fill it from a view tree is bind, which looks each child up by
 * id in a fixed order and builds the binding once all three are found; otherwise it throws, naming
 * the first id that was absent. Unlike the other bindings here it has no inflate, so the caller
 * must inflate the layout first.
 */
package app.artifact.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

public final class ButtonRowBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout root;

    public final AppCompatImageButton button;
    public final TextView titleText;
    public final TextView subtitleText;

    public ButtonRowBinding(
            LinearLayout root,
            AppCompatImageButton button,
            TextView titleText,
            TextView subtitleText) {
        this.root = root;
        this.button = button;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Casts view to LinearLayout only after all three lookups succeed, so a root of another type
     * fails with ClassCastException rather than with the missing-view message.
     */
    public static ButtonRowBinding bind(View view) {

        int id;
        missingId:
        {
            final AppCompatImageButton buttonView = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.buttonRowButton);
            if (buttonView != null) {
                final TextView titleTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.buttonRowTitle);
                if (titleTextView != null) {
                    final TextView subtitleTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.buttonRowSubtitle);
                    if (subtitleTextView != null) {
                        return new ButtonRowBinding(
                                (LinearLayout) view,
                                buttonView,
                                titleTextView,
                                subtitleTextView);
                    }
                    id = app.artifact.ViewIds.buttonRowSubtitle;
                } else {
                    id = app.artifact.ViewIds.buttonRowTitle;
                }
            } else {
                id = app.artifact.ViewIds.buttonRowButton;
            }
            break missingId;
        }
        final String missingName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
