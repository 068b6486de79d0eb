/*
 * Binds the frame container layout. inflate produces the root, and bind finds its single child by
 * ID. When that child is absent, bind throws a NullPointerException naming the ID.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

/**
 * FrameContainer 的 ViewBinding。使用 [bind] 绑定现有 View。
 */
public final class FrameContainerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Same object as rootView, because bind passes the cast root for both.
     */
    @NonNull
    public final FrameLayout wrapper;

    @NonNull
    public final FrameLayout child;

    /**
     * The arguments go rootView, child, wrapper, which is not the field order, so positional calls
     * must follow this list.
     */
    public FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout child,
            @NonNull FrameLayout wrapper) {
        this.rootView = rootView;
        this.child = child;
        this.wrapper = wrapper;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, then adds the root to parent only when asked. parent must be
        // non-null in that case.
        View root = inflater.inflate(ProjectLayoutResources.frameContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View rootView) {
        // The root is cast to FrameLayout only after the child is found, so a root of another type
        // throws a ClassCastException, not the missing-view error.
        int id = ProjectIdMapResources.frameChild;
        FrameLayout child = ViewBindings.findChildViewById(rootView, id);
        if (child == null) {


            // 如果找不到ID符合的控件则抛出异常
            // 通过 View 的资源解析到资源名称
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // 一切正常，完成绑定
        return new FrameContainerBinding((FrameLayout) rootView, child, (FrameLayout) rootView);
    }
}
