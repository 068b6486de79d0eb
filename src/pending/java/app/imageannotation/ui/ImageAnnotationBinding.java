/*
 * Binds the image-annotation layout's root and its 36 child views into final fields, so callers
 * get typed references instead of repeating lookups. inflate builds the layout from
 * ImageAnnotationLayoutIds and passes it to bind. bind then looks up every child by its
 * ImageAnnotationViewIds id in a fixed sequence and builds the binding only when all of them are
 * found. A single missing view stops binding with a NullPointerException that names that view's
 * resource.
 */
package app.imageannotation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavik.feature.image_annotation.ImageAnnotationInputFlowView;
import com.altavik.feature.image_annotation.ImageAnnotationRootLayout;
import com.altavik.shared.input.VoiceWaveformView;

import imageannotation.model.ImageAnnotationLayoutIds;
import imageannotation.model.ImageAnnotationViewIds;

import io.getstream.photoview.PhotoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageAnnotationBinding implements ViewBinding {
    /**
     * The inflated layout itself, cast from the view given to bind rather than found by id.
     * getRoot returns it.
     */
    public final ImageAnnotationRootLayout root;
    /**
     * Child views found under root. When the binding comes from bind, each of them is non-null,
     * because any missing one stops construction.
     */
    public final ImageView headerIcon;
    public final ImageView attachIcon;
    public final ImageView clearIcon;
    public final ImageView sendIcon;
    public final ImageView previewIcon;
    public final ImageView toolIcon;
    public final ImageView closeIcon;
    public final ImageView voiceIcon;

    public final LinearLayout titleRow;
    public final LinearLayout toolbarRow;
    public final LinearLayout inputRow;
    public final LinearLayout bottomRow;
    public final LinearLayout optionsRow;
    public final LinearLayout actionRow;
    public final LinearLayout previewRow;
    public final LinearLayout voiceRow;
    public final LinearLayout loadingRow;

    public final FrameLayout contentFrame;
    public final FrameLayout inputFrame;
    public final FrameLayout overlayFrame;
    public final FrameLayout photoFrame;
    public final FrameLayout previewFrame;
    public final FrameLayout panelFrame;
    public final FrameLayout toolFrame;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView hintText;
    public final TextView countText;
    public final TextView errorText;
    public final TextView emptyText;
    public final TextView voiceText;
    public final TextView loadingText;

    public final ImageAnnotationInputFlowView inputFlowView;
    public final PhotoView photoView;
    public final ProgressBar progressBar;
    public final VoiceWaveformView voiceWaveformView;

    /**
     * Parameter order follows the lookup order in bind, not the field grouping by type. bind
     * passes its arguments by position, so any reordering here must be mirrored there.
     * Neighbouring parameters of the same type, such as headerIcon and sendIcon, would silently
     * swap views if mismatched, and the compiler cannot catch that. No null checks happen here, so
     * direct callers lose the guarantee that bind gives.
     */
    public ImageAnnotationBinding(
            ImageAnnotationRootLayout root,
            ImageView headerIcon,
            ImageView sendIcon,
            TextView titleText,
            LinearLayout titleRow,
            TextView subtitleText,
            TextView hintText,
            LinearLayout toolbarRow,
            ImageView attachIcon,
            LinearLayout inputRow,
            TextView countText,
            TextView errorText,
            TextView emptyText,
            FrameLayout contentFrame,
            LinearLayout bottomRow,
            LinearLayout optionsRow,
            FrameLayout inputFrame,
            ImageAnnotationInputFlowView inputFlowView,
            ImageView clearIcon,
            FrameLayout overlayFrame,
            LinearLayout actionRow,
            PhotoView photoView,
            FrameLayout photoFrame,
            FrameLayout previewFrame,
            FrameLayout panelFrame,
            ImageView previewIcon,
            LinearLayout previewRow,
            ImageView toolIcon,
            ImageView closeIcon,
            FrameLayout toolFrame,
            ImageView voiceIcon,
            LinearLayout voiceRow,
            TextView voiceText,
            LinearLayout loadingRow,
            ProgressBar progressBar,
            TextView loadingText,
            VoiceWaveformView voiceWaveformView
    ) {
        // Assignments are grouped by view type. Their order does not matter, since each one only
        // stores a reference.
        this.root = root;
        this.headerIcon = headerIcon;
        this.attachIcon = attachIcon;
        this.clearIcon = clearIcon;
        this.sendIcon = sendIcon;
        this.previewIcon = previewIcon;
        this.toolIcon = toolIcon;
        this.closeIcon = closeIcon;
        this.voiceIcon = voiceIcon;

        this.titleRow = titleRow;
        this.toolbarRow = toolbarRow;
        this.inputRow = inputRow;
        this.bottomRow = bottomRow;
        this.optionsRow = optionsRow;
        this.actionRow = actionRow;
        this.previewRow = previewRow;
        this.voiceRow = voiceRow;
        this.loadingRow = loadingRow;

        this.contentFrame = contentFrame;
        this.inputFrame = inputFrame;
        this.overlayFrame = overlayFrame;
        this.photoFrame = photoFrame;
        this.previewFrame = previewFrame;
        this.panelFrame = panelFrame;
        this.toolFrame = toolFrame;

        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.countText = countText;
        this.errorText = errorText;
        this.emptyText = emptyText;
        this.voiceText = voiceText;
        this.loadingText = loadingText;

        this.inputFlowView = inputFlowView;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.voiceWaveformView = voiceWaveformView;
    }

    public static ImageAnnotationBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attachToRoot false even when attaching, then adds the view by hand.
        // Passing true would make inflate return parent instead of the new layout, and bind must
        // receive the layout to cast it to ImageAnnotationRootLayout. Passing parent still lets
        // the inflater build layout params for the root.
        final View root = inflater.inflate(ImageAnnotationLayoutIds.imageAnnotation, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // Binding happens after attaching, so a layout with a missing view is already in parent
        // when bind throws.
        return bind(root);
    }

    /**
     * rootView must be the layout's root, of type ImageAnnotationRootLayout. Any other view type
     * fails the cast with ClassCastException, but only after all 36 lookups succeed.
     */
    public static ImageAnnotationBinding bind(View rootView) {
        // Holds the id of the last lookup, which is reported when that view is missing
        int id;
        // Labelled block: every failed lookup breaks out here. The return inside runs only when
        // all views were found, and the code after the block runs only on a miss.
        missingId: {
            // id is updated before each lookup so it still points at the failing view on exit. For
            // example, if titleRow is absent, id equals ImageAnnotationViewIds.titleRow when the
            // block ends.
            id = ImageAnnotationViewIds.headerIcon;
            // findChildViewById searches the descendants of rootView. A view of a different class
            // under this id throws ClassCastException at the cast instead of being reported as
            // missing.
            final ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (headerIcon == null) {
                break missingId;
            }
            // Lookups run one after another, and the first absent view stops the sequence, so the
            // views after it are never searched.
            id = ImageAnnotationViewIds.sendIcon;
            final ImageView sendIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sendIcon == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.titleText;
            final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.titleRow;
            final LinearLayout titleRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.subtitleText;
            final TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.hintText;
            final TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.toolbarRow;
            final LinearLayout toolbarRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (toolbarRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.attachIcon;
            final ImageView attachIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (attachIcon == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.inputRow;
            final LinearLayout inputRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.countText;
            final TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.errorText;
            final TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.emptyText;
            final TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.contentFrame;
            final FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.bottomRow;
            final LinearLayout bottomRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.optionsRow;
            final LinearLayout optionsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (optionsRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.inputFrame;
            final FrameLayout inputFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputFrame == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.inputFlowView;
            // Custom views are cast the same way, so the layout must declare this exact class or
            // one of its subclasses under this id.
            final ImageAnnotationInputFlowView inputFlowView =
                    (ImageAnnotationInputFlowView) ViewBindings.findChildViewById(rootView, id);
            if (inputFlowView == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.clearIcon;
            final ImageView clearIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (clearIcon == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.overlayFrame;
            final FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (overlayFrame == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.actionRow;
            final LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }
            // PhotoView is a library view type that the layout must use under this id, or the cast
            // fails.
            id = ImageAnnotationViewIds.photoView;
            final PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(rootView, id);
            if (photoView == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.photoFrame;
            final FrameLayout photoFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (photoFrame == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.previewFrame;
            final FrameLayout previewFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (previewFrame == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.panelFrame;
            final FrameLayout panelFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelFrame == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.previewIcon;
            final ImageView previewIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previewIcon == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.previewRow;
            final LinearLayout previewRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (previewRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.toolIcon;
            final ImageView toolIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (toolIcon == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.closeIcon;
            final ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.toolFrame;
            final FrameLayout toolFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (toolFrame == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.voiceIcon;
            final ImageView voiceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (voiceIcon == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.voiceRow;
            final LinearLayout voiceRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (voiceRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.voiceText;
            final TextView voiceText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (voiceText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.loadingRow;
            final LinearLayout loadingRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingRow == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.progressBar;
            final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.loadingText;
            final TextView loadingText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loadingText == null) {
                break missingId;
            }
            id = ImageAnnotationViewIds.voiceWaveformView;
            // Last lookup. Once it succeeds, every constructor argument is known to be non-null.
            final VoiceWaveformView voiceWaveformView =
                    (VoiceWaveformView) ViewBindings.findChildViewById(rootView, id);
            if (voiceWaveformView == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order exactly, which matches the lookup
            // sequence above.
            return new ImageAnnotationBinding(
                    (ImageAnnotationRootLayout) rootView,
                    headerIcon, sendIcon, titleText, titleRow, subtitleText,
                    hintText, toolbarRow, attachIcon, inputRow, countText,
                    errorText, emptyText, contentFrame, bottomRow, optionsRow,
                    inputFrame, inputFlowView, clearIcon, overlayFrame,
                    actionRow, photoView, photoFrame, previewFrame,
                    panelFrame, previewIcon, previewRow, toolIcon,
                    closeIcon, toolFrame, voiceIcon, voiceRow,
                    voiceText, loadingRow, progressBar, loadingText, voiceWaveformView
            );
        }
        // Runs only after a break. getResourceName turns the last attempted id into a readable
        // resource name, and it throws Resources.NotFoundException if that id is not a known
        // resource.
        final String resourceName = rootView.getResources().getResourceName(id);
        // The message names the first missing view. For example, if voiceRow is absent, it ends
        // with voiceRow's resource name, and later views such as voiceText are never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Narrows the View return type of ViewBinding to the concrete root layout, so callers need no
     * cast.
     */
    @Override
    public ImageAnnotationRootLayout getRoot() {
        return root;
    }
}
