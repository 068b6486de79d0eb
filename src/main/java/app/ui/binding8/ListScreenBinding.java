/*
 * Binds a list screen's LinearLayout root and eleven children found by id: two image buttons, five
 * text views, two nested LinearLayouts, a progress bar and a RecyclerView. Both inflate overloads
 * create the root from ResourceTypes.listScreen and pass it to bind. bind resolves the children in
 * a fixed order. Any absent child stops the sequence and raises a NullPointerException naming that
 * id, so a returned binding never holds a null field.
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

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageButton backButton;

    public final TextView titleText;

    public final LinearLayout headerLayout;

    public final TextView subtitleText;

    public final ProgressBar progressBar;

    public final TextView emptyText;

    public final ImageButton refreshButton;

    public final RecyclerView recyclerView;

    public final TextView footerText;

    public final TextView countText;

    public final LinearLayout footerLayout;

    public ListScreenBinding(LinearLayout root, ImageButton backButton, TextView titleText,
            LinearLayout headerLayout, TextView subtitleText, ProgressBar progressBar,
            TextView emptyText, ImageButton refreshButton, RecyclerView recyclerView,
            TextView footerText, TextView countText, LinearLayout footerLayout) {
        this.root = root;
        this.backButton = backButton;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.emptyText = emptyText;
        this.refreshButton = refreshButton;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
        this.countText = countText;
        this.footerLayout = footerLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and leaves the root detached. The caller adds getRoot() to a
     * hierarchy.
     */
    public static ListScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * When attachToParent is true, the root is added to the parent through addView, so parent must
     * then be non-null.
     */
    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.listScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListScreenBinding.bind(root);
    }

    /**
     * The eleven lookups run in field order. For example, if only countText and footerLayout are
     * missing, nine lookups succeed and the exception names the count text id, because the break
     * happens before footerLayout is searched.
     */
    public static ListScreenBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.listScreenBackButton;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = ResourceIds.listScreenTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.listScreenHeaderLayout;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ResourceIds.listScreenSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.listScreenProgressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ResourceIds.listScreenEmptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, id);
            if (emptyText == null) {
                break missingId;
            }

            id = ResourceIds.listScreenRefreshButton;
            ImageButton refreshButton = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (refreshButton == null) {
                break missingId;
            }

            // The RecyclerView is only located here. The binding sets no adapter or layout
            // manager; the caller must configure them.
            id = ResourceIds.listScreenRecyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.listScreenFooterText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
            if (footerText == null) {
                break missingId;
            }

            id = ResourceIds.listScreenCountText;
            TextView countText = (TextView) ViewBindings.findChildViewById(view, id);
            if (countText == null) {
                break missingId;
            }

            id = ResourceIds.listScreenFooterLayout;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (footerLayout == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order, which matches the field
            // order. Swapping two views of the same type, such as the footer and count texts,
            // would compile but wire them to the wrong fields.
            return new ListScreenBinding((LinearLayout) view, backButton, titleText, headerLayout,
                    subtitleText, progressBar, emptyText, refreshButton, recyclerView, footerText,
                    countText, footerLayout);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
