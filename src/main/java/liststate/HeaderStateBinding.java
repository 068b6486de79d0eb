package liststate;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included part that its parents bind and keep; they use only its root.
 */
public final class HeaderStateBinding implements ViewBinding {
    public final View rootView;

    private HeaderStateBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static HeaderStateBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new HeaderStateBinding(view);
    }
}
