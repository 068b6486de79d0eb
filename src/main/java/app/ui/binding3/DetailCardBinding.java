/*
 * Gives typed access to the eleven child views of the detail card layout (texts, an image, a frame
 * and several linear layouts), whose root must be a LinearLayout. inflate creates the layout
 * detached, optionally adds it to parent, and passes the new root to bind. bind looks each view up
 * by id in a fixed order and builds the binding only when all eleven are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class DetailCardBinding implements ViewBinding {

    public final ImageView avatarImage;

    public final LinearLayout bodyLayout;

    public final TextView countText;

    public final TextView dateText;

    public final LinearLayout footerLayout;

    public final LinearLayout headerLayout;

    public final FrameLayout mediaFrame;

    public final TextView nameText;

    public final LinearLayout menuLayout;

    public final TextView statusText;

    public final LinearLayout tagsLayout;

    /**
     * This is the layout root, obtained by casting the view passed to bind. A root of any other
     * type fails with a ClassCastException.
     */
    public final LinearLayout rootLayout;

    /**
     * The constructor stores the views as given, without checks. bind is the path that guarantees
     * none of them is null.
     */
    public DetailCardBinding(
            LinearLayout rootLayout,
            TextView nameText,
            LinearLayout bodyLayout,
            LinearLayout headerLayout,
            TextView dateText,
            ImageView avatarImage,
            FrameLayout mediaFrame,
            LinearLayout tagsLayout,
            LinearLayout footerLayout,
            TextView countText,
            LinearLayout menuLayout,
            TextView statusText
    ) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.bodyLayout = bodyLayout;
        this.headerLayout = headerLayout;
        this.dateText = dateText;
        this.avatarImage = avatarImage;
        this.mediaFrame = mediaFrame;
        this.tagsLayout = tagsLayout;
        this.footerLayout = footerLayout;
        this.countText = countText;
        this.menuLayout = menuLayout;
        this.statusText = statusText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static DetailCardBinding bind(View rootView) {
        int id = ViewIds.detail_card_name;
        // id is reassigned just before each lookup, so when a lookup returns null and control
        // breaks out, id names that view. For example, if name, body and header are found but date
        // is not, the message names the date id and no later view is looked up.
        missingId: {
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ViewIds.detail_card_body;
            LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = ViewIds.detail_card_header;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.detail_card_date;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ViewIds.detail_card_avatar;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ViewIds.detail_card_media;
            FrameLayout mediaFrame = ViewBindings.findChildViewById(rootView, id);
            if (mediaFrame == null) {
                break missingId;
            }

            id = ViewIds.detail_card_tags;
            LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }

            id = ViewIds.detail_card_footer;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.detail_card_count;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = ViewIds.detail_card_menu;
            LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
            if (menuLayout == null) {
                break missingId;
            }

            id = ViewIds.detail_card_status;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // This is reached only after all eleven lookups succeed. The argument order follows
            // the constructor's parameters, which match the lookup order, not the order the fields
            // are declared in.
            return new DetailCardBinding(
                    (LinearLayout) rootView,
                    nameText,
                    bodyLayout,
                    headerLayout,
                    dateText,
                    avatarImage,
                    mediaFrame,
                    tagsLayout,
                    footerLayout,
                    countText,
                    menuLayout,
                    statusText
            );
        }

        // getResourceName gives the full resource name of the missing id for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static DetailCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflating with parent but attachToRoot false lets parent shape the root's layout
        // parameters, while the attach flag decides whether the root is added.
        View rootView = inflater.inflate(LayoutIds.detail_card, parent, false);
        // attach true needs a non-null parent, because addView is called on it.
        if (attach) {
            parent.addView(rootView);
        }

        return DetailCardBinding.bind(rootView);
    }

}
