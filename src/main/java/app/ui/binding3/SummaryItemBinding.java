/*
 * Holds the nine child views of the summary item layout (texts, an image and linear layouts),
 * whose root must be a LinearLayout. The inflate overloads create the layout detached, optionally
 * add it to a parent, and pass the new root to bind. bind looks up the nine views in a fixed order
 * and builds the binding only when all are found. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class SummaryItemBinding implements ViewBinding {

    public final TextView amountText;

    public final LinearLayout actionsLayout;

    public final ImageView iconImage;

    public final TextView noteText;

    public final LinearLayout bottomLayout;

    public final TextView primaryText;

    public final TextView secondaryText;

    public final LinearLayout topLayout;

    public final TextView footnoteText;

    /**
     * Obtained by casting the view bind receives, so a root of another type fails with a
     * ClassCastException.
     */
    public final LinearLayout rootLayout;

    /**
     * The parameter order matches the lookup order in bind. The constructor does no null checks of
     * its own.
     */
    public SummaryItemBinding(
            LinearLayout rootLayout,
            ImageView iconImage,
            LinearLayout topLayout,
            TextView primaryText,
            TextView secondaryText,
            LinearLayout bottomLayout,
            TextView amountText,
            TextView noteText,
            LinearLayout actionsLayout,
            TextView footnoteText
    ) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.topLayout = topLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.bottomLayout = bottomLayout;
        this.amountText = amountText;
        this.noteText = noteText;
        this.actionsLayout = actionsLayout;
        this.footnoteText = footnoteText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static SummaryItemBinding bind(View rootView) {
        int id = ViewIds.summary_item_icon;
        // id is set right before each lookup, and the first null breaks out with id still on it.
        // For example, if the icon, top and primary views exist but secondary does not, the
        // message names the secondary id and the remaining five views are never looked up.
        missingId: {
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.summary_item_top;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = ViewIds.summary_item_primary;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = ViewIds.summary_item_secondary;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = ViewIds.summary_item_bottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = ViewIds.summary_item_amount;
            TextView amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = ViewIds.summary_item_note;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = ViewIds.summary_item_actions;
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionsLayout == null) {
                break missingId;
            }

            id = ViewIds.summary_item_footnote;
            TextView footnoteText = ViewBindings.findChildViewById(rootView, id);
            if (footnoteText == null) {
                break missingId;
            }

            // This is reached only once all nine lookups succeed.
            return new SummaryItemBinding(
                    (LinearLayout) rootView,
                    iconImage,
                    topLayout,
                    primaryText,
                    secondaryText,
                    bottomLayout,
                    amountText,
                    noteText,
                    actionsLayout,
                    footnoteText
            );
        }

        // The message uses the id's resource name, not its number, so the missing view can be
        // traced to the layout.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static SummaryItemBinding inflate(LayoutInflater inflater) {
        // Creates a detached root with no parent layout parameters. The caller attaches it.
        return SummaryItemBinding.inflate(inflater, null, false);
    }

    public static SummaryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // parent is passed only so the inflater can build the root's layout parameters.
        // attachToRoot false leaves the adding to the attach branch.
        View rootView = inflater.inflate(LayoutIds.summary_item, parent, false);
        // attach true with a null parent fails at addView.
        if (attach) {
            parent.addView(rootView);
        }

        return SummaryItemBinding.bind(rootView);
    }

}
