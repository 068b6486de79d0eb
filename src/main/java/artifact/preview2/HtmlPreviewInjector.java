/*
 * Contract that supplies dependencies to an HTML preview fragment instance.
 */
package artifact.preview2;

import com.altavik.shared.artifact.family.document.ArtifactDocumentHtmlPreviewFragment;

public interface HtmlPreviewInjector {
    void injectHtmlPreview(ArtifactDocumentHtmlPreviewFragment fragment);
}
