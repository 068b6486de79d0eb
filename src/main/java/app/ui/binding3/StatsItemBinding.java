/*
 * Wraps the four text views of the stats item layout, whose root must be a LinearLayout. Both
 * inflate overloads build the layout detached, optionally add it to a parent, and hand the new
 * root to bind. bind finds each text by id and throws a NullPointerException naming the first id
 * not found.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class StatsItemBinding implements ViewBinding {

    public final TextView detailText;

    public final TextView subtitleText;

    public final TextView timeText;

    public final TextView titleText;

    /**
     * Set by casting the view passed to bind, so bind fails with a ClassCastException if that view
     * is not a LinearLayout.
     */
    public final LinearLayout rootLayout;

    public StatsItemBinding(
            LinearLayout rootLayout,
            TextView titleText,
            TextView subtitleText,
            TextView timeText,
            TextView detailText
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.detailText = detailText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static StatsItemBinding bind(View rootView) {
        int id = ViewIds.stats_item_title;
        // id tracks the lookup in progress, so a break leaves the missing view's id for the
        // message. Lookups stop at the first failure.
        missingId: {
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.stats_item_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.stats_item_time;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ViewIds.stats_item_detail;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            return new StatsItemBinding(
                    (LinearLayout) rootView,
                    titleText,
                    subtitleText,
                    timeText,
                    detailText
            );
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static StatsItemBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a parent and is not attached.
        // The caller adds it later.
        return StatsItemBinding.inflate(inflater, null, false);
    }

    public static StatsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot is false, so attaching is decided only by attach. Passing parent still lets
        // the inflater build the root's layout parameters.
        View rootView = inflater.inflate(LayoutIds.stats_item, parent, false);
        if (attach) {
            parent.addView(rootView);
        }

        return StatsItemBinding.bind(rootView);
    }

}
