/*
 * Holds direct references to the views of the detail panel layout so callers can reach them
 * without repeated lookups. Both inflate paths inflate that layout and hand the root to bind. bind
 * looks up each required child by ID in a fixed order. It binds three included sub-layouts through
 * their own binding classes, then passes everything to the constructor. The first absent view ends
 * the sequence with a NullPointerException that names its resource. The root must be a
 * LinearLayout, and the same root object fills both rootView and contentPanel.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;
import app.ui.binding2.EmptyStateBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.altavik.zallerio.view.list.state.StateContainer;

/**
 * DetailPanel 的 ViewBinding。使用 [bind] 绑定现有 View。
 */
public final class DetailPanelBinding implements ViewBinding {
    /**
     * Root of the bound hierarchy, also returned by getRoot. bind casts the root to LinearLayout,
     * so a layout with a root of another type fails with a ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout bottomFrame;

    @NonNull
    public final ImageView bottomIcon;

    @NonNull
    public final LinearLayout bottomPanel;

    /**
     * Same object as rootView, because bind fills it by casting the root rather than by an ID
     * lookup.
     */
    @NonNull
    public final LinearLayout contentPanel;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final LinearLayout footerPanel;

    @NonNull
    public final FrameLayout header;

    @NonNull
    public final ImageView headerIcon;

    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final HorizontalScrollView tabScroll;

    @NonNull
    public final LinearLayout tabPanel;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final StateContainer stateContainer;

    /**
     * Built by passing the view found under the header-include ID to EmptyViewBinding.bind.
     */
    @NonNull
    public final EmptyViewBinding headerBinding;

    /**
     * Built by passing the view found under the filter-include ID to ErrorViewBinding.bind.
     */
    @NonNull
    public final ErrorViewBinding filterBinding;

    /**
     * Built by passing the view found under the detail-include ID to EmptyStateBinding.bind.
     */
    @NonNull
    public final EmptyStateBinding detailBinding;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final LinearLayout actionPanel;

    @NonNull
    public final ImageView actionIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView searchIcon;

