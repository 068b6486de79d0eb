/*
 * Wraps a layout whose root is a FrameLayout and that has no looked-up children. bind casts the
 * given view and stores it as both root and container. The two inflate methods inflate the layout,
 * optionally append it to a parent, and bind it.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.artifact.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class FrameContainerBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout container;

    public FrameContainerBinding(FrameLayout root, FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    public static FrameContainerBinding bind(View rootView) {
        // A null view is rejected with a NullPointerException whose message is the parameter name;
        // a view that is not a FrameLayout throws ClassCastException at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FrameLayout frameContainer = (FrameLayout) rootView;
        return new FrameContainerBinding((FrameLayout) rootView, frameContainer);
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    public static FrameContainerBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(LayoutIds.frameContainer, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
