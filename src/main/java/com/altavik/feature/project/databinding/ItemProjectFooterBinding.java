package com.altavik.feature.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvetra.tiangong.R;

/**
 * Binding of the footer row of the project list (item_project_footer.xml).
 */
public final class ItemProjectFooterBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView projectFooterText;

    private ItemProjectFooterBinding(FrameLayout root, TextView projectFooterText) {
        this.root = root;
        this.projectFooterText = projectFooterText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ItemProjectFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_project_footer, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemProjectFooterBinding bind(View rootView) {
        int id = R.id.project_footer_text;
        TextView projectFooterText = ViewBindings.findChildViewById(rootView, id);
        if (projectFooterText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ItemProjectFooterBinding((FrameLayout) rootView, projectFooterText);
    }
}
