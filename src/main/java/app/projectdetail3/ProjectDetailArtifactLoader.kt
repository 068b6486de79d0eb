/*
 * Adapts the gateway session repository's artifact listing into the project detail "my works"
 * page. fetchWorks asks the repository for one page of artifacts for the session held in identity,
 * passing the page token and refresh flag through unchanged. Each returned version row then goes
 * through toResolvedArtifact, while total, cache flag, next token and error are copied as they
 * came. toResolvedArtifact is a field-by-field copy that also rebuilds the nested podcast info and
 * file URL entries as project detail types.
 */
package app.projectdetail3

import app.chat.session.GatewayArtifactVersionRow
import app.chat.session.GatewaySessionRepository
import app.project.ProjectDetailSessionIdentity
import com.cybetor.core.models.artifact.ArtifactPodcastInfo
import com.cybetor.core.models.artifact.ArtifactPodcastScript

internal class ProjectDetailArtifactLoader(
    val identity: ProjectDetailSessionIdentity,
    private val repository: GatewaySessionRepository,
) : MyWorksRepository {
    /**
     * Nothing is thrown or retried here, and the nextPageToken in the returned page comes straight
     * from the repository result.
     */
    override suspend fun fetchWorks(forceRefresh: Boolean, pageToken: String?): ProjectDetailMyWorksPage {
        val result = repository.listArtifacts(
            sessionId = identity.sessionId,
            pageToken = pageToken,
            forceRefresh = forceRefresh,
        )
        // Whatever error the repository reports travels in the page beside the items and total, so
        // a page can carry both rows and an error.
        return ProjectDetailMyWorksPage(
            items = result.items.map(::toResolvedArtifact),
            total = result.total,
            fromCache = result.fromCache,
            nextPageToken = result.nextPageToken,
            error = result.error,
        )
    }

    fun toResolvedArtifact(versionRow: GatewayArtifactVersionRow): ProjectDetailMyWorksRow {
        // A null podcastInfo stays null, and the scripts are mapped one-to-one in their original
        // order.
        val podcastInfo = versionRow.podcastInfo?.let { info ->
            ArtifactPodcastInfo(
                mp3Url = info.mp3Url,
                scripts = info.scripts.map {
                    ArtifactPodcastScript(
                        speaker = it.speaker,
                        gender = it.gender,
                        content = it.content,
                        icon = it.icon,
                        type = it.type,
                        id = it.id,
                    )
                },
            )
        }
        // The file URL entries keep their url and index, and the list order is kept as given.
        return ProjectDetailMyWorksRow(
            id = versionRow.id,
            sessionId = versionRow.sessionId,
            artifactId = versionRow.artifactId,
            websiteId = versionRow.websiteId,
            version = versionRow.version,
            questionId = versionRow.questionId,
            requestId = versionRow.requestId,
            status = versionRow.status,
            fileType = versionRow.fileType,
            kind = versionRow.kind,
            viewType = versionRow.viewType,
            name = versionRow.name,
            title = versionRow.title,
            fileUrl = versionRow.fileUrl.map { ProjectFileUrl(url = it.url, index = it.index) },
            previewUrl = versionRow.previewUrl,
            zipUrl = versionRow.zipUrl,
            pdfUrl = versionRow.pdfUrl,
            mimeType = versionRow.mimeType,
            businessType = versionRow.businessType,
            softInterceptHit = versionRow.softInterceptHit,
            createdAt = versionRow.createdAt,
            podcastInfo = podcastInfo,
            isFavorite = versionRow.isFavorite,
        )
    }
}
