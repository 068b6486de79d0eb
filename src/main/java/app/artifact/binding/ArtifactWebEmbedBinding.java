/*
 * Holds final references to a small FrameLayout-rooted layout made of a divider, a skeleton view
 * and a web container. inflate builds LayoutIds.artifactWebEmbed and calls bind, which finds the
 * three children by their ViewIds.webEmbed ids and throws naming the first one absent.
 * ArtifactWebDetailBinding looks up these same three ids inside its own layout.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.core.web.SkyWebContainer;
import com.altavik.shared.artifact.internal.ArtifactSkeletonView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArtifactWebEmbedBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ArtifactSkeletonView skeletonView;

    @NonNull
    public final SkyWebContainer webContainer;

    @NonNull
    public final View viewDivider;

    public ArtifactWebEmbedBinding(@NonNull FrameLayout rootView, @NonNull View viewDivider,
            @NonNull ArtifactSkeletonView skeletonView, @NonNull SkyWebContainer webContainer) {
        this.rootView = rootView;
        this.skeletonView = skeletonView;
        this.webContainer = webContainer;
        this.viewDivider = viewDivider;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Checks the divider, the skeleton and the web container in that order. id keeps the value of
     * the lookup that failed, so if only the divider exists the message names
     * ViewIds.webEmbedSkeleton. The root is cast to FrameLayout only after all three are found.
     */
    public static ArtifactWebEmbedBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = ViewIds.webEmbedDivider;
            View viewDivider = ViewBindings.findChildViewById(view, id);
            if (viewDivider == null) {
                break missingId;
            }

            id = ViewIds.webEmbedSkeleton;
            ArtifactSkeletonView skeletonView = (ArtifactSkeletonView) ViewBindings.findChildViewById(view, id);
            if (skeletonView == null) {
                break missingId;
            }

            id = ViewIds.webEmbedContainer;
            SkyWebContainer webContainer = (SkyWebContainer) ViewBindings.findChildViewById(view, id);
            if (webContainer == null) {
                break missingId;
            }

            return new ArtifactWebEmbedBinding((FrameLayout) view, viewDivider, skeletonView, webContainer);
        }
        // Reached only through a break. getResourceName turns the failed id into its resource name
        // for the message.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Adds the view to parent by hand only when attachToRoot is true, so parent must be non-null
     * in that case. bind runs after the add.
     */
    public static ArtifactWebEmbedBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot) {
        View root = inflater.inflate(LayoutIds.artifactWebEmbed, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

}
