/*
 * Wraps a layout whose root is a single TextView, which serves as both the root and the one bound
 * view. bind needs no child lookups, and inflate builds the layout and then binds it.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceTypes;

public final class TextViewBinding implements ViewBinding {
    /**
     * Refers to the same TextView as textView when created through bind.
     */
    public final TextView rootView;
    public final TextView textView;

    public TextViewBinding(TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }

    public static TextViewBinding bind(View view) {
        // The only check is for null; a null view throws with the message rootView instead of a
        // resource name.
        if (view != null) {
            TextView textView = (TextView) view;
            // The same cast TextView fills both constructor arguments, so rootView and textView
            // are one object.
            return new TextViewBinding(textView, textView);
        }
        throw new NullPointerException("rootView");
    }

    public static TextViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates detached, and addView then needs a non-null viewGroup when attachToParent is
        // true.
        View root = layoutInflater.inflate(ResourceTypes.textViewLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
