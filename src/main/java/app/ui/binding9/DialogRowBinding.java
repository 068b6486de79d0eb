/*
 * Gives typed access to a dialog row whose root and content area are LinearLayouts and whose
 * message is a TextView. inflate or inflateInto builds the event_dialog_row layout, bind looks up
 * the two children, and getRoot returns the outer container. A missing child ends in a
 * NullPointerException naming its id.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogRowBinding implements ViewBinding {
    public final LinearLayout content;
    public final LinearLayout container;
    public final TextView message;

    public DialogRowBinding(LinearLayout container, LinearLayout content, TextView message) {
        this.container = container;
        this.content = content;
        this.message = message;
    }

    public static DialogRowBinding bind(View view) {
        // The content layout is searched first. If it is missing, i still holds its id and the
        // message lookup is skipped.
        int i = ViewIds.dialog_row_content;
        LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (content != null) {
            i = ViewIds.dialog_row_message;
            TextView message = (TextView) ViewBindings.findChildViewById(view, i);
            if (message != null) {
                return new DialogRowBinding((LinearLayout) view, content, message);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogRowBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root gets no parent-made layout params and is never attached;
        // callers must add the returned root themselves.
        return inflateInto(inflater, null, false);
    }

    public static DialogRowBinding inflateInto(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.event_dialog_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.container;
    }
}
