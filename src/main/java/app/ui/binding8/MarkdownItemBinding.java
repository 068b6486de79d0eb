/*
 * Wraps a layout whose root is itself a SkyMarkdownView and exposes that one view under two
 * fields. inflate builds the tree. bind checks for null, casts the root and stores the same
 * reference twice, so no lookup by id happens and nothing can be reported missing.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import com.altavik.core.markdown.SkyMarkdownView;
import app.res.ResourceTypes;

public final class MarkdownItemBinding implements ViewBinding {
    public final SkyMarkdownView markdownView;
    public final SkyMarkdownView secondaryMarkdownView;

    public MarkdownItemBinding(SkyMarkdownView markdownView, SkyMarkdownView secondaryMarkdownView) {
        this.markdownView = markdownView;
        this.secondaryMarkdownView = secondaryMarkdownView;
    }

    public static MarkdownItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.markdownItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MarkdownItemBinding bind(View rootView) {
        // A null root fails here, with the message rootView, before the cast is attempted; a root
        // of another type fails at the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root view is also the only bound child view.
        SkyMarkdownView markdownView = (SkyMarkdownView) rootView;
        return new MarkdownItemBinding(markdownView, markdownView);
    }

    @Override
    public SkyMarkdownView getRoot() {
        return markdownView;
    }
}
