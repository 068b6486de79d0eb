/*
 * View binding for the pdf_inline_preview layout, holding typed references to its LinearLayout
 * root and eleven child views. inflate creates the layout, optionally adds it to a parent, and
 * hands the root to bind. bind looks up each child by id in a fixed order and builds the binding
 * only when every lookup succeeds. If any lookup returns null, bind throws a NullPointerException
 * naming the first missing id. Callers then reach the children through the final fields or
 * getRoot.
 */
package app.pdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altavik.core.web.SkyWebContainer;
import com.altavik.shared.preview.PdfInlinePreviewView;

/**
 * Meets the ViewBinding contract by returning the LinearLayout root from getRoot.
 */
public final class PdfInlinePreviewBinding implements ViewBinding {

    /**
     * This is the root view passed to bind, cast to LinearLayout, and also what getRoot returns.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final SkyWebContainer webContainer;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final PdfInlinePreviewView pdfPreview;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Stores each reference as given without checks; bind is the path that guarantees none of them
     * is null.
     */
    public PdfInlinePreviewBinding(@NonNull LinearLayout rootView,
                                   @NonNull ImageView closeButton,
                                   @NonNull ImageView shareButton,
                                   @NonNull SkyWebContainer webContainer,
                                   @NonNull FrameLayout contentFrame,
                                   @NonNull LinearLayout headerLayout,
                                   @NonNull TextView titleText,
                                   @NonNull TextView subtitleText,
                                   @NonNull PdfInlinePreviewView pdfPreview,
                                   @NonNull ProgressBar loadingProgress,
                                   @NonNull TextView errorText,
                                   @NonNull LinearLayout footerLayout) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.shareButton = shareButton;
        this.webContainer = webContainer;
        this.contentFrame = contentFrame;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.pdfPreview = pdfPreview;
        this.loadingProgress = loadingProgress;
        this.errorText = errorText;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Same object as rootView, so it is non-null once bind has succeeded.
        return rootView;
    }

    @NonNull
    public static PdfInlinePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root is inflated without layout params derived from a parent
        // and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdfInlinePreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Always inflates detached; the parent is passed only so the root gets layout params that
        // fit it, and attaching is done below with addView.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.pdf_inline_preview, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent; with null, this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdfInlinePreviewBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup; when a lookup fails, id still holds that id, and the
        // error message names it.
        int id;
        id = com.fenvetra.tiangong.R.id.web_close_button;
        // Lookups run in a fixed order and stop at the first null. Example: if web_share_button
        // and web_pdf_preview are both absent, the chain stops right after closeButton is found,
        // and the error names web_share_button.
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = com.fenvetra.tiangong.R.id.web_share_button;
            ImageView shareButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (shareButton != null) {
                id = com.fenvetra.tiangong.R.id.web_web_container;
                // A view found under an id but of another class fails the cast with
                // ClassCastException, not with the missing-view error.
                SkyWebContainer webContainer = (SkyWebContainer) ViewBindings.findChildViewById(rootView, id);
                if (webContainer != null) {
                    id = com.fenvetra.tiangong.R.id.web_content_frame;
                    FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentFrame != null) {
                        id = com.fenvetra.tiangong.R.id.web_header_layout;
                        LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (headerLayout != null) {
                            id = com.fenvetra.tiangong.R.id.web_title_text;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = com.fenvetra.tiangong.R.id.web_subtitle_text;
                                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (subtitleText != null) {
                                    id = com.fenvetra.tiangong.R.id.web_pdf_preview;
                                    PdfInlinePreviewView pdfPreview = (PdfInlinePreviewView) ViewBindings.findChildViewById(rootView, id);
                                    if (pdfPreview != null) {
                                        id = com.fenvetra.tiangong.R.id.web_loading_progress;
                                        ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                        if (loadingProgress != null) {
                                            id = com.fenvetra.tiangong.R.id.web_error_text;
                                            TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (errorText != null) {
                                                id = com.fenvetra.tiangong.R.id.web_footer_layout;
                                                LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (footerLayout != null) {
                                                    // Reached only when all eleven lookups succeeded;
                                                    // rootView must itself be a LinearLayout, or this
                                                    // cast throws ClassCastException.
                                                    return new PdfInlinePreviewBinding((LinearLayout) rootView, closeButton,
                                                            shareButton, webContainer, contentFrame, headerLayout, titleText,
                                                            subtitleText, pdfPreview, loadingProgress, errorText,
                                                            footerLayout);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into its full name in package:type/entry form; if the id
        // has no entry, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Fails with NullPointerException rather than returning null, so callers never receive a
        // partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
