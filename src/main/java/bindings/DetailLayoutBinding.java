/*
 * Wraps an inflated detail layout and holds typed references to its icon, title, subtitle and
 * value views. inflate builds the view tree without attaching it, optionally adds it to the
 * parent, then passes it to bind. bind looks up each required child in turn and either builds the
 * binding or throws, naming the first absent view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources5.LayoutIds;
import app.resources5.ViewIds;

public final class DetailLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView valueView;

    public DetailLayoutBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView iconView,
            @NonNull TextView titleView, @NonNull TextView subtitleView,
            @NonNull TextView valueView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, and the addView below attaches it instead; when attachToParent is true, parent
        // must be non-null.
        View root = inflater.inflate(LayoutIds.layout05, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID currently being looked up, so a null result leaves it pointing at
        // the missing view: if the icon is found but the title is not, id is viewId14 and the
        // exception names that resource.
        missingId: {
            id = ViewIds.viewId13;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = ViewIds.viewId14;
                TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleView != null) {
                    id = ViewIds.viewId15;
                    TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleView != null) {
                        id = ViewIds.viewId16;
                        TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (valueView != null) {
                            // The root itself must be a LinearLayout, or this cast throws
                            // ClassCastException.
                            return new DetailLayoutBinding((LinearLayout) rootView, iconView, titleView, subtitleView, valueView);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
