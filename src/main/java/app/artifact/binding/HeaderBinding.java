/*
 * Binds a header layout whose root is a LinearLayout and holds its four TextViews. inflate
 * inflates LayoutIds.header, optionally adds it to a parent, then calls bind. bind looks up
 * headerTitle, headerStatus, headerTime and headerDetail in that order and builds the binding only
 * if all four are found. Otherwise it throws, naming the first missing id.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

public final class HeaderBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView titleView;
    public final TextView statusView;
    public final TextView timeView;
    public final TextView detailView;

    public HeaderBinding(
            LinearLayout root,
            TextView titleView,
            TextView statusView,
            TextView timeView,
            TextView detailView) {
        this.root = root;
        this.titleView = titleView;
        this.statusView = statusView;
        this.timeView = timeView;
        this.detailView = detailView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The four lookups are nested, so the first null stops the chain, and id keeps the failed
     * value for the exception below.
     */
    public static HeaderBinding bind(View view) {
        int id = ViewIds.headerTitle;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = ViewIds.headerStatus;
            TextView status = ViewBindings.findChildViewById(view, id);
            if (status != null) {
                id = ViewIds.headerTime;
                TextView time = ViewBindings.findChildViewById(view, id);
                if (time != null) {
                    id = ViewIds.headerDetail;
                    TextView detail = ViewBindings.findChildViewById(view, id);
                    if (detail != null) {
                        // The root cast needs a LinearLayout. Any other root class throws
                        // ClassCastException here.
                        return new HeaderBinding((LinearLayout) view, title, status, time, detail);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }

    /**
     * parent must be non-null when attach is true.
     */
    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        final View root = inflater.inflate(LayoutIds.header, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }
}
