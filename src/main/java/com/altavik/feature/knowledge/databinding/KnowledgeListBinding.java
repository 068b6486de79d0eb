/*
 * Binds the knowledge list layout: a header, the RecyclerView, three state views and the upload
 * button, all found under a FrameLayout root. inflate builds the layout and passes its root to
 * bind, which looks each child up by id in a fixed order and throws on the first one missing. The
 * error, loading and empty views are each wrapped in KnowledgeListStateBinding, so callers reach
 * each state's text view through its getRoot. inflate exists here only in its three-argument form.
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
 * View binding of layout/knowledge_list.xml
 */
public final class KnowledgeListBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView headerText;
    public final RecyclerView recyclerView;
    /**
     * These three fields are bindings of the state views, not views; each wraps the view found
     * under its own id.
     */
    public final KnowledgeListStateBinding errorState;
    public final KnowledgeListStateBinding loadingState;
    public final KnowledgeListStateBinding emptyState;
    public final TextView knowledgeUploadButton;

    private KnowledgeListBinding(FrameLayout rootView, TextView headerText, RecyclerView recyclerView,
            KnowledgeListStateBinding errorState, KnowledgeListStateBinding loadingState,
            KnowledgeListStateBinding emptyState, TextView knowledgeUploadButton) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.recyclerView = recyclerView;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.emptyState = emptyState;
        this.knowledgeUploadButton = knowledgeUploadButton;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KnowledgeListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView keeps root as the layout's own
        // FrameLayout, which bind casts; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.knowledge_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KnowledgeListBinding bind(View rootView) {
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_list_header_text;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_list_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_list_error_state;
            // Found as a plain View and wrapped only after every lookup has passed, so a missing
            // later view throws before any state binding is built.
            View errorState = ViewBindings.findChildViewById(rootView, id);
            if (errorState == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_list_loading_state;
            View loadingState = ViewBindings.findChildViewById(rootView, id);
            if (loadingState == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_list_empty_state;
            View emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_upload_button;
            TextView knowledgeUploadButton = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeUploadButton == null) {
                break missingId;
            }
            // The state views are wrapped in field order: error, loading, empty. All three share
            // one type, so swapping these arguments would compile and silently mix them up.
            return new KnowledgeListBinding((FrameLayout) rootView, headerText, recyclerView,
                    KnowledgeListStateBinding.bind(errorState), KnowledgeListStateBinding.bind(loadingState),
                    KnowledgeListStateBinding.bind(emptyState), knowledgeUploadButton);
        }
        // Reached only by leaving the labeled block, when id names the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
