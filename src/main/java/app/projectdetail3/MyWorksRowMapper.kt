/*
 * Turns My Works rows into list items. mapRows passes each row, its index and its published
 * website URL into buildItem. buildItem resolves the row to a UI artifact through
 * MyWorksItemBuilder, then derives a stable id, the preview flag and the action capabilities.
 * These depend on the lock state, skill markers, the route's source and the row's file type.
 * canPreview applies the same file-type rules as myWorksFileType and ArtifactPublishRules.
 */
package app.projectdetail3

import com.cybetor.core.models.resource.ResourceFileType
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute
import app.artifact9.ArtifactPublishRules
import app.artifact9.ArtifactQuotePolicy
import app.artifact9.DocumentKindResolver
import app.chat.artifact.PreviewType

class MyWorksRowMapper(
    private val resolver: MyWorksItemBuilder = MyWorksItemBuilder(),
) {
    fun mapRows(
        route: ProjectDetailMyWorksRoute,
        rows: List<ProjectDetailMyWorksRow>,
        publishedWebsiteUrl: (ProjectDetailMyWorksRow, Int) -> String,
    ): List<ProjectDetailMyWorksItem> {
        return rows.mapIndexed { index, row ->
            buildItem(route, row, index, publishedWebsiteUrl(row, index))
        }
    }

    fun buildItem(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
        index: Int,
        publishedWebsiteUrl: String,
    ): ProjectDetailMyWorksItem {
        val artifact = resolver.toUiModel(row)
        // A row without an id is keyed by its non-blank artifact id, version and index joined with
        // ":"; e.g. artifact "a1", no version, index 3 gives "a1:3".
        val stableId = row.id.ifBlank {
            listOf(artifact.artifactId, row.version?.toString().orEmpty(), index.toString())
                .filter { it.isNotBlank() }
                .joinToString(":")
        }
        val isLocked = artifact.isLocked
        val isSkillArtifact = artifact.previewType == PreviewType.SKILL || row.hasSkillTag()
        // Interactive actions need an unlocked artifact opened from a chat-based source or the
        // project list.
        val supportsInteractiveArtifact = !isLocked &&
            (route.source.isChatBased || route.source.mode == RouteSource.PROJECT_LIST)
        // Download is offered only when a link target resolves, using the row's tag names as the
        // link list and treating it as neither PDF nor zip.
        val canOpenFiles = !isLocked && resolveLinkTarget(row, row.collectTagNames(), false, myWorksFileType(row), false).isNotBlank()
        val canQuote = supportsInteractiveArtifact && row.id.isNotBlank()
        val canOpenDetail = supportsInteractiveArtifact && !isSkillArtifact
        val canQuoteRaw = supportsInteractiveArtifact && ArtifactQuotePolicy.canQuoteRaw(row.fileType)
        val supportsRawKind = DocumentKindResolver.supportsRawKind(row.fileType, artifact.previewType)
        // Creating from the artifact also needs the route to allow files, a non-skill artifact,
        // and a raw-capable kind or raw quoting.
        val canCreateFromArtifact = supportsInteractiveArtifact &&
            route.canCreateWithFiles &&
            !isSkillArtifact &&
            (supportsRawKind || canQuoteRaw)
        val supportsAnyPreviewAction = canQuote || canOpenDetail || canCreateFromArtifact
        return ProjectDetailMyWorksItem(
            stableId = stableId.ifBlank { "artifact:$index" },
            row = row,
            title = artifact.title,
            versionLabel = artifact.versionLabel,
            subtitle = artifact.subtitle,
            previewType = artifact.previewType,
            thumbnailUrl = artifact.thumbnailUrl,
            showPreview = artifact.showPreview && !isLocked && !isSkillArtifact && canPreview(row, route, artifact, publishedWebsiteUrl),
            isLocked = artifact.isLocked,
            publishedWebsiteUrl = publishedWebsiteUrl,
            isFavorite = row.isFavorite == true,
            actions = ProjectDetailMyWorksActionCapabilities(
                canDownload = canOpenFiles,
                canShare = canOpenDetail,
                canFavorite = canOpenDetail,
                canSaveToDrive = canQuoteRaw,
                canCreateWithFile = canCreateFromArtifact,
                canQuote = canQuote,
                canOpenMore = supportsAnyPreviewAction,
            ),
            pageCount = artifact.pageCount,
        )
    }

    fun canPreview(
        row: ProjectDetailMyWorksRow,
        route: ProjectDetailMyWorksRoute,
        artifact: ProjectDetailResolvedMyWorksArtifact,
        publishedWebsiteUrl: String,
    ): Boolean {
        // Shared sessions never show previews, regardless of the type checks below.
        if (route.source.isSharedSession) return false
        val fileType = myWorksFileType(row)
        val resourceFileType = ResourceFileType.parse(fileType)
        // A non-null publish decision takes precedence over the file type checks below.
        ArtifactPublishRules.canPublishWebsite(
            fileType = fileType,
            hasArtifactId = row.artifactId.isNotBlank(),
            isGenerating = false,
            publishedWebsiteUrl = publishedWebsiteUrl,
        )?.let { return it }
        // Generated documents, slides and sheets preview only when both the artifact id and the
        // row id are present.
        if (resourceFileType in genResourceFileTypes) {
            return row.artifactId.isNotBlank() && row.id.isNotBlank()
        }
        // Other types preview only as images or posters that have a source from the first tag
        // name, the zip URL or the preview URL.
        if (artifact.previewType != PreviewType.IMAGE && artifact.previewType != PreviewType.POSTER) return false
        val previewSource = joinNonBlank(
            row.collectTagNames().firstOrNull(),
            row.zipUrl,
            row.previewUrl,
        )
        return previewSource.isNotBlank()
    }
}
