/*
 * Binds the downloaded files layout: its root frame and four children, the recycler, the loading
 * spinner, and the error and empty texts. inflate builds the view tree and passes it to bind,
 * which looks up each child by id in a fixed order and throws as soon as one is missing. Callers
 * then reach the children through the public final fields and the root through getRoot.
 */
package com.altavik.shared.artifact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/artifact_downloaded_files.xml
 */
public final class ArtifactDownloadedFilesBinding implements ViewBinding {
    /**
     * bind casts the root to FrameLayout, so a layout with another root type fails with a
     * ClassCastException.
     */
    private final FrameLayout rootView;

    public final RecyclerView artifactDownloadedFilesRecycler;
    public final ProgressBar artifactDownloadedFilesLoading;
    public final TextView artifactDownloadedFilesError;
    public final TextView artifactDownloadedFilesEmpty;

    private ArtifactDownloadedFilesBinding(FrameLayout rootView, RecyclerView artifactDownloadedFilesRecycler, ProgressBar artifactDownloadedFilesLoading, TextView artifactDownloadedFilesError, TextView artifactDownloadedFilesEmpty) {
        this.rootView = rootView;
        this.artifactDownloadedFilesRecycler = artifactDownloadedFilesRecycler;
        this.artifactDownloadedFilesLoading = artifactDownloadedFilesLoading;
        this.artifactDownloadedFilesError = artifactDownloadedFilesError;
        this.artifactDownloadedFilesEmpty = artifactDownloadedFilesEmpty;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ArtifactDownloadedFilesBinding inflate(LayoutInflater inflater) {
        // With no parent the root is not attached anywhere.
        return inflate(inflater, null, false);
    }

    public static ArtifactDownloadedFilesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and the root is added by hand afterwards, so bind
        // always receives the layout's own root rather than the parent.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.artifact_downloaded_files, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ArtifactDownloadedFilesBinding bind(View rootView) {
        // Holds the id looked up last, so after a break it names the view that was not found.
        int id = 0;
        // Each null lookup breaks out of this labelled block; leaving it that way means a view was
        // missing.
        missingId: {
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_files_recycler;
            RecyclerView artifactDownloadedFilesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFilesRecycler == null) break missingId;
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_files_loading;
            ProgressBar artifactDownloadedFilesLoading = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFilesLoading == null) break missingId;
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_files_error;
            TextView artifactDownloadedFilesError = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFilesError == null) break missingId;
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_files_empty;
            TextView artifactDownloadedFilesEmpty = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFilesEmpty == null) break missingId;
            // Reached only when all four views were found.
            return new ArtifactDownloadedFilesBinding((FrameLayout) rootView, artifactDownloadedFilesRecycler, artifactDownloadedFilesLoading, artifactDownloadedFilesError, artifactDownloadedFilesEmpty);
        }
        // The message carries the full resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
