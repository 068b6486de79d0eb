/*
 * Gathers the title, the left and right icons and the text input of a LinearLayout root into typed
 * fields by looking each one up by ID in bind. Only a fully found set produces a binding;
 * otherwise bind throws an exception naming the first missing ID.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import artifact.ChatAttachment;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProjectMainNavBinding implements ViewBinding {

    public final LinearLayout root;
    public final TextView titleText;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    /**
     * inputField is an EditText, so a plain TextView under that ID would fail the cast in bind
     * with ClassCastException.
     */
    public final EditText inputField;

    public ProjectMainNavBinding(LinearLayout root, TextView titleText, ImageView leftIcon, ImageView rightIcon,
            EditText inputField) {
        this.root = root;
        this.titleText = titleText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.inputField = inputField;
    }

    public static ProjectMainNavBinding bind(View rootView) {
        // Lookups run title, left icon, right icon, then input. If the right icon is absent,
        // viewId still holds ChatAttachment.searchBarRightIcon at the throw, and the input is
        // never searched for.
        int viewId = ChatAttachment.searchBarTitle;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (titleText != null) {
            viewId = ChatAttachment.searchBarLeftIcon;
            ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (leftIcon != null) {
                viewId = ChatAttachment.searchBarRightIcon;
                ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
                if (rightIcon != null) {
                    viewId = ChatAttachment.searchBarInput;
                    EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, viewId);
                    if (inputField != null) {
                        return new ProjectMainNavBinding((LinearLayout) rootView, titleText, leftIcon, rightIcon, inputField);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
