/*
 * Decides whether a project product file can be quoted, delegating to the shared quote policy in
 * the general-file scene.
 */
package app.project2

import com.cybetor.core.models.artifact.ArtifactQuoteScene
import com.cybetor.core.models.artifact.ArtifactQuoteSupportPolicy

internal object ProjectProductQuotePolicy {

    fun canQuoteFile(file: ProjectProductFileUiModel): Boolean {
        // The extension is the text after the file name's last dot, or empty when the name has no
        // dot.
        return ArtifactQuoteSupportPolicy.canQuote(
            ArtifactQuoteScene.GeneralFile,
            file.fileType,
            file.mimeType,
            file.outputType,
            file.fileName.substringAfterLast('.', "")
        )
    }
}
