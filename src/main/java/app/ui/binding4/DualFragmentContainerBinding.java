/*
 * View binding for a layout whose root view is itself a FragmentContainerView, so no child lookup
 * is needed. Both inflate overloads load the layout and pass its root to bind. bind casts the root
 * once and stores it as both root and container, so the two fields name one object.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.login3.LoginLayoutIds;

public final class DualFragmentContainerBinding implements ViewBinding {
    public final FragmentContainerView container;
    public final FragmentContainerView root;

    public DualFragmentContainerBinding(FragmentContainerView root, FragmentContainerView container) {
        this.root = root;
        this.container = container;
    }

    @Override
    public final FragmentContainerView getRoot() {
        return this.root;
    }

    public static DualFragmentContainerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DualFragmentContainerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The inflater never attaches the view; addView does that afterwards. Passing
        // attachToParent true with a null viewGroup therefore throws.
        View root = layoutInflater.inflate(LoginLayoutIds.dualFragmentContainer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static DualFragmentContainerBinding bind(View view) {
        if (view != null) {
            // A root of any other view type fails this cast with ClassCastException.
            FragmentContainerView fragmentContainerView = (FragmentContainerView) view;
            return new DualFragmentContainerBinding(fragmentContainerView, fragmentContainerView);
        }
        throw new NullPointerException("rootView");
    }
}
