package com.altavik.feature.knowledge.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/knowledge_list_state.xml (the error, loading and empty views of the list)
 */
public final class KnowledgeListStateBinding implements ViewBinding {
    private final TextView rootView;

    private KnowledgeListStateBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static KnowledgeListStateBinding bind(View rootView) {
        return new KnowledgeListStateBinding((TextView) rootView);
    }
}
