/*
 * Binds an upload progress section: a LinearLayout root with a title, rows and a Material
 * LinearProgressIndicator. The class offers only bind, which MemberCenterBinding calls on its
 * progress container. bind looks up five children in order and throws, naming the first one that
 * is missing. The actionRow field is the root view itself, not a separate child.
 */
package app.ui.binding5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.avatar.ResIdsView;

public final class UploadProgressBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final TextView titleView;
    @NonNull public final LinearLayout contentRow;
    /**
     * Same object as root: bind assigns the root view here without an id lookup.
     */
    @NonNull public final LinearLayout actionRow;
    @NonNull public final LinearProgressIndicator progressBar;
    @NonNull public final LinearLayout footerRow;
    @NonNull public final LinearLayout emptyRow;

    public UploadProgressBinding(
            @NonNull LinearLayout root,
            @NonNull TextView titleView,
            @NonNull LinearLayout contentRow,
            @NonNull LinearLayout actionRow,
            @NonNull LinearProgressIndicator progressBar,
            @NonNull LinearLayout footerRow,
            @NonNull LinearLayout emptyRow) {
        this.root = root;
        this.titleView = titleView;
        this.contentRow = contentRow;
        this.actionRow = actionRow;
        this.progressBar = progressBar;
        this.footerRow = footerRow;
        this.emptyRow = emptyRow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static UploadProgressBinding bind(@NonNull View rootView) {
        int id;
        // Single pass; a null lookup breaks to the throw with id still set to the id that failed.
        do {
        id = ResIdsView.uploadProgressTitle;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) break;
        id = ResIdsView.uploadProgressContentRow;
        LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
        if (contentRow == null) break;
        // No id lookup here: the root is cast and reused, so this step can never trigger the
        // missing-view throw. A root that is not a LinearLayout throws ClassCastException here,
        // after the title and content row were found.
        LinearLayout actionRow = (LinearLayout) rootView;
        id = ResIdsView.uploadProgressBar;
        // A view with this id that is not a LinearProgressIndicator throws ClassCastException at
        // this assignment.
        LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) break;
        id = ResIdsView.uploadProgressFooterRow;
        LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
        if (footerRow == null) break;
        id = ResIdsView.uploadProgressEmptyRow;
        LinearLayout emptyRow = ViewBindings.findChildViewById(rootView, id);
        if (emptyRow == null) break;
        return new UploadProgressBinding(
                (LinearLayout) rootView,
                titleView,
                contentRow,
                actionRow,
                progressBar,
                footerRow,
                emptyRow);
        } while (false);
        // Example: with the title, content row and progress bar found but no footer row, id is
        // uploadProgressFooterRow when the loop breaks.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}
