/*
 * Inflates and binds the message list screen layout. inflate builds the view tree from
 * MessageLayoutIds.fragmentList, attaches it to the parent if asked, and passes the root to bind.
 * bind looks up each required child by id. Plain views are stored directly. The three included
 * sections (empty state, footer and header state) are found as plain Views and wrapped by their
 * own binding's bind, so the instance holds nested bindings for them. The first missing view stops
 * binding and throws with its resource name.
 */
package ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.zallerio.view.list.state.StateContainer;

import app.ui.binding2.EmptyStateBinding;
import common.FooterBinding;
import liststate.HeaderStateBinding;

import app.message.MessageLayoutIds;
import app.message.MessageViewIds;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentListBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView backButton;

    public final ImageView menuButton;

    public final RecyclerView listView;

    public final SmartRefreshLayout refreshLayout;

    public final StateContainer stateContainer;

    /**
     * A nested binding built from the included view with id emptyState, stored in place of that
     * raw view; footer and headerState work the same way.
     */
    public final EmptyStateBinding emptyState;

    public final FooterBinding footer;

    public final HeaderStateBinding headerState;

    public final TextView titleView;

    public final LinearLayout titleBar;

    public FragmentListBinding(LinearLayout rootView, ImageView backButton,
            ImageView menuButton, RecyclerView listView, SmartRefreshLayout refreshLayout,
            StateContainer stateContainer, EmptyStateBinding emptyState, FooterBinding footer,
            HeaderStateBinding headerState, TextView titleView, LinearLayout titleBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.stateContainer = stateContainer;
        this.emptyState = emptyState;
        this.footer = footer;
        this.headerState = headerState;
        this.titleView = titleView;
        this.titleBar = titleBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent layout params and is not attached
     * anywhere.
     */
    public static FragmentListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets it supply layout params while leaving
        // attachment to the next step. The parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(MessageLayoutIds.fragmentList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so a missing view throws even though the root has
        // already been added to the parent.
        return bind(root);
    }

    /**
     * Lookups run in the order below, and id always holds the id of the current step, so the
     * thrown message names the first absent view. Example: if the footer include is missing, the
     * five plain views and the emptyState include pass, id becomes MessageViewIds.footer, and the
     * message names that resource.
     */
    public static FragmentListBinding bind(View rootView) {
        int id;
        missingId: {
            id = MessageViewIds.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = MessageViewIds.menuButton;
            ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = MessageViewIds.listView;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = MessageViewIds.refreshLayout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = MessageViewIds.stateContainer;
            StateContainer stateContainer = ViewBindings.findChildViewById(rootView, id);
            if (stateContainer == null) {
                break missingId;
            }

            id = MessageViewIds.emptyState;
            View emptyStateView = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateView == null) {
                break missingId;
            }
            // The included view is bound only after its presence is confirmed, and the resulting
            // EmptyStateBinding is what the instance keeps.
            EmptyStateBinding emptyStateBinding = EmptyStateBinding.bind(emptyStateView);

            id = MessageViewIds.footer;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            FooterBinding footerBinding = FooterBinding.bind(footerView);

            id = MessageViewIds.headerState;
            View headerStateView = ViewBindings.findChildViewById(rootView, id);
            if (headerStateView == null) {
                break missingId;
            }
            HeaderStateBinding headerStateBinding = HeaderStateBinding.bind(headerStateView);

            id = MessageViewIds.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = MessageViewIds.titleBar;
            LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new FragmentListBinding((LinearLayout) rootView, backButton, menuButton,
                    listView, refreshLayout, stateContainer, emptyStateBinding, footerBinding,
                    headerStateBinding, titleView, titleBar);
        }
        // Reached only through a break; it converts the id of the missing view into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
