/*
 * Binds a layout made of a single TextView, exposed both as root and as label. bind only checks
 * for null and casts; it makes no id lookups.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;

public final class TextOnlyBinding implements ViewBinding {
    public final TextView root;

    public final TextView label;

    public TextOnlyBinding(TextView root, TextView label) {
        this.root = root;
        this.label = label;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    /**
     * Attaching with a null parent fails at addView.
     */
    public static TextOnlyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.textOnly, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TextOnlyBinding.bind(root);
    }

    /**
     * A null argument throws NullPointerException with the message "rootView". An argument that is
     * not a TextView fails the cast with ClassCastException.
     */
    public static TextOnlyBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // The root text view is also the label.
            TextView rootView2 = (TextView) rootView;
            return new TextOnlyBinding(rootView2, rootView2);
        }
    }
}
