/*
 * Wraps a header section, a LinearLayout root with a content row and two text views. The class
 * offers only bind, which takes an already inflated view, as MemberCenterBinding does with its
 * header container. bind finds three children in order and throws with the first missing id.
 */
package app.ui.binding5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.avatar.ResIdsView;

public final class SectionHeaderBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final LinearLayout contentRow;
    @NonNull public final TextView titleView;
    @NonNull public final TextView subtitleView;

    public SectionHeaderBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout contentRow,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView) {
        this.root = root;
        this.contentRow = contentRow;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SectionHeaderBinding bind(@NonNull View rootView) {
        int id;
        // One-pass loop: a failed lookup breaks to the throw, and id keeps the failing value.
        do {
        id = ResIdsView.sectionHeaderContentRow;
        LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
        if (contentRow == null) break;
        id = ResIdsView.sectionHeaderTitle;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) break;
        id = ResIdsView.sectionHeaderSubtitle;
        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleView == null) break;
        // The root cast happens after the three lookups, so a root of another type fails with
        // ClassCastException only once all children exist.
        return new SectionHeaderBinding((LinearLayout) rootView, contentRow, titleView, subtitleView);
        } while (false);
        // Example: if the content row and title resolve but the subtitle does not, the message
        // names sectionHeaderSubtitle.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}
