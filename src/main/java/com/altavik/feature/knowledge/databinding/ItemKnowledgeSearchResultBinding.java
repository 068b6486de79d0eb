/*
 * Holds the two text views of a search-result row, the name and the type, so callers can set them
 * without lookups. `inflate` builds the row and hands it to `bind`, which finds both children by
 * id. If either is missing, it throws `NullPointerException`, naming whichever is missing first.
 * The root `LinearLayout` is kept only for `getRoot`.
 */
package com.altavik.feature.knowledge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/item_knowledge_search_result.xml
 */
public final class ItemKnowledgeSearchResultBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView knowledgeSearchItemName;
    public final TextView knowledgeSearchItemType;

    private ItemKnowledgeSearchResultBinding(LinearLayout rootView, TextView knowledgeSearchItemName, TextView knowledgeSearchItemType) {
        this.rootView = rootView;
        this.knowledgeSearchItemName = knowledgeSearchItemName;
        this.knowledgeSearchItemType = knowledgeSearchItemType;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the row's root layout attributes get no parent layout params until it is
     * added somewhere.
     */
    public static ItemKnowledgeSearchResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Never lets the inflater attach, so the view passed to `bind` is the row and not the parent.
     */
    public static ItemKnowledgeSearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.item_knowledge_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemKnowledgeSearchResultBinding bind(View rootView) {
        int id = 0;
        // The name is checked before the type, so when both are absent, the message names the name
        // view.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_search_item_name;
            TextView knowledgeSearchItemName = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeSearchItemName == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_item_type;
            TextView knowledgeSearchItemType = ViewBindings.findChildViewById(rootView, id);
            if (knowledgeSearchItemType == null) {
                break missingId;
            }
            // The root is cast to `LinearLayout`; a different root type throws
            // `ClassCastException`.
            return new ItemKnowledgeSearchResultBinding((LinearLayout) rootView, knowledgeSearchItemName, knowledgeSearchItemType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

