/*
 * Wraps one inflated dialog layout: its root LinearLayout and thirteen child views found by id.
 * Both inflate overloads inflate the layout without attaching it, add it to the parent on request,
 * then hand the root to bind. bind looks every child up in a fixed order and throws on the first
 * one missing. The constructor is private, so an instance exists only after bind has found all
 * thirteen views, and each field then stays final and non-null.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/dialog_knowledge_search.xml (knowledge.picker.KnowledgeSearchDialog)
 */
public final class DialogKnowledgeSearchBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the exact view given to bind, not a
     * lookup result.
     */
    private final LinearLayout rootView;

    /**
     * Fields are public and final, in the same order bind looks them up; none is null on an
     * instance, since bind checks each before building.
     */
    public final EditText searchInput;
    public final TextView backButton;
    public final TextView clearButton;
    public final TextView retryButton;
    public final LinearLayout resultsPanel;
    public final TextView resultsHeader;
    public final LinearLayout chipContainer;
    /**
     * Typed as a plain View, so any view class under that id passes without a cast failure.
     */
    public final View resultsFooter;
    public final TextView noResultsView;
    public final RecyclerView treeRecycler;
    public final ProgressBar loadingView;
    public final TextView emptyView;
    public final TextView confirmButton;

    /**
     * Arguments follow bind's lookup order; seven are TextView and three LinearLayout, so swapping
     * two of one type still compiles but wires views to the wrong fields.
     */
    private DialogKnowledgeSearchBinding(LinearLayout rootView, EditText searchInput, TextView backButton, TextView clearButton, TextView retryButton, LinearLayout resultsPanel, TextView resultsHeader, LinearLayout chipContainer, View resultsFooter, TextView noResultsView, RecyclerView treeRecycler, ProgressBar loadingView, TextView emptyView, TextView confirmButton) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.retryButton = retryButton;
        this.resultsPanel = resultsPanel;
        this.resultsHeader = resultsHeader;
        this.chipContainer = chipContainer;
        this.resultsFooter = resultsFooter;
        this.noResultsView = noResultsView;
        this.treeRecycler = treeRecycler;
        this.loadingView = loadingView;
        this.emptyView = emptyView;
        this.confirmButton = confirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root is not attached and gets no parent-derived layout params.
     */
    public static DialogKnowledgeSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogKnowledgeSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false here and honored by hand below; the inflater still
        // uses parent to build the root's layout params.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.dialog_knowledge_search, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogKnowledgeSearchBinding bind(View rootView) {
        // The 0 is always overwritten before any break, since the block's first statement sets id.
        int id = 0;
        // A break leaves this block with id still holding the id just looked up, which is the
        // missing view's id.
        missingId: {
            id = com.fenvetra.tiangong.R.id.knowledge_search_input;
            // The generic lookup infers the target type, so a view of another class under this id
            // throws ClassCastException here.
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_back;
            TextView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_clear;
            TextView clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_retry;
            TextView retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_results_panel;
            LinearLayout resultsPanel = ViewBindings.findChildViewById(rootView, id);
            if (resultsPanel == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_results_header;
            TextView resultsHeader = ViewBindings.findChildViewById(rootView, id);
            if (resultsHeader == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_chips;
            LinearLayout chipContainer = ViewBindings.findChildViewById(rootView, id);
            if (chipContainer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_results_footer;
            View resultsFooter = ViewBindings.findChildViewById(rootView, id);
            if (resultsFooter == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_no_results;
            TextView noResultsView = ViewBindings.findChildViewById(rootView, id);
            if (noResultsView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_tree;
            RecyclerView treeRecycler = ViewBindings.findChildViewById(rootView, id);
            if (treeRecycler == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_loading;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_empty;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.knowledge_search_confirm;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            // The root itself is cast, not looked up; a root that is not a LinearLayout throws
            // ClassCastException.
            return new DialogKnowledgeSearchBinding((LinearLayout) rootView, searchInput, backButton, clearButton, retryButton, resultsPanel, resultsHeader, chipContainer, resultsFooter, noResultsView, treeRecycler, loadingView, emptyView, confirmButton);
        }
        // Reached only through a break; getResourceName throws Resources.NotFoundException if the
        // id is unknown to rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
