/*
 * Holds final references to a FrameLayout-rooted preview made of a title, a skeleton view and a
 * web view container. inflate builds LayoutIds.artifactWebPreview and calls bind, which resolves
 * the three children by their ViewIds.webPreview ids in order and throws on the first missing one.
 * The constructor stores the views with no checks.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.shared.artifact.family.widget.ArtifactWebViewContainer;
import com.altavik.shared.artifact.internal.ArtifactSkeletonView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArtifactWebPreviewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ArtifactSkeletonView skeletonView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ArtifactWebViewContainer webViewContainer;

    /**
     * The title comes before the skeleton here, while the fields list the skeleton first. Callers
     * must follow this parameter order, though mismatched types would not compile.
     */
    public ArtifactWebPreviewBinding(@NonNull FrameLayout rootView,
            @NonNull TextView titleText, @NonNull ArtifactSkeletonView skeletonView,
            @NonNull ArtifactWebViewContainer webViewContainer) {
        this.rootView = rootView;
        this.skeletonView = skeletonView;
        this.titleText = titleText;
        this.webViewContainer = webViewContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the title, the skeleton and the container in that order, breaking at the first null
     * with id left on it. For example, a layout lacking the skeleton throws with
     * ViewIds.webPreviewSkeleton's name, and the title already found is discarded. A child or root
     * of another class fails its cast with ClassCastException instead.
     */
    public static ArtifactWebPreviewBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = ViewIds.webPreviewTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.webPreviewSkeleton;
            ArtifactSkeletonView skeletonView = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonView == null) {
                break missingId;
            }

            id = ViewIds.webPreviewContainer;
            ArtifactWebViewContainer webViewContainer = (ArtifactWebViewContainer) ViewBindings.findChildViewById(view, id);
            if (webViewContainer == null) {
                break missingId;
            }

            return new ArtifactWebPreviewBinding((FrameLayout) view, titleText, skeletonView, webViewContainer);
        }
        // Runs only after a break, building the message from the failed id's resource name.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflation leaves the view unattached; it is added to parent only when attachToRoot is true,
     * which then needs a non-null parent.
     */
    public static ArtifactWebPreviewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        View root = inflater.inflate(LayoutIds.artifactWebPreview, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

}
