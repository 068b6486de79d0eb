/*
 * Same shape as FrameContainerBinding, for a different layout. bind checks for null, casts the
 * view to FrameLayout and uses that one object as both root and container. The one-argument
 * inflate passes a null parent and false, so the view is never attached.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.artifact.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class PlainFrameBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout container;

    public PlainFrameBinding(FrameLayout root, FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    public static PlainFrameBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FrameLayout frameContainer = (FrameLayout) rootView;
        return new PlainFrameBinding((FrameLayout) rootView, frameContainer);
    }

    public static PlainFrameBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * With attachToParent false, inflation returns the layout root, which is appended to parent
     * only on request. A null parent with true fails at addView.
     */
    public static PlainFrameBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(LayoutIds.plainFrame, parent, false);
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
