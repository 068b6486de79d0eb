/*
 * Binds a layout whose root is itself a TextView, so root and textView refer to the same object.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceTypes;

public final class LabelBinding implements ViewBinding {
    public final TextView root;

    public final TextView textView;

    public LabelBinding(TextView root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    /**
     * There are no child lookups, so the only checks are a non-null root and, through the cast,
     * that it is a TextView. Any other view type throws a ClassCastException.
     */
    public static LabelBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root view is the label itself.
        TextView textView = (TextView) rootView;
        return new LabelBinding(textView, textView);
    }

    public static LabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that parent supplies layout parameters; addView attaches it only
        // on request, which needs a non-null parent.
        View root = inflater.inflate(ResourceTypes.label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
