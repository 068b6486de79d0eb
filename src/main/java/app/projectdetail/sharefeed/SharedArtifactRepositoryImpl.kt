/*
 * Adapts a share-token remote source to the `MyWorksRepository` paging contract.
 * `createRepository` gives each share token its own pager, whose `cursor` holds the current share
 * token. The first page, requested with no page token, goes through `requestShareStatus`; later
 * pages go through `requestShare` with both the token and the page cursor. Each response replaces
 * the stored token with the one the backend returns, so the pages of one feed must be requested in
 * order through the same instance. Rows are copied field by field into `ProjectDetailMyWorksRow`.
 */
package app.projectdetail.sharefeed

import app.project.ChatVersion
import app.project.ProjectDetailSessionIdentity
import app.projectdetail3.MyWorksRepository
import app.projectdetail3.MyWorksRepositoryFactory
import app.projectdetail3.ProjectDetailMyWorksPage
import app.projectdetail3.ProjectDetailMyWorksRow
import app.projectdetail3.ProjectFileUrl
import com.cybetor.core.models.artifact.ArtifactPodcastInfo
import com.cybetor.core.models.artifact.ArtifactPodcastScript
import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto

/** 把 [ProjectDetailSharedArtifactsPage] 适配为 [MyWorksRepository]。 */
internal class SharedArtifactRepositoryImpl(
    private val repository: ShareRemoteSource,
) : MyWorksRepositoryFactory {
    /**
     * Each call builds a new pager, so two feeds never share a stored token.
     */
    override fun createRepository(shareToken: String): MyWorksRepository {
        return SharedArtifactPagerImpl(shareToken, repository)
    }

    private class SharedArtifactPagerImpl(
        shareToken: String,
        private val repository: ShareRemoteSource,
    ) : MyWorksRepository {
        /** 每次请求后由后端返回的 shareToken 刷新，后续请求沿用。 */
        private var cursor: String = shareToken.trim()
        /**
         * Fixed to `CHAT_V2` with three empty strings, whatever the share token is.
         */
        val chatContext: ProjectDetailSessionIdentity = ProjectDetailSessionIdentity(
            ChatVersion.CHAT_V2,
            "",
            "",
            "",
        )

        /**
         * A null or blank `pageToken`, for example "", restarts from the first page using the
         * latest stored share token.
         */
        override suspend fun fetchWorks(forceRefresh: Boolean, pageToken: String?): ProjectDetailMyWorksPage {
            val page = if (pageToken.isNullOrBlank()) {
                repository.requestShareStatus(shareUrl = cursor)
            } else {
                repository.requestShare(shareToken = cursor, cursor = pageToken)
            }
            // Later requests in this pager use the backend's token rather than the one passed in.
            cursor = page.shareToken
            // A shared page never comes from the cache. Whether more pages exist is signalled only
            // by nextPageToken.
            return ProjectDetailMyWorksPage(
                items = page.items.map { it.toArtifact() },
                total = page.total,
                fromCache = false,
                nextPageToken = page.nextPageToken,
                error = null,
            )
        }
    }
}

/**
 * Podcast info stays null when absent; otherwise each script is copied one to one.
 */
private fun ChatV2ArtifactVersionRowDto.toArtifact(): ProjectDetailMyWorksRow {
    return ProjectDetailMyWorksRow(
        id = id,
        sessionId = sessionId,
        artifactId = artifactId,
        version = version,
        questionId = questionId,
        requestId = requestId,
        status = status,
        fileType = fileType,
        kind = kind,
        viewType = viewType,
        name = name,
        title = title,
        fileUrl = fileUrl.mapIndexed { index, url -> ProjectFileUrl(url = url.url, index = url.index ?: index) },
        previewUrl = previewUrl,
        zipUrl = zipUrl,
        pdfUrl = pdfUrl,
        mimeType = mimeType,
        businessType = businessType,
        softInterceptHit = softInterceptHit,
        createdAt = createdAt,
        podcastInfo = podcastInfo?.let { d ->
            ArtifactPodcastInfo(
                mp3Url = d.mp3Url,
                scripts = d.scripts.map { s ->
                    ArtifactPodcastScript(
                        speaker = s.speaker,
                        gender = s.gender,
                        content = s.content,
                        icon = s.icon,
                        type = s.type,
                        id = s.id,
                    )
                },
            )
        },
        isFavorite = this.isFavorite,
    )
}
