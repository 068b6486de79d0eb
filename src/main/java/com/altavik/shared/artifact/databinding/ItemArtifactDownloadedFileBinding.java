/*
 * Binds one downloaded file row: a LinearLayout root holding an icon, title and subtitle texts, a
 * progress bar, a share icon and a spacer view. inflate creates the row and hands it to bind,
 * which resolves the six children in a fixed order and throws with the resource name of the first
 * one missing. Row code then works on the public fields directly, and on the root through getRoot.
 */
package com.altavik.shared.artifact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/item_artifact_downloaded_file.xml
 */
public final class ItemArtifactDownloadedFileBinding implements ViewBinding {
    /**
     * bind casts the row root to LinearLayout, so a different root type fails with a
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final ImageView artifactDownloadedFileIcon;
    public final TextView subtitle;
    public final TextView title;
    public final ProgressBar artifactDownloadedFileProgress;
    public final ImageView artifactDownloadedFileShare;
    /**
     * Typed as plain View, so a view of any type with this id binds.
     */
    public final View artifactDownloadedFileActionSpacer;

    private ItemArtifactDownloadedFileBinding(LinearLayout rootView, ImageView artifactDownloadedFileIcon, TextView subtitle, TextView title, ProgressBar artifactDownloadedFileProgress, ImageView artifactDownloadedFileShare, View artifactDownloadedFileActionSpacer) {
        this.rootView = rootView;
        this.artifactDownloadedFileIcon = artifactDownloadedFileIcon;
        this.subtitle = subtitle;
        this.title = title;
        this.artifactDownloadedFileProgress = artifactDownloadedFileProgress;
        this.artifactDownloadedFileShare = artifactDownloadedFileShare;
        this.artifactDownloadedFileActionSpacer = artifactDownloadedFileActionSpacer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemArtifactDownloadedFileBinding inflate(LayoutInflater inflater) {
        // With no parent the row is not attached anywhere.
        return inflate(inflater, null, false);
    }

    public static ItemArtifactDownloadedFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so the view returned is always the row's own root.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.item_artifact_downloaded_file, parent, false);
        if (attachToParent) {
            // Added by hand after inflating, so bind still works on the row root rather than on
            // the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemArtifactDownloadedFileBinding bind(View rootView) {
        // Tracks the id being looked up, for the error message if a lookup fails.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_file_icon;
            ImageView artifactDownloadedFileIcon = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFileIcon == null) break missingId;
            // The title and subtitle use plain ids; the lookup runs under this row's root, so only
            // views inside the row bind.
            id = com.fenvetra.tiangong.R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) break missingId;
            id = com.fenvetra.tiangong.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) break missingId;
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_file_progress;
            ProgressBar artifactDownloadedFileProgress = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFileProgress == null) break missingId;
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_file_share;
            ImageView artifactDownloadedFileShare = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFileShare == null) break missingId;
            id = com.fenvetra.tiangong.R.id.artifact_downloaded_file_action_spacer;
            View artifactDownloadedFileActionSpacer = ViewBindings.findChildViewById(rootView, id);
            if (artifactDownloadedFileActionSpacer == null) break missingId;
            // Constructed only once all six views are present.
            return new ItemArtifactDownloadedFileBinding((LinearLayout) rootView, artifactDownloadedFileIcon, subtitle, title, artifactDownloadedFileProgress, artifactDownloadedFileShare, artifactDownloadedFileActionSpacer);
        }
        // Turns the id of the first missing view into its resource name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
