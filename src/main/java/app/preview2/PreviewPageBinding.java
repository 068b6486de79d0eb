/*
 * Gives typed access to the preview page layout. inflate builds the tree from LayoutIds.preview
 * and passes its root to bind. bind finds the image, overlay, skeleton and web container by id
 * beneath that root. It then packs them into one immutable binding, together with the root cast to
 * FrameLayout. The first lookup that returns null stops the search and is reported by resource
 * name.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.altavik.core.web.SkyWebContainer;
import com.altavik.shared.preview.internal.PreviewSkeletonView;

import app.preview.LayoutIds;
import app.preview.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 预览页布局：图片、WebContainer 与 skeleton 的静态 inflate/bind。
 */
public final class PreviewPageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final View overlay;

    @NonNull
    public final PreviewSkeletonView skeleton;

    @NonNull
    public final SkyWebContainer webContainer;

    public PreviewPageBinding(
            @NonNull FrameLayout root,
            @NonNull ImageView previewImage,
            @NonNull View overlay,
            @NonNull PreviewSkeletonView skeleton,
            @NonNull SkyWebContainer webContainer) {
        this.root = root;
        this.previewImage = previewImage;
        this.overlay = overlay;
        this.skeleton = skeleton;
        this.webContainer = webContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static PreviewPageBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets a non-null parent shape the layout params
        // without attaching. Attachment happens on the next lines instead, so parent must be
        // non-null when attachToParent is true, or the addView call throws NullPointerException.
        View root = inflater.inflate(LayoutIds.preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewPageBinding bind(@NonNull View rootView) {
        // id is set before each lookup to the view being searched, so after a break it identifies
        // the first missing view; views after it are not checked.
        int id;
        missingId:
        {
            id = ViewIds.previewImage;
            ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }
            id = ViewIds.overlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }
            id = ViewIds.skeleton;
            PreviewSkeletonView skeleton = (PreviewSkeletonView) ViewBindings.findChildViewById(rootView, id);
            if (skeleton == null) {
                break missingId;
            }
            id = ViewIds.webContainer;
            SkyWebContainer webContainer = (SkyWebContainer) ViewBindings.findChildViewById(rootView, id);
            if (webContainer == null) {
                break missingId;
            }

            // The root is cast only after all four children are found, so a root of another type
            // fails with ClassCastException, not with the missing-view message.
            return new PreviewPageBinding(
                    (FrameLayout) rootView, previewImage, overlay, skeleton, webContainer);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
