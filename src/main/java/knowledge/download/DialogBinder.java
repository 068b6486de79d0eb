/*
 * Sets the dialog's vm field to the given ArtifactFamily by direct assignment, overwriting any
 * earlier value.
 */
package knowledge.download;

import com.altavik.feature.knowledge.ui.download.ArtifactFamily;
import com.altavik.feature.knowledge.ui.download.KnowledgeDownloadDialog;

public abstract class DialogBinder {
    public static void injectArtifactFamily(KnowledgeDownloadDialog dialog, ArtifactFamily artifactFamily) {
        dialog.vm = artifactFamily;
    }
}
