/*
 * Holds typed references to every view of the chat panel layout, made in one of two ways: inflate
 * creates LayoutIds.chatPanel and hands the new view to bind, while bind alone wires up a view
 * tree that already exists. bind looks up each required child by its ViewIds entry in a fixed
 * order, casts the root to LinearLayout, and turns the included header into a SkillDetailBinding.
 * Only when every lookup succeeds does it call the constructor. A missing child stops the chain at
 * the first gap and throws, so a partly filled binding is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.home.input.LayoutIds;
import app.home.input.ViewIds;

/**
 * Every field is final and set once in the constructor, so re-inflating the layout calls for a new
 * binding rather than updating this one.
 */
public final class ChatPanelBinding implements ViewBinding {
    public final ImageView backImage;
    public final EditText searchInput;
    public final ImageView closeIcon;
    public final LinearLayout emptyContainer;
    public final ImageView emptyIcon;
    public final TextView emptyText;
    /**
     * bind passes the same root view here as for rootLayout, so both fields point to one object,
     * and changes made through either one affect the whole panel root.
     */
    public final LinearLayout footerContainer;
    public final FrameLayout overlayFrame;
    public final NestedScrollView scrollView;
    public final FrameLayout contentFrame;
    public final LinearLayout filterContainer;
    public final ImageView menuIcon;
    public final TextView countText;
    public final LinearLayout listContainer;
    /**
     * Returned by getRoot; bind fills it with the view it was given, cast to LinearLayout.
     */
    public final LinearLayout rootLayout;
    public final LinearLayout bottomBar;
    public final LinearLayout tabContainer;
    public final HorizontalScrollView toolbarScroll;
    public final TextView hintText;
    /**
     * Typed only as View, so bind accepts whatever view class the layout declares under this id.
     */
    public final View divider;
    public final SmartRefreshLayout refreshLayout;
    public final TextView titleText;
    /**
     * Not a plain view but a nested binding, built by SkillDetailBinding.bind from the child found
     * under ViewIds.chatHeader.
     */
    public final SkillDetailBinding headerBinding;
    public final LinearLayout actionContainer;
    public final ProgressBar progressBar;

    /**
     * Stores each argument as given, with no null or type checks; only bind guarantees non-null
     * values, so a direct caller must supply all twenty-four views and the header binding. The
     * parameter order differs from the field order, so match arguments by position against this
     * list, not against the field declarations.
     */
    public ChatPanelBinding(
            LinearLayout rootLayout,
            ImageView backImage,
            HorizontalScrollView toolbarScroll,
            LinearLayout tabContainer,
            ImageView menuIcon,
            View divider,
            TextView titleText,
            FrameLayout contentFrame,
            LinearLayout bottomBar,
            FrameLayout overlayFrame,
            ProgressBar progressBar,
            SkillDetailBinding headerBinding,
            SmartRefreshLayout refreshLayout,
            LinearLayout listContainer,
            NestedScrollView scrollView,
            ImageView emptyIcon,
            LinearLayout emptyContainer,
            TextView emptyText,
            ImageView closeIcon,
            EditText searchInput,
            LinearLayout filterContainer,
            TextView countText,
            LinearLayout footerContainer,
            LinearLayout actionContainer,
            TextView hintText
    ) {
        this.rootLayout = rootLayout;
        this.backImage = backImage;
        this.toolbarScroll = toolbarScroll;
        this.tabContainer = tabContainer;
        this.menuIcon = menuIcon;
        this.divider = divider;
        this.titleText = titleText;
        this.contentFrame = contentFrame;
        this.bottomBar = bottomBar;
        this.overlayFrame = overlayFrame;
        this.progressBar = progressBar;
        this.headerBinding = headerBinding;
        this.refreshLayout = refreshLayout;
        this.listContainer = listContainer;
        this.scrollView = scrollView;
        this.emptyIcon = emptyIcon;
        this.emptyContainer = emptyContainer;
        this.emptyText = emptyText;
        this.closeIcon = closeIcon;
        this.searchInput = searchInput;
        this.filterContainer = filterContainer;
        this.countText = countText;
        this.footerContainer = footerContainer;
        this.actionContainer = actionContainer;
        this.hintText = hintText;
    }

    /**
     * Satisfies ViewBinding; for a binding made by bind this is the very view that was passed in.
     */
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false even when the caller asks to attach, so the inflater
     * returns the new panel view rather than the parent. Passing root still lets the inflater
     * build layout params for that parent. When attachToRoot is true the view is added afterwards,
     * and root must then be non-null or addView throws a NullPointerException.
     */
    public static ChatPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(LayoutIds.chatPanel, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        // Binds the inflated panel itself, not root, so getRoot returns the new view whether or
        // not it was attached.
        return bind(view);
    }

