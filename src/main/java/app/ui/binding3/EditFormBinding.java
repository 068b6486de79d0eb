/*
 * Holds typed references to the views of one inflated edit form whose root is a LinearLayout.
 * inflate builds the tree from LayoutIds.editForm, and bind checks nine child IDs in a fixed
 * order. bind throws a NullPointerException naming the first missing one. The container field has
 * no ID of its own, and bind fills it with the root.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class EditFormBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Cast from the bound root, so a root that is not a LinearLayout throws ClassCastException,
     * but only after the first six lookups succeed.
     */
    public final LinearLayout rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final LinearLayout section;
    public final EditText input;
    public final TextView hint;
    /**
     * Always the same object as rootView, so any change made through one is visible through the
     * other.
     */
    public final LinearLayout container;
    public final TextView label;
    public final TextView note;
    public final LinearLayout footer;

    public EditFormBinding(LinearLayout rootView, ImageView icon, TextView title, TextView subtitle,
                           LinearLayout section, EditText input, TextView hint, LinearLayout container,
                           TextView label, TextView note, LinearLayout footer) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.section = section;
        this.input = input;
        this.hint = hint;
        this.container = container;
        this.label = label;
        this.note = note;
        this.footer = footer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static EditFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the form root itself; the parent, if
        // any, only supplies layout parameters.
        View root = inflater.inflate(LayoutIds.editForm, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditFormBinding bind(View rootView) {
        // id tracks the view being looked up, so after a failed lookup it names that view in the
        // exception.
        int id = ViewIds.editFormIcon;
        ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds.editFormTitle;
            TextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = ViewIds.editFormSubtitle;
                TextView subtitleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (subtitleView != null) {
                    id = ViewIds.editFormSection;
                    LinearLayout sectionView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (sectionView != null) {
                        id = ViewIds.editFormInput;
                        // The input must be an EditText; a view of another class under this ID
                        // fails the assignment with ClassCastException.
                        EditText inputView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (inputView != null) {
                            id = ViewIds.editFormHint;
                            TextView hintView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (hintView != null) {
                                // The root layout doubles as the container view.
                                LinearLayout rootLayout = (LinearLayout) rootView;
                                id = ViewIds.editFormLabel;
                                TextView labelView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (labelView != null) {
                                    id = ViewIds.editFormNote;
                                    TextView noteView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (noteView != null) {
                                        id = ViewIds.editFormFooter;
                                        LinearLayout footerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (footerView != null) {
                                            // rootLayout is passed twice, once as rootView and
                                            // once as container.
                                            return new EditFormBinding(rootLayout, iconView, titleView,
                                                    subtitleView, sectionView, inputView, hintView,
                                                    rootLayout, labelView, noteView, footerView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with the title missing, only icon was found, id equals ViewIds.editFormTitle,
        // and getResourceName turns it into the resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
