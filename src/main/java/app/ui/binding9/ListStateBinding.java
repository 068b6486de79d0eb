/*
 * Binds a list screen whose root is a StateContainer. bind finds a RecyclerView and a
 * RefreshLayout, then three child views, and wraps each of those in its own binding class as soon
 * as it is found. A missing view throws a NullPointerException naming the first id absent in that
 * order.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.zallerio.view.list.state.StateContainer;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.ui.binding2.EmptyStateBinding;
import common.FooterBinding;
import liststate.HeaderStateBinding;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public final class ListStateBinding implements ViewBinding {
    public final StateContainer rootView;

    public final RecyclerView recyclerView;

    /**
     * Holds the RefreshLayout found under ViewIds.listRefreshLayout.
     */
    public final RefreshLayout listAdapter;

    /**
     * bind passes the same cast root here as for rootView, so both fields are one view.
     */
    public final StateContainer stateContainer;

    public final HeaderStateBinding headerBinding;

    /**
     * Holds a FooterBinding bound from the view under ViewIds.listEmpty.
     */
    public final FooterBinding emptyBinding;

    /**
     * Holds an EmptyStateBinding bound from the view under ViewIds.listFooter.
     */
    public final EmptyStateBinding footerBinding;

    public ListStateBinding(StateContainer rootView, RecyclerView recyclerView, RefreshLayout listAdapter, StateContainer stateContainer, HeaderStateBinding headerBinding, FooterBinding emptyBinding, EmptyStateBinding footerBinding) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.listAdapter = listAdapter;
        this.stateContainer = stateContainer;
        this.headerBinding = headerBinding;
        this.emptyBinding = emptyBinding;
        this.footerBinding = footerBinding;
    }

    @Override
    public StateContainer getRoot() {
        return this.rootView;
    }

    public static ListStateBinding bind(View rootView) {
        int id = ViewIds.listRecyclerView;
        RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = ViewIds.listRefreshLayout;
            RefreshLayout listAdapter = (RefreshLayout)ViewBindings.findChildViewById(rootView, id);
            if (listAdapter != null) {
                // The cast runs before the later lookups, so a root that is not a StateContainer
                // throws ClassCastException even when a later id is missing.
                StateContainer container = (StateContainer)rootView;
                id = ViewIds.listHeader;
                View headerBinding = ViewBindings.findChildViewById(rootView, id);
                if (headerBinding != null) {
                    // Wrapped before the next lookup, so this bind call runs even if listEmpty or
                    // listFooter turns out to be absent.
                    HeaderStateBinding header = HeaderStateBinding.bind(headerBinding);
                    id = ViewIds.listEmpty;
                    View emptyBinding = ViewBindings.findChildViewById(rootView, id);
                    if (emptyBinding != null) {
                        FooterBinding empty = FooterBinding.bind(emptyBinding);
                        id = ViewIds.listFooter;
                        View footerBinding = ViewBindings.findChildViewById(rootView, id);
                        if (footerBinding != null) {
                            EmptyStateBinding footer = EmptyStateBinding.bind(footerBinding);
                            return new ListStateBinding(container, recyclerView, listAdapter, container, header, empty, footer);
                        }
                    }
                }
            }
        }

        // id still holds the failed lookup; it is ViewIds.listHeader, for example, when the header
        // view is absent.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ListStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false; when attachToParent is true the view is added by hand, which
        // needs a non-null parent.
        View view = inflater.inflate(LayoutIds.listState, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }
}
