/*
 * A display model for one "my works" entry that wraps the mapped row with UI state such as title,
 * preview type, lock and download flags. resolveFileType picks a concrete file type from the row's
 * type fields and falls back to previewType. collectSearchTerms gathers the text a search can
 * match against.
 */
package app.projectdetail3

import app.chat.artifact.PreviewType
import com.cybetor.core.models.resource.ResourceFileType

data class ProjectDetailMyWorksItem(
    val stableId: String,
    val row: ProjectDetailMyWorksRow,
    val title: String,
    val versionLabel: String?,
    val subtitle: String?,
    val previewType: PreviewType,
    val thumbnailUrl: String?,
    val showPreview: Boolean,
    val isLocked: Boolean,
    val publishedWebsiteUrl: String = "",
    val isFavorite: Boolean = false,
    val actions: ProjectDetailMyWorksActionCapabilities = ProjectDetailMyWorksActionCapabilities(),
    val isDownloading: Boolean = false,
    val downloadFailed: Boolean = false,
    val pageCount: Int? = null
) {
    /**
     * The capability flags are read from actions, so a change to ProjectDetailMyWorksActionCapabilities shows
     * up here with no second copy to update.
     */
    val canCreateWithFile: Boolean get() = actions.canCreateWithFile
    val canDownload: Boolean get() = actions.canDownload
    val canFavorite: Boolean get() = actions.canFavorite
    val canOpenMore: Boolean get() = actions.canOpenMore
    val canSaveToDrive: Boolean get() = actions.canSaveToDrive
    val canShare: Boolean get() = actions.canShare

    fun resolveFileType(): ResourceFileType {
        // Order matters: the first of these that parses to something other than UNKNOWN or FOLDER
        // wins. For example, if fileType parses to UNKNOWN and kind parses to PDF, the result is
        // PDF and viewType is never used.
        val candidates = listOf(row.fileType, row.kind, row.businessType, row.viewType)
        return candidates
            .map { ResourceFileType.parse(it) }
            .firstOrNull { it != ResourceFileType.UNKNOWN && it != ResourceFileType.FOLDER }
            ?: when (previewType) {
                PreviewType.DOCUMENT -> ResourceFileType.DOC
                PreviewType.PPT -> ResourceFileType.GEN_PPT
                PreviewType.PDF -> ResourceFileType.PDF
                PreviewType.EXCEL -> ResourceFileType.XLS
                PreviewType.WEBSITE -> ResourceFileType.WEBSITE
                // Images and posters both report as PNG.
                PreviewType.IMAGE, PreviewType.POSTER -> ResourceFileType.PNG
                PreviewType.VIDEO -> ResourceFileType.MP4
                PreviewType.AUDIO -> ResourceFileType.MP3
                PreviewType.SKILL -> ResourceFileType.GEN_SKILL
                PreviewType.UNKNOWN -> ResourceFileType.UNKNOWN
            }
    }

    /**
     * The result is the tag names plus the zip and preview URLs, each trimmed, with blanks dropped
     * and duplicates kept.
     */
    fun collectSearchTerms(): List<String> {
        return (row.collectTagNames() + listOf(row.zipUrl, row.previewUrl))
            .map { it.trim() }
            .filter { it.isNotBlank() }
    }
}
