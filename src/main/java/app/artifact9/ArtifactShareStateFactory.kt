package app.artifact9

import app.chat.artifact.ArtifactStatus
import app.chat.artifact.PreviewType
import com.cybetor.core.models.artifact.ArtifactShareSupportPolicy
import com.cybetor.core.models.resource.ResourceFileType

internal object ArtifactShareStateFactory {
    fun createShareState(
        phase: ArtifactStatus,
        fileType: ResourceFileType,
        previewType: PreviewType? = null,
        shareUrl: String = "",
    ): ProjectDetailArtifactActionVisibility {
        // Create-with-files depends only on type, so it is shown in every phase.
        val supportsPreview = DocumentKindResolver.supportsKind(
            fileType = fileType,
            previewType = previewType,
        )
        // Before Finalized only create-with-files may show, disabled. Save-to-drive, quote, share
        // and download wait for the final state, as does enabling create-with-files.
        if (phase != ArtifactStatus.Finalized) {
            return ProjectDetailArtifactActionVisibility(
                /* showSaveToDrive = */ false,
                /* showQuote = */ false,
                /* showCreateWithFiles = */ supportsPreview,
                /* createWithFilesEnabled = */ false,
                /* showShare = */ false,
                /* showDownload = */ false,
            )
        }
        val canQuote = ArtifactQuotePolicy.canQuoteInChat(fileType)
        return ProjectDetailArtifactActionVisibility(
            /* showSaveToDrive = */ true,
            /* showQuote = */ canQuote,
            /* showCreateWithFiles = */ supportsPreview,
            /* createWithFilesEnabled = */ supportsPreview,
            /* showShare = */ ArtifactShareSupportPolicy.isSupported(
                fileType = resolveShareTypeKey(fileType),
                shareUrl = shareUrl
            ),
            /* showDownload = */ true,
        )
    }

    /**
     * Generated types map to explicit keys. Any other type falls back to its lowercase enum name,
     * e.g. PDF becomes "pdf".
     */
    private fun resolveShareTypeKey(type: ResourceFileType): String = when (type) {
        ResourceFileType.GEN_DOC -> "gen_doc"
        ResourceFileType.GEN_DOC_MD -> "gen_doc_md"
        ResourceFileType.GEN_PPT -> "gen_ppt"
        ResourceFileType.GEN_EXCEL -> "gen_excel"
        ResourceFileType.GEN_POSTER -> "gen_poster"
        ResourceFileType.WEBSITE -> "website"
        ResourceFileType.WEBSITE_URL -> "website_url"
        else -> type.name.lowercase()
    }

}
