/*
 * Binds the main page layout. Its FrameLayout root holds a fragment container, a bottom bar, a
 * title TextView and three included layouts, each wrapped in its own binding. bind checks the IDs
 * in the order toolbar, bottom bar, side, fragment container, nav, title. It binds each include as
 * soon as it is found, and the first missing ID becomes a NullPointerException naming that ID.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

/**
 * MainPage 的 ViewBinding。使用 [bind] 绑定现有 View。
 */
public final class MainPageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * Binding of the included toolbar layout, built by ScrollTabsBinding.bind from the view under
     * the toolbar ID.
     */
    @NonNull
    public final ScrollTabsBinding toolbarBinding;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout bottomBar;

    /**
     * Binding of the included nav layout, built by ProjectMainNavBinding.bind.
     */
    @NonNull
    public final ProjectMainNavBinding navBinding;

    /**
     * Binding of the included side layout, built by ProjectMainSideBinding.bind.
     */
    @NonNull
    public final ProjectMainSideBinding sideBinding;

    /**
     * The parameter order differs from the field order: root, toolbar, bottom bar, side, fragment
     * container, nav, title. bind passes arguments in exactly this sequence.
     */
    public MainPageBinding(@NonNull FrameLayout rootView, @NonNull ScrollTabsBinding toolbarBinding,
            @NonNull LinearLayout bottomBar, @NonNull ProjectMainSideBinding sideBinding,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull ProjectMainNavBinding navBinding, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.toolbarBinding = toolbarBinding;
        this.bottomBar = bottomBar;
        this.sideBinding = sideBinding;
        this.fragmentContainer = fragmentContainer;
        this.navBinding = navBinding;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No single-argument overload exists here. Inflation runs unattached, and the root is added to
     * parent afterwards only if requested, so parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static MainPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ProjectLayoutResources.mainPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainPageBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a break it names the view that was absent.
        int id = ProjectIdMapResources.mainToolbar;
        missingId:
        {
            View included_toolbarId = ViewBindings.findChildViewById(rootView, id);
            if (included_toolbarId == null) {
                break missingId;
            }
            // The included view is handed to ScrollTabsBinding.bind before the next lookup. Anything that call
            // throws is not turned into the missing-view error below.
            ScrollTabsBinding toolbarBinding_1 = ScrollTabsBinding.bind(included_toolbarId);
            id = ProjectIdMapResources.mainBottomBar;
            LinearLayout bottomBar_1 = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.mainSide;
            View included_sideId = ViewBindings.findChildViewById(rootView, id);
            if (included_sideId == null) {
                break missingId;
            }
            // The side include is bound before the fragment container is looked up. An exception
            // from ProjectMainSideBinding.bind therefore surfaces before a missing fragment
            // container or title would be reported.
            ProjectMainSideBinding sideBinding_1 = ProjectMainSideBinding.bind(included_sideId);
            id = ProjectIdMapResources.mainFragmentContainer;
            FragmentContainerView fragmentContainer_1 = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer_1 == null) {
                break missingId;
            }
            id = ProjectIdMapResources.mainNav;
            View included_navId = ViewBindings.findChildViewById(rootView, id);
            if (included_navId == null) {
                break missingId;
            }
            // The nav include is bound before the final title lookup, so its failures take
            // precedence over a missing title.
            ProjectMainNavBinding navBinding_1 = ProjectMainNavBinding.bind(included_navId);
            id = ProjectIdMapResources.mainTitleText;
            TextView titleText_1 = ViewBindings.findChildViewById(rootView, id);
            if (titleText_1 == null) {
                break missingId;
            }
            // The root is cast to FrameLayout only after all six lookups succeed.
            return new MainPageBinding((FrameLayout) rootView, toolbarBinding_1, bottomBar_1,
                    sideBinding_1, fragmentContainer_1, navBinding_1, titleText_1);
        }
        // Reached only through a break. The failing id is resolved to its resource name for the
        // message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
