/*
 * Binds the knowledge search page layout: a LinearLayout root holding the query EditText, the
 * result list and the empty-result text. inflate creates the view tree and passes its root to
 * bind, which finds the three children by id in that order and throws, naming the first one
 * absent. KnowledgeSearchPageFragment keeps the returned binding and works with these three
 * fields.
 */
package com.altavik.feature.knowledge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/knowledge_search_page.xml
 */
public final class KnowledgeSearchPageBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final EditText knowledgeSearchInput;
    public final RecyclerView knowledgeSearchRecyclerView;
    public final TextView knowledgeSearchEmpty;

    private KnowledgeSearchPageBinding(LinearLayout rootView, EditText knowledgeSearchInput, RecyclerView knowledgeSearchRecyclerView, TextView knowledgeSearchEmpty) {
        this.rootView = rootView;
        this.knowledgeSearchInput = knowledgeSearchInput;
        this.knowledgeSearchRecyclerView = knowledgeSearchRecyclerView;
        this.knowledgeSearchEmpty = knowledgeSearchEmpty;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the inflater ignores the root's layout_ attributes from the XML, so this
     * form suits a root that other code places itself.
     */
    public static KnowledgeSearchPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KnowledgeSearchPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the returned view the LinearLayout itself;
        // adding it to parent by hand afterwards gives the same tree as attaching.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.knowledge_search_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KnowledgeSearchPageBinding bind(View rootView) {
        // id is set before each lookup so the error after the block names whichever view was not
        // found; a layout missing both the input and the list reports the input.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_search_input;
            EditText knowledgeSearchInput = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeSearchInput == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_recycler_view;
            RecyclerView knowledgeSearchRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeSearchRecyclerView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_empty;
            TextView knowledgeSearchEmpty = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeSearchEmpty == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, so binding a view of any other type throws
            // ClassCastException.
            return new KnowledgeSearchPageBinding((LinearLayout) rootView, knowledgeSearchInput, knowledgeSearchRecyclerView, knowledgeSearchEmpty);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

