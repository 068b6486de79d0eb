/*
 * Binds the list preview layout. bind finds four required children under a FrameLayout root:
 * header, subtitle, chip scroller and RecyclerView. inflate builds the layout, optionally attaches
 * it, then binds it. Any missing child ends in a NullPointerException naming its id.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.preview.LayoutIds;
import app.preview.ViewIds;

/**
 * Fields are final and, when built by bind, never null.
 */
public final class ListPreviewBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final TextView headerView;

    public final TextView subtitleView;

    public final HorizontalScrollView chipScroll;

    public final RecyclerView listView;

    /**
     * Looks ids up in a fixed order; i keeps the id of the current lookup so the exception reports
     * the first one not found.
     */
    static public ListPreviewBinding bind(View view) {
        int i = ViewIds.header_view;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = ViewIds.subtitle_view;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView2 != null) {
                i = ViewIds.chip_scroll;
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, i);
                if (horizontalScrollView != null) {
                    i = ViewIds.list_view;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                    if (recyclerView != null) {
                        // The root is cast to FrameLayout only after all four children exist; any
                        // other root type throws ClassCastException.
                        return new ListPreviewBinding((FrameLayout) view, textView, textView2, horizontalScrollView, recyclerView);
                    }
                }
            }
        }
        // For example, with header_view and subtitle_view present but no chip_scroll, the message
        // names chip_scroll's resource and the RecyclerView is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    static public ListPreviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot false keeps the return value the layout root. When attachToParent is true the view is
        // added here, and a null viewGroup then throws.
        View root = layoutInflater.inflate(LayoutIds.preview_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Takes references as given, with no null checks.
     */
    public ListPreviewBinding(
            FrameLayout rootView,
            TextView headerView,
            TextView subtitleView,
            HorizontalScrollView chipScroll,
            RecyclerView listView) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.subtitleView = subtitleView;
        this.chipScroll = chipScroll;
        this.listView = listView;
    }
}
