/*
 * Binds a photo viewer layout whose root is a FrameLayout holding a watermark view, a separator,
 * an inner container and a PhotoView. inflate inflates the layout without attaching, optionally
 * adds it to parent, then calls bind. bind looks up the four children in order and either builds
 * the binding or throws a NullPointerException naming the first absent id.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavik.core.ui.watermark.AiGeneratedWatermarkView;

import io.getstream.photoview.PhotoView;

public final class PhotoViewerBinding implements androidx.viewbinding.ViewBinding {

    public final FrameLayout root;

    public final AiGeneratedWatermarkView watermark;
    /**
     * Typed as plain View, so bind accepts any view class under this id and does no cast for it.
     */
    public final View separator;
    public final FrameLayout container;
    public final PhotoView photoView;

    public PhotoViewerBinding(
            FrameLayout root,
            AiGeneratedWatermarkView watermark,
            View separator,
            FrameLayout container,
            PhotoView photoView) {
        this.root = root;
        this.watermark = watermark;
        this.separator = separator;
        this.container = container;
        this.photoView = photoView;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return this.root;
    }

    public static PhotoViewerBinding bind(View view) {

        int id;
        missingId:
        {
            final AiGeneratedWatermarkView watermarkView = (AiGeneratedWatermarkView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.photoViewerWatermark);
            if (watermarkView != null) {
                final View separatorView = androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.photoViewerSeparator);
                if (separatorView != null) {
                    final FrameLayout containerView = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.photoViewerContainer);
                    if (containerView != null) {
                        // Only reached when watermark, separator and container are all found; if
                        // just the photo is absent, id becomes photoViewerPhoto and the shared
                        // throw names it.
                        final PhotoView photoViewView = (PhotoView) androidx.viewbinding.ViewBindings.findChildViewById(view, app.artifact.ViewIds.photoViewerPhoto);
                        if (photoViewView != null) {
                            return new PhotoViewerBinding(
                                    (FrameLayout) view,
                                    watermarkView,
                                    separatorView,
                                    containerView,
                                    photoViewView);
                        }
                        id = app.artifact.ViewIds.photoViewerPhoto;
                    } else {
                        id = app.artifact.ViewIds.photoViewerContainer;
                    }
                } else {
                    id = app.artifact.ViewIds.photoViewerSeparator;
                }
            } else {
                id = app.artifact.ViewIds.photoViewerWatermark;
            }
            break missingId;
        }
        // Runs only after the break; id holds the first absent child, and getResourceName turns it
        // into the readable name in the message.
        final String missingName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    public static PhotoViewerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false means the returned view is the layout's own
        // FrameLayout root, which bind then casts; with true the inflater would return parent
        // instead.
        final View root = inflater.inflate(app.artifact.LayoutIds.photoViewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
