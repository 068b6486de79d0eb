/*
 * PdfPreviewBaseFragment casts its generated component to this contract before injecting the
 * fragment.
 */
package preview;

import com.altavik.shared.preview.internal.pdf.PdfPreviewFragment;

public interface PdfPreviewFragmentInjector {
    void injectPdfPreviewFragment(PdfPreviewFragment fragment);
}