    /**
     * Before each search the code stores the id it is about to look up in id, so when a lookup
     * returns null the throw at the end names exactly that view. ViewBindings.findChildViewById
     * searches below rootView, not rootView itself, which is why the root is taken by a cast
     * instead of a lookup.
     */
    public static ChatPanelBinding bind(View rootView) {
        // The order affects only error reporting: if several children are missing, the exception
        // names the earliest one in this chain, so a layout lacking both the back image and the
        // hint text reports the back image.
        int id = ViewIds.chatBackImage;
        ImageView backImage = ViewBindings.findChildViewById(rootView, id);
        if (backImage != null) {
            id = ViewIds.chatToolbarScroll;
            HorizontalScrollView toolbarScroll = ViewBindings.findChildViewById(rootView, id);
            if (toolbarScroll != null) {
                id = ViewIds.chatTabContainer;
                LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
                if (tabContainer != null) {
                    id = ViewIds.chatMenuIcon;
                    ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
                    if (menuIcon != null) {
                        id = ViewIds.chatDivider;
                        View divider = ViewBindings.findChildViewById(rootView, id);
                        if (divider != null) {
                            id = ViewIds.chatTitleText;
                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = ViewIds.chatContentFrame;
                                FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
                                if (contentFrame != null) {
                                    id = ViewIds.chatBottomBar;
                                    LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
                                    if (bottomBar != null) {
                                        id = ViewIds.chatOverlayFrame;
                                        FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
                                        if (overlayFrame != null) {
                                            id = ViewIds.chatProgressBar;
                                            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                            if (progressBar != null) {
                                                id = ViewIds.chatHeader;
                                                // The header is found as a plain View and then
                                                // passed to SkillDetailBinding.bind. Any exception
                                                // thrown by that call propagates straight out of
                                                // this method, bypassing the missing-view message
                                                // below.
                                                View headerBinding = ViewBindings.findChildViewById(rootView, id);
                                                if (headerBinding != null) {
                                                    SkillDetailBinding binding = SkillDetailBinding.bind(headerBinding);
                                                    id = ViewIds.chatRefreshLayout;
                                                    SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (refreshLayout != null) {
                                                        id = ViewIds.chatListContainer;
                                                        LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
                                                        if (listContainer != null) {
                                                            id = ViewIds.chatScrollView;
                                                            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                                            if (scrollView != null) {
                                                                id = ViewIds.chatEmptyIcon;
                                                                ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
                                                                if (emptyIcon != null) {
                                                                    id = ViewIds.chatEmptyContainer;
                                                                    LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
                                                                    if (emptyContainer != null) {
                                                                        id = ViewIds.chatEmptyText;
                                                                        TextView emptyText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (emptyText != null) {
                                                                            id = ViewIds.chatCloseIcon;
                                                                            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
                                                                            if (closeIcon != null) {
                                                                                id = ViewIds.chatSearchInput;
                                                                                EditText searchInput = ViewBindings.findChildViewById(rootView, id);
                                                                                if (searchInput != null) {
                                                                                    id = ViewIds.chatFilterContainer;
                                                                                    LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (filterContainer != null) {
                                                                                        id = ViewIds.chatCountText;
                                                                                        TextView countText = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (countText != null) {
                                                                                            // The cast comes only after twenty-one lookups have
                                                                                            // succeeded, so a root that is not a LinearLayout
                                                                                            // fails here with a ClassCastException rather than
                                                                                            // with the missing-view error. The same object later
                                                                                            // fills both rootLayout and footerContainer.
                                                                                            LinearLayout footerContainer = (LinearLayout) rootView;
                                                                                            id = ViewIds.chatActionContainer;
                                                                                            LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (actionContainer != null) {
                                                                                                id = ViewIds.chatHintText;
                                                                                                TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                // Only this innermost branch returns; every other
                                                                                                // path falls through to the throw.
                                                                                                if (hintText != null) {
                                                                                                    // Arguments follow the constructor's parameter
                                                                                                    // order; footerContainer appears twice, first in the
                                                                                                    // root slot and again in the footer slot.
                                                                                                    return new ChatPanelBinding(
                                                                                                            footerContainer,
                                                                                                            backImage,
                                                                                                            toolbarScroll,
                                                                                                            tabContainer,
                                                                                                            menuIcon,
                                                                                                            divider,
                                                                                                            titleText,
                                                                                                            contentFrame,
                                                                                                            bottomBar,
                                                                                                            overlayFrame,
                                                                                                            progressBar,
                                                                                                            binding,
                                                                                                            refreshLayout,
                                                                                                            listContainer,
                                                                                                            scrollView,
                                                                                                            emptyIcon,
                                                                                                            emptyContainer,
                                                                                                            emptyText,
                                                                                                            closeIcon,
                                                                                                            searchInput,
                                                                                                            filterContainer,
                                                                                                            countText,
                                                                                                            footerContainer,
                                                                                                            actionContainer,
                                                                                                            hintText
                                                                                                    );
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. id still holds that lookup's resource id,
        // and getResourceName turns it into a readable name of the form package:id/entry for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
