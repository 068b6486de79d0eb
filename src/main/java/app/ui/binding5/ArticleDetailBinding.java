/*
 * Holds typed references to the twelve views of the article detail layout, a LinearLayout root and
 * eleven views below it, so callers avoid repeated lookups. Both inflate overloads create the
 * layout and pass its root to bind. bind resolves each child by id in a fixed order and then
 * either builds the binding or throws, naming the first id it could not find. Once built, the
 * object only keeps references and does no further lookups.
 */
package app.ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.avatar.ResIdsString;
import app.avatar.ResIdsView;

public final class ArticleDetailBinding implements ViewBinding {
    /**
     * The view that bind received, cast to LinearLayout; getRoot returns this same object.
     */
    @NonNull public final LinearLayout root;
    @NonNull public final ImageView coverView;
    @NonNull public final FrameLayout frameContainer;
    @NonNull public final ImageView iconView;
    @NonNull public final TextView nameView;
    @NonNull public final LinearLayout infoRow;
    @NonNull public final TextView valueView;
    @NonNull public final TextView labelView;
    @NonNull public final LinearLayout detailRow;
    @NonNull public final TextView noteView;
    @NonNull public final TextView footerView;
    @NonNull public final FrameLayout footerFrame;

    /**
     * Stores the views as given without checking them; the NonNull annotations are not enforced at
     * runtime, so code that skips bind must supply all twelve views itself.
     */
    public ArticleDetailBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView coverView,
            @NonNull FrameLayout frameContainer,
            @NonNull ImageView iconView,
            @NonNull TextView nameView,
            @NonNull LinearLayout infoRow,
            @NonNull TextView valueView,
            @NonNull TextView labelView,
            @NonNull LinearLayout detailRow,
            @NonNull TextView noteView,
            @NonNull TextView footerView,
            @NonNull FrameLayout footerFrame) {
        this.root = root;
        this.coverView = coverView;
        this.frameContainer = frameContainer;
        this.iconView = iconView;
        this.nameView = nameView;
        this.infoRow = infoRow;
        this.valueView = valueView;
        this.labelView = labelView;
        this.detailRow = detailRow;
        this.noteView = noteView;
        this.footerView = footerView;
        this.footerFrame = footerFrame;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers get the concrete root
     * without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ArticleDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached root: with no parent the inflater applies no parent layout params, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticleDetailBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching is wanted, so the inflater returns
        // the layout's own root rather than the parent; when a parent is given it still supplies
        // layout params, and attaching happens by hand below.
        View root = inflater.inflate(ResIdsString.ARTICLE_DETAIL_LAYOUT, parent, false);
        // parent must be non-null whenever attachToParent is true, or this line throws a
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ArticleDetailBinding bind(@NonNull View rootView) {
        int id;
        // The do/while(false) runs once; each failed lookup breaks out to the shared throw below,
        // with id still holding the id that was just tried.
        do {
        id = ResIdsView.articleDetailCover;
        // findChildViewById searches the views under rootView and returns null when nothing
        // matches; the lookups run in this fixed order, so when several views are absent the first
        // one in the list is the one reported.
        ImageView coverView = ViewBindings.findChildViewById(rootView, id);
        if (coverView == null) break;
        id = ResIdsView.articleDetailFrameContainer;
        FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
        if (frameContainer == null) break;
        id = ResIdsView.articleDetailIcon;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) break;
        id = ResIdsView.articleDetailName;
        TextView nameView = ViewBindings.findChildViewById(rootView, id);
        if (nameView == null) break;
        id = ResIdsView.articleDetailInfoRow;
        LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
        if (infoRow == null) break;
        id = ResIdsView.articleDetailValue;
        TextView valueView = ViewBindings.findChildViewById(rootView, id);
        if (valueView == null) break;
        id = ResIdsView.articleDetailLabel;
        TextView labelView = ViewBindings.findChildViewById(rootView, id);
        if (labelView == null) break;
        id = ResIdsView.articleDetailDetailRow;
        LinearLayout detailRow = ViewBindings.findChildViewById(rootView, id);
        if (detailRow == null) break;
        id = ResIdsView.articleDetailNote;
        TextView noteView = ViewBindings.findChildViewById(rootView, id);
        if (noteView == null) break;
        id = ResIdsView.articleDetailFooter;
        TextView footerView = ViewBindings.findChildViewById(rootView, id);
        if (footerView == null) break;
        id = ResIdsView.articleDetailFooterFrame;
        FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
        if (footerFrame == null) break;
        // The cast throws ClassCastException if the root view is not a LinearLayout; the child
        // checks above say nothing about the root's type.
        return new ArticleDetailBinding(
                (LinearLayout) rootView,
                coverView,
                frameContainer,
                iconView,
                nameView,
                infoRow,
                valueView,
                labelView,
                detailRow,
                noteView,
                footerView,
                footerFrame);
        } while (false);
        // Reached only through a break; for example, if the cover is found but the frame container
        // is not, id equals articleDetailFrameContainer here and its resource name ends the
        // message.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}
