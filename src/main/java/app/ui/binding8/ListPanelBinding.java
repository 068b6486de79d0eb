/*
 * Binds a list panel layout whose root is a LinearLayout and whose nine required children include
 * a RecyclerView and a loading bar. inflate creates the tree and passes it to bind. bind finds
 * each child by id in a fixed order, stops at the first one missing through throwMissing, and
 * casts the root only after every child is found. The constructor just stores what bind passes, so
 * every field of a binding made through bind is non-null.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ListPanelBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageButton backButton;
    public final TextView titleText;
    public final LinearLayout headerLayout;
    public final TextView emptyText;
    public final ProgressBar loadingBar;
    /**
     * The RecyclerView is only located here. bind sets no adapter or layout manager on it.
     */
    public final RecyclerView listView;
    public final TextView footerText;
    public final TextView countText;
    public final LinearLayout footerLayout;

    /**
     * Assigns the arguments as given, without checks. Only bind guarantees that none of them is
     * null.
     */
    public ListPanelBinding(
            LinearLayout rootView,
            ImageButton backButton,
            TextView titleText,
            LinearLayout headerLayout,
            TextView emptyText,
            ProgressBar loadingBar,
            RecyclerView listView,
            TextView footerText,
            TextView countText,
            LinearLayout footerLayout
    ) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.emptyText = emptyText;
        this.loadingBar = loadingBar;
        this.listView = listView;
        this.footerText = footerText;
        this.countText = countText;
        this.footerLayout = footerLayout;
    }

    /**
     * Inflates with no parent and no attaching. The root therefore gets no layout parameters from
     * a container and is not added anywhere.
     */
    public static ListPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches. The root is added to parent afterward only when attachToParent
     * is true, and then parent must be non-null. Because this happens before bind, a failed lookup
     * leaves the root already inside parent.
     */
    public static ListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.listPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The nine lookups run in the constructor's order, and the first one missing ends the method.
     * For example, with both the title and the footer text absent, the exception names only the
     * title id.
     */
    public static ListPanelBinding bind(View rootView) {
        int id = ResourceIds.listBackButton;
        ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton == null) return throwMissing(rootView, id);
        id = ResourceIds.listTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) return throwMissing(rootView, id);
        id = ResourceIds.listHeaderLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) return throwMissing(rootView, id);
        id = ResourceIds.listEmptyText;
        TextView emptyText = ViewBindings.findChildViewById(rootView, id);
        if (emptyText == null) return throwMissing(rootView, id);
        id = ResourceIds.listLoadingBar;
        ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
        if (loadingBar == null) return throwMissing(rootView, id);
        id = ResourceIds.listRecyclerView;
        RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
        if (listView == null) return throwMissing(rootView, id);
        id = ResourceIds.listFooterText;
        TextView footerText = ViewBindings.findChildViewById(rootView, id);
        if (footerText == null) return throwMissing(rootView, id);
        id = ResourceIds.listCountText;
        TextView countText = ViewBindings.findChildViewById(rootView, id);
        if (countText == null) return throwMissing(rootView, id);
        id = ResourceIds.listFooterLayout;
        LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) return throwMissing(rootView, id);
        // The cast to LinearLayout comes after all lookups, so a root of another type is reported
        // only when every child is present.
        return new ListPanelBinding(
                (LinearLayout) rootView,
                backButton,
                titleText,
                headerLayout,
                emptyText,
                loadingBar,
                listView,
                footerText,
                countText,
                footerLayout
        );
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Always throws, using the resource name of the id in its message. The binding return type
     * only lets bind use the call in a return statement.
     */
    private static ListPanelBinding throwMissing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
