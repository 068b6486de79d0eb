/*
 * Contract that supplies dependencies to a document-family fragment instance.
 */
package artifact.preview2;

import com.altavik.shared.artifact.family.document.ArtifactDocumentFamilyFragment;

public interface DocumentFamilyInjector {
    void injectDocumentFamily(ArtifactDocumentFamilyFragment fragment);
}
