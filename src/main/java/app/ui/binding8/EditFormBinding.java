/*
 * Binds the edit form layout, whose LinearLayout root holds a content area, title, progress layer
 * with message and bar, a labelled input field, an overlay and a button. bind finds nine children
 * by id, one after another, and builds the binding only when all of them are present. The footer
 * field is not looked up; it is the root view itself. inflate creates the tree from the edit form
 * layout resource and, when asked, adds it to parent before handing it to bind.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class EditFormBinding implements ViewBinding {
    public final LinearLayout root;

    public final LinearLayout contentLayout;

    public final TextView titleView;

    public final FrameLayout progressLayout;

    public final TextView messageView;

    public final ProgressBar progressBar;

    public final TextView labelView;

    public final EditText inputField;

    public final FrameLayout overlayLayout;

    /**
     * Holds the same object as root, because bind assigns the root view to both fields.
     */
    public final LinearLayout footerLayout;

    public final TextView buttonView;

    public EditFormBinding(LinearLayout root, LinearLayout contentLayout, TextView titleView,
            FrameLayout progressLayout, TextView messageView, ProgressBar progressBar,
            TextView labelView, EditText inputField, FrameLayout overlayLayout,
            LinearLayout footerLayout, TextView buttonView) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.progressLayout = progressLayout;
        this.messageView = messageView;
        this.progressBar = progressBar;
        this.labelView = labelView;
        this.inputField = inputField;
        this.overlayLayout = overlayLayout;
        this.footerLayout = footerLayout;
        this.buttonView = buttonView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Children are checked in this order: content, title, progress layout, message, progress bar,
     * label, input, overlay, button. Each check sits inside the previous one, so the first null
     * ends the chain. viewId keeps the id of that first missing view for the error message. If the
     * input field is absent, for example, the label has already passed and the exception names
     * edit_form_input; the overlay and button are never searched. A view with a matching id but
     * another widget type fails its cast with a ClassCastException before any null check runs.
     */
    public static EditFormBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.edit_form_content;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (contentLayout != null) {
            viewId = ResourceIds.edit_form_title;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (titleView != null) {
                viewId = ResourceIds.edit_form_progress_layout;
                FrameLayout progressLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, viewId);
                if (progressLayout != null) {
                    viewId = ResourceIds.edit_form_message;
                    TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                    if (messageView != null) {
                        viewId = ResourceIds.edit_form_progress_bar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, viewId);
                        if (progressBar != null) {
                            viewId = ResourceIds.edit_form_label;
                            TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                            if (labelView != null) {
                                viewId = ResourceIds.edit_form_input;
                                EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, viewId);
                                if (inputField != null) {
                                    viewId = ResourceIds.edit_form_overlay;
                                    FrameLayout overlayLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, viewId);
                                    if (overlayLayout != null) {
                                        // The footer comes from the root cast rather than from a
                                        // lookup, so it cannot be reported missing. A root that is
                                        // not a LinearLayout fails right here with a
                                        // ClassCastException, before the button is searched.
                                        LinearLayout footerLayout = (LinearLayout) rootView;
                                        viewId = ResourceIds.edit_form_button;
                                        TextView buttonView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                        if (buttonView != null) {
                                            return new EditFormBinding((LinearLayout) rootView, contentLayout, titleView, progressLayout, messageView, progressBar, labelView, inputField, overlayLayout, footerLayout, buttonView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null, and viewId then holds that view's id.
        // getResourceName gives its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is inflated without attachment so that it gets parent's layout parameters. It is
     * added by hand only when attachToParent is true, which needs a non-null parent. bind runs
     * afterwards, so a bind failure leaves the view attached.
     */
    public static EditFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.edit_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
