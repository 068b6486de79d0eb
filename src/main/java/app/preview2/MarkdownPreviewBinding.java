/*
 * Binds the markdown preview layout to typed references. bind finds the title, tab scroller,
 * markdown view and content scroller under a FrameLayout root, and inflate builds the layout and
 * passes its root to bind. The binding is returned only when all four are present; otherwise a
 * NullPointerException names the first missing id.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.markdown.SkyMarkdownView;

import app.preview.LayoutIds;
import app.preview.ViewIds;

/**
 * Immutable holder whose fields are set once in the constructor.
 */
public final class MarkdownPreviewBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final TextView titleView;

    public final HorizontalScrollView tabScroll;

    public final SkyMarkdownView markdownView;

    public final NestedScrollView contentScroll;

    /**
     * Nested checks run in the order markdown_title, tab_scroll, markdown_view, content_scroll; i
     * is updated before each lookup so the error names the failing one.
     */
    static public MarkdownPreviewBinding bind(View view) {
        int i = ViewIds.markdown_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = ViewIds.tab_scroll;
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, i);
            if (horizontalScrollView != null) {
                i = ViewIds.markdown_view;
                // A view with this id that is not a SkyMarkdownView fails the cast with
                // ClassCastException rather than the missing-view error.
                SkyMarkdownView skyMarkdownView = (SkyMarkdownView) ViewBindings.findChildViewById(view, i);
                if (skyMarkdownView != null) {
                    i = ViewIds.content_scroll;
                    NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, i);
                    if (nestedScrollView != null) {
                        // The root is cast to FrameLayout only here, after every child was found.
                        return new MarkdownPreviewBinding((FrameLayout) view, textView, horizontalScrollView, skyMarkdownView, nestedScrollView);
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the message, and itself
        // throws if the id is unknown.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    static public MarkdownPreviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached so the returned view is the layout root. Attaching happens below when
        // attachToParent is true, which needs a non-null viewGroup.
        View root = layoutInflater.inflate(LayoutIds.preview_markdown, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Same view bind received, typed as FrameLayout.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public MarkdownPreviewBinding(
            FrameLayout rootView,
            TextView titleView,
            HorizontalScrollView tabScroll,
            SkyMarkdownView markdownView,
            NestedScrollView contentScroll) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.tabScroll = tabScroll;
        this.markdownView = markdownView;
        this.contentScroll = contentScroll;
    }
}
