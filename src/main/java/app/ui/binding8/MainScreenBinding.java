/*
 * Binds the main screen layout. Under a FrameLayout root it finds a toolbar, a list, a refresh
 * header, a state container, a bottom bar and a horizontally scrolling tab strip. Three
 * sub-layouts are found by id and then handed to the bind methods of their own binding classes.
 * bind walks the lookups in a fixed order and throws, naming the first id it cannot find. inflate
 * creates the tree from the main screen layout resource, optionally adds it to parent, and then
 * binds it.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.zallerio.view.list.state.StateContainer;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import app.ui.binding2.EmptyStateBinding;
import common.FooterBinding;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class MainScreenBinding implements ViewBinding {
    public final FrameLayout root;

    public final LinearLayout toolbarLayout;

    public final RecyclerView recyclerView;

    /**
     * Typed as the RefreshLayout interface, so bind casts the found view to that interface rather
     * than to a concrete class.
     */
    public final RefreshLayout headerBinding;

    public final StateContainer stateContainer;

    /**
     * The binding for the item sub-layout, which bind builds by calling MessageBannerBinding.bind
     * on the child found under main_screen_item.
     */
    public final MessageBannerBinding itemBinding;

    public final FooterBinding leftPanelBinding;

    public final EmptyStateBinding rightPanelBinding;

    /**
     * Holds the same object as root; bind assigns the root view to both.
     */
    public final FrameLayout overlayLayout;

    public final LinearLayout bottomLayout;

    public final HorizontalScrollView tabScroll;

    public MainScreenBinding(FrameLayout root, LinearLayout toolbarLayout,
            RecyclerView recyclerView, RefreshLayout headerBinding,
            StateContainer stateContainer, MessageBannerBinding itemBinding,
            FooterBinding leftPanelBinding, EmptyStateBinding rightPanelBinding,
            FrameLayout overlayLayout, LinearLayout bottomLayout, HorizontalScrollView tabScroll) {
        this.root = root;
        this.toolbarLayout = toolbarLayout;
        this.recyclerView = recyclerView;
        this.headerBinding = headerBinding;
        this.stateContainer = stateContainer;
        this.itemBinding = itemBinding;
        this.leftPanelBinding = leftPanelBinding;
        this.rightPanelBinding = rightPanelBinding;
        this.overlayLayout = overlayLayout;
        this.bottomLayout = bottomLayout;
        this.tabScroll = tabScroll;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Order of lookups: toolbar, recycler, header, state container, item, left panel, right panel,
     * bottom, tab scroll. viewId is updated before each one, so it names the first absent view
     * when the chain breaks. For example, a layout without main_screen_left_panel fails after the
     * item sub-binding has been built, and the message names the left panel. Sub-bindings are
     * built as soon as their container is found, before later siblings are checked. An exception
     * thrown inside one of those bind calls passes straight out of this method.
     */
    public static MainScreenBinding bind(View rootView) {
        int viewId;
        viewId = ResourceIds.main_screen_toolbar;
        LinearLayout toolbarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (toolbarLayout != null) {
            viewId = ResourceIds.main_screen_recycler;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId);
            if (recyclerView != null) {
                viewId = ResourceIds.main_screen_header;
                RefreshLayout headerBinding = (RefreshLayout) ViewBindings.findChildViewById(rootView, viewId);
                if (headerBinding != null) {
                    viewId = ResourceIds.main_screen_state_container;
                    StateContainer stateContainer = (StateContainer) ViewBindings.findChildViewById(rootView, viewId);
                    if (stateContainer != null) {
                        viewId = ResourceIds.main_screen_item;
                        // The item container is kept as a plain View because only its own binding
                        // class reads its contents.
                        View itemView = ViewBindings.findChildViewById(rootView, viewId);
                        if (itemView != null) {
                            // Any failure inside the nested bind ends this bind too, before the
                            // left panel is searched.
                            MessageBannerBinding itemBinding = MessageBannerBinding.bind(itemView);
                            viewId = ResourceIds.main_screen_left_panel;
                            View leftPanelView = ViewBindings.findChildViewById(rootView, viewId);
                            if (leftPanelView != null) {
                                FooterBinding leftPanelBinding = FooterBinding.bind(leftPanelView);
                                viewId = ResourceIds.main_screen_right_panel;
                                View rightPanelView = ViewBindings.findChildViewById(rootView, viewId);
                                if (rightPanelView != null) {
                                    EmptyStateBinding rightPanelBinding = EmptyStateBinding.bind(rightPanelView);
                                    // The root is cast here without a lookup, so the overlay
                                    // cannot be missing. A root that is not a FrameLayout fails
                                    // with a ClassCastException at this point, before the bottom
                                    // bar and tab strip are searched.
                                    FrameLayout overlayLayout = (FrameLayout) rootView;
                                    viewId = ResourceIds.main_screen_bottom;
                                    LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
                                    if (bottomLayout != null) {
                                        viewId = ResourceIds.main_screen_tab_scroll;
                                        HorizontalScrollView tabScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, viewId);
                                        if (tabScroll != null) {
                                            return new MainScreenBinding((FrameLayout) rootView, toolbarLayout, recyclerView, headerBinding, stateContainer, itemBinding, leftPanelBinding, rightPanelBinding, overlayLayout, bottomLayout, tabScroll);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a lookup returned null; getResourceName turns the id left in viewId
        // into its full name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The view is created with parent's layout parameters but not attached. addView attaches it
     * only when attachToParent is true, which requires a non-null parent. This happens before
     * bind, so a view can be left in parent even when binding fails.
     */
    public static MainScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.main_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
