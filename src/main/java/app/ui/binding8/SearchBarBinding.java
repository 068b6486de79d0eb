/*
 * Binds the search bar layout: a LinearLayout root with a title, an input field and a helper text.
 * bind checks those three children in order and throws with the first missing id. The action
 * layout field is the root itself. inflate builds the tree from the search bar layout resource,
 * optionally adds it to parent, and binds it.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class SearchBarBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView titleView;

    public final EditText inputField;

    /**
     * Holds the same object as root, because bind assigns the root view to both.
     */
    public final LinearLayout actionLayout;

    public final TextView helperView;

    public SearchBarBinding(LinearLayout root, TextView titleView, EditText inputField,
            LinearLayout actionLayout, TextView helperView) {
        this.root = root;
        this.titleView = titleView;
        this.inputField = inputField;
        this.actionLayout = actionLayout;
        this.helperView = helperView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * viewId is set before each lookup, so a failure names the exact missing view. A layout
     * without search_bar_helper, for example, gets past the title and input and then reports the
     * helper. A child of the wrong widget type throws a ClassCastException at its cast.
     */
    public static SearchBarBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.search_bar_title;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (titleView != null) {
            viewId = ResourceIds.search_bar_input;
            EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (inputField != null) {
                // The action layout is taken from the root cast, not from a lookup. A root that is
                // not a LinearLayout fails here, before the helper is searched.
                LinearLayout actionLayout = (LinearLayout) rootView;
                viewId = ResourceIds.search_bar_helper;
                TextView helperView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (helperView != null) {
                    return new SearchBarBinding((LinearLayout) rootView, titleView, inputField, actionLayout, helperView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view gets parent's layout parameters without being attached. addView attaches it
        // only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(ResourceTypes.search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
