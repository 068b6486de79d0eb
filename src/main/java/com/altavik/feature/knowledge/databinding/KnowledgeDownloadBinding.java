/*
 * Ties the knowledge download dialog layout to typed fields: inflate builds the view tree with a
 * FrameLayout root and hands it to bind, which finds the list and the empty-text view inside it
 * and wraps all three. The constructor is private, so a binding can only come from these static
 * methods. If either child view is absent, bind throws instead of returning a partly filled
 * binding.
 */
package com.altavik.feature.knowledge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/knowledge_download_dialog.xml (KnowledgeDownloadDialog)
 */
public final class KnowledgeDownloadBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView knowledgeDownloadRecyclerView;
    public final TextView knowledgeDownloadEmpty;

    private KnowledgeDownloadBinding(FrameLayout rootView, RecyclerView knowledgeDownloadRecyclerView, TextView knowledgeDownloadEmpty) {
        this.rootView = rootView;
        this.knowledgeDownloadRecyclerView = knowledgeDownloadRecyclerView;
        this.knowledgeDownloadEmpty = knowledgeDownloadEmpty;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KnowledgeDownloadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToParent false and added by hand afterwards, so the
     * inflater returns the layout's own root, which bind casts to FrameLayout. When attachToParent
     * is true, parent must be non-null or addView throws.
     */
    public static KnowledgeDownloadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.knowledge_download_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KnowledgeDownloadBinding bind(View rootView) {
        // id holds the resource id of the lookup in progress, so when a lookup fails and the
        // labeled block is left, the message names that view; the lookups run in order, so only
        // the first missing view is reported.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_download_recycler_view;
            RecyclerView knowledgeDownloadRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadRecyclerView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_download_empty;
            TextView knowledgeDownloadEmpty = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeDownloadEmpty == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root passed in is not a FrameLayout.
            return new KnowledgeDownloadBinding((FrameLayout) rootView, knowledgeDownloadRecyclerView, knowledgeDownloadEmpty);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
