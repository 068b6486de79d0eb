/*
 * Binds the multi-image layout, whose ConstraintLayout root mixes platform widgets with project
 * views for the watermark, the checkerboard and the loading placeholder. inflate builds the layout
 * from LayoutIds.multiImage and passes the root to bind. bind looks up twelve required children in
 * a fixed order and casts the root, then returns a holder of final fields. When a lookup returns
 * null, bind throws a NullPointerException naming that ID, so the first gap in lookup order is the
 * one reported.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.core.ui.loading.SkyImageLoadingPlaceholderView;
import com.altavik.core.ui.watermark.AiGeneratedWatermarkView;
import com.altavik.shared.artifact.design.MultiImageCheckerboardView;

/**
 * The holder never re-queries the tree; its fields keep pointing at whatever views bind found,
 * even if the hierarchy changes later.
 */
public final class MultiImageBinding implements ViewBinding {
    /**
     * Set from the root that bind receives; bind passes the same object as contentRoot, so both
     * fields refer to one view whenever the holder comes from bind.
     */
    public final ConstraintLayout rootLayout;

    public final AiGeneratedWatermarkView watermarkView;

    public final FrameLayout imageFrame;

    public final MultiImageCheckerboardView checkerboardView;

    public final ImageButton actionButton;

    public final TextView labelText;

    public final View overlay;

    public final ImageView imageView;

    public final SkyImageLoadingPlaceholderView placeholderView;

    public final FrameLayout loadingFrame;

    public final LinearLayout thumbnailLayout;

    public final HorizontalScrollView thumbnailScroll;

    /**
     * Not found by ID: bind fills it by casting the root view itself.
     */
    public final ConstraintLayout contentRoot;

    public final FrameLayout footerFrame;

    /**
     * Stores arguments unchecked. The three FrameLayouts (imageFrame, loadingFrame, footerFrame)
     * share a type, as do the two ConstraintLayouts, so a swap among them compiles and wires the
     * wrong view.
     */
    public MultiImageBinding(ConstraintLayout rootLayout, AiGeneratedWatermarkView watermarkView,
            FrameLayout imageFrame, MultiImageCheckerboardView checkerboardView,
            ImageButton actionButton, TextView labelText, View overlay, ImageView imageView,
            SkyImageLoadingPlaceholderView placeholderView, FrameLayout loadingFrame,
            LinearLayout thumbnailLayout, HorizontalScrollView thumbnailScroll,
            ConstraintLayout contentRoot, FrameLayout footerFrame) {
        this.rootLayout = rootLayout;
        this.watermarkView = watermarkView;
        this.imageFrame = imageFrame;
        this.checkerboardView = checkerboardView;
        this.actionButton = actionButton;
        this.labelText = labelText;
        this.overlay = overlay;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.loadingFrame = loadingFrame;
        this.thumbnailLayout = thumbnailLayout;
        this.thumbnailScroll = thumbnailScroll;
        this.contentRoot = contentRoot;
        this.footerFrame = footerFrame;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so that the layout root, not parent, reaches bind. Passing
     * parent still lets the inflater build layout params for that root; a null parent together
     * with attachToParent true throws from addView.
     */
    public static MultiImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.multiImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws, a root that was already added stays inside parent.
        return bind(root);
    }

    public static MultiImageBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // Every break jumps past the return to the throw after the block, with id still set to the
        // ID that was just tried. Example: with the placeholder and the footer frame both absent,
        // id holds multiImagePlaceholder at the break, so that name alone appears in the message.
        missingId: {
            id = ViewIds.multiImageWatermark;
            // The lookup result is cast to the declared local type, so a view of the wrong class
            // under this ID throws ClassCastException rather than the missing-view error.
            AiGeneratedWatermarkView watermarkView = ViewBindings.findChildViewById(rootView, id);
            if (watermarkView == null) {
                break missingId;
            }

            id = ViewIds.multiImageFrame;
            FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
            if (imageFrame == null) {
                break missingId;
            }

            id = ViewIds.multiImageCheckerboard;
            MultiImageCheckerboardView checkerboardView = ViewBindings.findChildViewById(rootView, id);
            if (checkerboardView == null) {
                break missingId;
            }

            id = ViewIds.multiImageActionButton;
            ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.multiImageLabelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewIds.multiImageOverlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = ViewIds.multiImageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.multiImagePlaceholder;
            SkyImageLoadingPlaceholderView placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView == null) {
                break missingId;
            }

            id = ViewIds.multiImageLoadingFrame;
            FrameLayout loadingFrame = ViewBindings.findChildViewById(rootView, id);
            if (loadingFrame == null) {
                break missingId;
            }

            id = ViewIds.multiImageThumbnailLayout;
            LinearLayout thumbnailLayout = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailLayout == null) {
                break missingId;
            }

            id = ViewIds.multiImageThumbnailScroll;
            HorizontalScrollView thumbnailScroll = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailScroll == null) {
                break missingId;
            }

            // This cast runs after eleven lookups and before the footerFrame lookup. A root that
            // is not a ConstraintLayout raises ClassCastException here, outside the missing-ID
            // path.
            ConstraintLayout contentRoot = (ConstraintLayout) rootView;

            id = ViewIds.multiImageFooterFrame;
            FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
            if (footerFrame == null) {
                break missingId;
            }

            // contentRoot is passed as both the first and the thirteenth argument, which makes
            // rootLayout and contentRoot the same object.
            return new MultiImageBinding(contentRoot, watermarkView, imageFrame, checkerboardView,
                    actionButton, labelText, overlay, imageView, placeholderView, loadingFrame,
                    thumbnailLayout, thumbnailScroll, contentRoot, footerFrame);
        }
        // getResourceName turns id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks any required child surfaces as an unchecked NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
