/*
 * Binds a layout whose root is itself a TextView: bind casts the root and stores it as both root
 * and text, with no child lookups.
 */
package app.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resids.LayoutIds;
import androidx.viewbinding.ViewBinding;

/**
 * 模板文本行布局：根 {@link TextView}，`text` 即根本身。
 */
public final class TemplateTextBinding implements ViewBinding {
    @NonNull
    public final TextView root;

    @NonNull
    public final TextView text;

    public TemplateTextBinding(@NonNull TextView root, @NonNull TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static TemplateTextBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.templateText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateTextBinding bind(@NonNull View rootView) {
        // Casting null does not throw, and no lookup runs here, so without this check a null root
        // would be stored in both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a TextView throws ClassCastException here; this layout has no
        // missing-view message.
        TextView tv = (TextView) rootView;
        return new TemplateTextBinding(tv, tv);
    }
}
