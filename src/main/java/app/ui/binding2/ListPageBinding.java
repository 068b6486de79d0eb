/*
 * Binds the list page layout. Its FrameLayout root holds a create-button image, a RecyclerView, a
 * refresh layout, a state container and three included sub-layouts. bind resolves these by ID in a
 * fixed order and hands each included view to its own binding class as soon as it is found. It
 * stops at the first absent ID with a NullPointerException naming that ID. Only the three-argument
 * inflate exists, so callers must pass a parent or null explicitly.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;
import app.ui.binding2.EmptyStateBinding;
import app.ui.binding2.ErrorStateBinding;
import app.ui.binding2.SimpleTextBinding;

import com.altavik.zallerio.view.list.state.StateContainer;

/**
 * ListPage 的 ViewBinding。使用 [bind] 绑定现有 View。
 */
public final class ListPageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView projectCreateButton;

    @NonNull
    public final RecyclerView projectRecyclerView;

    /**
     * Typed as the RefreshLayout interface; the lookup result for the refresh-layout ID is
     * assigned to it directly.
     */
    @NonNull
    public final RefreshLayout pullBinding;

    @NonNull
    public final StateContainer projectStateContainer;

    /**
     * Wraps the view under the list header ID through SimpleTextBinding.bind. That view must
     * therefore be a FrameLayout containing the simple-text TextView.
     */
    @NonNull
    public final SimpleTextBinding headerBinding;

    /**
     * Filled from the view under the list footer ID, bound through ErrorStateBinding.bind.
     */
    @NonNull
    public final ErrorStateBinding errorBinding;

    @NonNull
    public final EmptyStateBinding emptyBinding;

    /**
     * Parameters follow the field declaration order, and bind passes them positionally in that
     * order.
     */
    public ListPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView projectCreateButton,
            @NonNull RecyclerView projectRecyclerView, @NonNull RefreshLayout pullBinding,
            @NonNull StateContainer projectStateContainer, @NonNull SimpleTextBinding headerBinding,
            @NonNull ErrorStateBinding errorBinding, @NonNull EmptyStateBinding emptyBinding) {
        this.rootView = rootView;
        this.projectCreateButton = projectCreateButton;
        this.projectRecyclerView = projectRecyclerView;
        this.pullBinding = pullBinding;
        this.projectStateContainer = projectStateContainer;
        this.headerBinding = headerBinding;
        this.errorBinding = errorBinding;
        this.emptyBinding = emptyBinding;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, then adds the root to parent only if attachToParent is true, which
        // requires a non-null parent.
        View root = inflater.inflate(ProjectLayoutResources.listPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View rootView) {
        // id always holds the ID being looked up. A null result breaks out of missingId with the
        // failing ID still in id, for use in the message.
        int id = ProjectIdMapResources.listIcon;
        missingId:
        {
            ImageView icon_1 = ViewBindings.findChildViewById(rootView, id);
            if (icon_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.listRecyclerView;
            RecyclerView list_1 = ViewBindings.findChildViewById(rootView, id);
            if (list_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.listRefreshLayout;
            RefreshLayout pullBinding_1 = ViewBindings.findChildViewById(rootView, id);
            if (pullBinding_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.listStateContainer;
            StateContainer stateContainer_1 = ViewBindings.findChildViewById(rootView, id);
            if (stateContainer_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.listHeader;
            View included_headerId = ViewBindings.findChildViewById(rootView, id);
            if (included_headerId == null) {
                break missingId;
            }
            // If the included header lacks its TextView, SimpleTextBinding.bind throws its own
            // NullPointerException naming the inner text ID, not the list header ID. In that case
            // the footer and empty lookups never run.
            SimpleTextBinding headerBinding_1 = SimpleTextBinding.bind(included_headerId);
            id = ProjectIdMapResources.listFooter;
            View included_footerId = ViewBindings.findChildViewById(rootView, id);
            if (included_footerId == null) {
                break missingId;
            }
            // The local built from the footer include becomes the errorBinding field, through the
            // sixth constructor argument.
            ErrorStateBinding footerBinding_1 = ErrorStateBinding.bind(included_footerId);
            id = ProjectIdMapResources.listEmpty;
            View included_emptyId = ViewBindings.findChildViewById(rootView, id);
            if (included_emptyId == null) {
                break missingId;
            }
            EmptyStateBinding emptyBinding_1 = EmptyStateBinding.bind(included_emptyId);
            // The root is cast to FrameLayout only here, so a root of the wrong type fails only
            // after every child and include has been found.
            return new ListPageBinding((FrameLayout) rootView, icon_1, list_1, pullBinding_1,
                    stateContainer_1, headerBinding_1, footerBinding_1, emptyBinding_1);
        }
        // Reached only through a break, with id holding the first ID whose view was absent.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
