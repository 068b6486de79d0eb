package app.project2

import com.cybetor.core.models.artifact.ArtifactQuoteScene
import com.cybetor.core.models.artifact.ArtifactQuoteSupportPolicy

internal object ProjectProductQuotePolicy {

    fun canQuoteFile(file: ProjectProductFileUiModel): Boolean {
        return ArtifactQuoteSupportPolicy.canQuote(
            scene = ArtifactQuoteScene.GeneralFile,
            fileType = file.fileType,
            mimeType = file.mimeType,
            outputType = file.outputType,
            fileExtension = file.fileName.substringAfterLast('.', "")
        )
    }
}