    /**
     * Stores the views exactly as given. The parameter order differs from the field declaration
     * order, so bind must pass arguments in this exact sequence. Many parameters share a type
     * (several ImageViews, LinearLayouts and TextViews), so swapping two of them still compiles
     * but wires the wrong view to a field.
     */
    public DetailPanelBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout header,
            @NonNull ImageView headerIcon, @NonNull LinearLayout toolbar,
            @NonNull HorizontalScrollView tabScroll, @NonNull LinearLayout tabPanel,
            @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull LinearLayout contentPanel, @NonNull LinearLayout footerPanel,
            @NonNull ImageView backIcon, @NonNull LinearLayout actionPanel,
            @NonNull ImageView actionIcon, @NonNull TextView titleText,
            @NonNull ImageView searchIcon, @NonNull EditText searchInput,
            @NonNull TextView emptyText, @NonNull StateContainer stateContainer,
            @NonNull EmptyViewBinding headerBinding, @NonNull ErrorViewBinding filterBinding,
            @NonNull EmptyStateBinding detailBinding, @NonNull TextView countText,
            @NonNull LinearLayout bottomPanel, @NonNull FrameLayout bottomFrame,
            @NonNull ImageView bottomIcon) {
        this.rootView = rootView;
        this.header = header;
        this.headerIcon = headerIcon;
        this.toolbar = toolbar;
        this.tabScroll = tabScroll;
        this.tabPanel = tabPanel;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.contentPanel = contentPanel;
        this.footerPanel = footerPanel;
        this.backIcon = backIcon;
        this.actionPanel = actionPanel;
        this.actionIcon = actionIcon;
        this.titleText = titleText;
        this.searchIcon = searchIcon;
        this.searchInput = searchInput;
        this.emptyText = emptyText;
        this.stateContainer = stateContainer;
        this.headerBinding = headerBinding;
        this.filterBinding = filterBinding;
        this.detailBinding = detailBinding;
        this.countText = countText;
        this.bottomPanel = bottomPanel;
        this.bottomFrame = bottomFrame;
        this.bottomIcon = bottomIcon;
    }

    /**
     * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers need no
     * cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent, so the root is neither attached nor given layout params from a
     * parent.
     */
    @NonNull
    public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always runs with attachment off. The root is added to parent afterwards only when
     * attachToParent is true, so bind always works on the complete tree. When attachToParent is
     * true, parent must not be null, or the addView call throws a NullPointerException.
     */
    @NonNull
    public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ProjectLayoutResources.detailPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step assigns id before its lookup. When a lookup returns null and breaks out of
     * missingId, id still holds the ID that failed, and the code after the block reports it.
     * Lookups run in a fixed order, so only the first absent view is reported. For example, if
     * both the header and the bottom icon are missing, the message names the header's ID.
     */
    @NonNull
    public static DetailPanelBinding bind(@NonNull View rootView) {
        int id = ProjectIdMapResources.detailHeader;
        missingId: {
            FrameLayout header_1 = ViewBindings.findChildViewById(rootView, id);
            if (header_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailHeaderIcon;
            ImageView headerIcon_1 = ViewBindings.findChildViewById(rootView, id);
            if (headerIcon_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailToolbar;
            LinearLayout toolbar_1 = ViewBindings.findChildViewById(rootView, id);
            if (toolbar_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailTabScroll;
            HorizontalScrollView tabScroll_1 = ViewBindings.findChildViewById(rootView, id);
            if (tabScroll_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailTabPanel;
            LinearLayout tabPanel_1 = ViewBindings.findChildViewById(rootView, id);
            if (tabPanel_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailRecyclerView;
            RecyclerView recyclerView_1 = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailRefreshLayout;
            SmartRefreshLayout refreshLayout_1 = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout_1 == null) {
                break missingId;
            }
            // The content panel is the root itself, cast here before the footer lookup. A root
            // that is not a LinearLayout throws a ClassCastException at this point, after the
            // first seven lookups have succeeded.
            LinearLayout contentPanel_1 = (LinearLayout) rootView;
            id = ProjectIdMapResources.detailFooterPanel;
            LinearLayout footerPanel_1 = ViewBindings.findChildViewById(rootView, id);
            if (footerPanel_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailBackIcon;
            ImageView backIcon_1 = ViewBindings.findChildViewById(rootView, id);
            if (backIcon_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailActionPanel;
            LinearLayout actionPanel_1 = ViewBindings.findChildViewById(rootView, id);
            if (actionPanel_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailActionIcon;
            ImageView actionIcon_1 = ViewBindings.findChildViewById(rootView, id);
            if (actionIcon_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailTitleText;
            TextView titleText_1 = ViewBindings.findChildViewById(rootView, id);
            if (titleText_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailSearchIcon;
            ImageView searchIcon_1 = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailSearchInput;
            EditText searchInput_1 = ViewBindings.findChildViewById(rootView, id);
            if (searchInput_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailEmptyText;
            TextView emptyText_1 = ViewBindings.findChildViewById(rootView, id);
            if (emptyText_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailStateContainer;
            StateContainer stateContainer_1 = ViewBindings.findChildViewById(rootView, id);
            if (stateContainer_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailHeaderInclude;
            // The view with this ID is passed whole to EmptyViewBinding.bind. Anything that call throws is
            // outside the missingId handling and propagates unchanged.
            View included_header = ViewBindings.findChildViewById(rootView, id);
            if (included_header == null) {
                break missingId;
            }
            // The nested binding is built as soon as its include is found, before any later ID is
            // checked. A failure inside EmptyViewBinding.bind therefore surfaces before a view
            // missing further down, such as the count text.
            EmptyViewBinding headerBinding_1 = EmptyViewBinding.bind(included_header);
            id = ProjectIdMapResources.detailFilterInclude;
            View included_filter = ViewBindings.findChildViewById(rootView, id);
            if (included_filter == null) {
                break missingId;
            }
            // Same three steps as the header include: assign id, look up and null-check the view,
            // then bind it.
            ErrorViewBinding filterBinding_1 = ErrorViewBinding.bind(included_filter);
            id = ProjectIdMapResources.detailInclude;
            View included_detail = ViewBindings.findChildViewById(rootView, id);
            if (included_detail == null) {
                break missingId;
            }
            // Last of the three nested bindings; the remaining lookups are plain views again.
            EmptyStateBinding detailBinding_1 = EmptyStateBinding.bind(included_detail);
            id = ProjectIdMapResources.detailCountText;
            TextView countText_1 = ViewBindings.findChildViewById(rootView, id);
            if (countText_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailBottomPanel;
            LinearLayout bottomPanel_1 = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailBottomFrame;
            FrameLayout bottomFrame_1 = ViewBindings.findChildViewById(rootView, id);
            if (bottomFrame_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.detailBottomIcon;
            ImageView bottomIcon_1 = ViewBindings.findChildViewById(rootView, id);
            if (bottomIcon_1 == null) {
                break missingId;
            }
            // Reached only when every lookup has succeeded. The cast root is passed as rootView,
            // and contentPanel_1 is that same root object in a second position.
            return new DetailPanelBinding((LinearLayout) rootView, header_1, headerIcon_1, toolbar_1,
                    tabScroll_1, tabPanel_1, recyclerView_1, refreshLayout_1, contentPanel_1,
                    footerPanel_1, backIcon_1, actionPanel_1, actionIcon_1, titleText_1, searchIcon_1,
                    searchInput_1, emptyText_1, stateContainer_1, headerBinding_1, filterBinding_1,
                    detailBinding_1, countText_1, bottomPanel_1, bottomFrame_1, bottomIcon_1);
        }
        // Reached only through a break. id is the failing ID, and Resources.getResourceName turns
        // it into the package:type/entry name shown in the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
