/*
 * Holds typed references to the children of an inflated action bar layout whose root is a
 * FrameLayout. inflate creates the view tree and passes its root to bind. bind looks up each
 * required child by id and stops with a NullPointerException naming the first one that is absent.
 * The constructor only stores what bind found, so every field of a binding made through bind is
 * non-null.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ActionBarBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final TextView labelText;

    public ActionBarBinding(FrameLayout rootView, LinearLayout leftLayout, LinearLayout rightLayout, TextView labelText) {
        this.rootView = rootView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.labelText = labelText;
    }

    public static ActionBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; the root is added to parent on the next line only
        // when attachToParent is true, and then parent must be non-null. With a non-null parent,
        // the new root still takes its layout parameters from that container.
        View root = inflater.inflate(ResourceTypes.actionBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActionBarBinding bind(View rootView) {
        int id = ResourceIds.actionBarLeftLayout;
        LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
        if (leftLayout == null) return throwMissing(rootView, id);
        id = ResourceIds.actionBarRightLayout;
        LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
        if (rightLayout == null) return throwMissing(rootView, id);
        id = ResourceIds.actionBarLabelText;
        TextView labelText = ViewBindings.findChildViewById(rootView, id);
        if (labelText == null) return throwMissing(rootView, id);
        return new ActionBarBinding((FrameLayout) rootView, leftLayout, rightLayout, labelText);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    private static ActionBarBinding throwMissing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
