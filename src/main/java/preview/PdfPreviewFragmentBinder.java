/*
 * Sets a PdfPreviewFragment's cache field to the given PreviewMediaCache, replacing any earlier
 * value.
 */
package preview;

import app.media2.PreviewMediaCache;

import com.altavik.shared.preview.internal.pdf.PdfPreviewFragment;

public abstract class PdfPreviewFragmentBinder {

    public static void bindSource(PdfPreviewFragment pdfPreviewFragment, PreviewMediaCache mediaCache) {
        pdfPreviewFragment.cache = mediaCache;
    }
}
