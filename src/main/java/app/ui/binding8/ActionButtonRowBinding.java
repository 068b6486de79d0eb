/*
 * Binds an inflated action_button_row layout, whose root must be a LinearLayout, to its content
 * layout and image button. Both inflate overloads inflate the layout, attach it when asked and end
 * in bind, which finds contentLayout before actionButton and throws NullPointerException naming
 * the first one missing.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ActionButtonRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageButton actionButton;

    public ActionButtonRowBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout contentLayout,
            @NonNull ImageButton actionButton) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionButtonRowBinding bind(@NonNull View rootView) {
        int id = ResourceIds.action_row_content_layout;
        // findChildViewById searches below rootView, not rootView itself. A view with this id but
        // of another class fails with ClassCastException at this assignment instead of giving the
        // missing-view message.
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout != null) {
            // id changes before each lookup, so with contentLayout present and actionButton absent
            // the throw reports action_row_action_button.
            id = ResourceIds.action_row_action_button;
            ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                return new ActionButtonRowBinding((LinearLayout) rootView, contentLayout, actionButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActionButtonRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionButtonRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only supplies layout params here; attaching is left to addView. That
        // runs before bind, so a view that then fails to bind stays in parent.
        View rootView = inflater.inflate(ResourceTypes.action_button_row, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
