/*
 * Implements the session repository by adapting network and artifact-repository responses into the
 * gateway's own models. Artifact listing delegates to ArtifactRepository and converts each
 * returned row with toArtifactVersion, while the file-reference list, delete and add calls go
 * straight to ChatV2Api. Each file-ref method trims its ids and returns a failure without any
 * request when they are blank. Transport failures and responses whose isSuccess flag is false are
 * both folded into Result.failure. No state is held besides the two injected dependencies.
 */
package app.chat.session

import app.chat.api.ChatV2Api
import app.chat.artifact.ArtifactRepository
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2AddSessionFileRefsRequestDto
import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import com.altavik.shared.chatv2.dto.ChatV2DeleteSessionFileRefRequestDto
import com.altavik.shared.chatv2.dto.ChatV2SessionFileRefDto

/**
 * 默认 [GatewaySessionRepository]：通过 [ChatV2Api] 读写会话文件引用；艺术品列表复用 [ArtifactRepository]。
 */
class GatewaySessionRepositoryImpl(
    private val api: ChatV2Api,
    private val artifactRepository: ArtifactRepository,
) : GatewaySessionRepository {

    /**
     * Passes every argument unchanged to ArtifactRepository: unlike the file-ref methods,
     * sessionId is neither trimmed nor checked here, and a failure reported by that repository
     * travels in the result's error field rather than as a Result.
     */
    override suspend fun listArtifacts(
        sessionId: String,
        kind: String?,
        pageToken: String?,
        forceRefresh: Boolean,
    ): GatewaySessionArtifactsResult {
        val raw = artifactRepository.listArtifacts(
            sessionId = sessionId,
            kind = kind,
            pageToken = pageToken,
            forceRefresh = forceRefresh,
        )
        // Copies the total, cache flag, error, page token and latest version id verbatim; only the
        // row list is converted.
        return GatewaySessionArtifactsResult(
            items = raw.items.map { it.toArtifactVersion() },
            total = raw.total,
            fromCache = raw.fromCache,
            error = raw.error,
            nextPageToken = raw.nextPageToken,
            latestVersionId = raw.latestVersionId,
        )
    }

    override suspend fun listFileRefs(
        sessionId: String,
    ): Result<List<GatewaySessionFileRef>> {
        // Trimming first means a whitespace-only id such as "  " is rejected below, and a padded
        // id like " s1 " is sent as "s1".
        val sid = sessionId.trim()
        if (sid.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }

        return when (val apiResult = api.getSessionFileRefs(sessionId = sid)) {
            is ApiResult.Success -> {
                val body = apiResult.data
                val files = body.data?.files
                // A successful transport still counts as a failure when the body's isSuccess is
                // false or its data or files is null; an empty files list yields success with an
                // empty list.
                if (body.isSuccess && files != null) {
                    Result.success(files.map { it.toFileRef() })
                } else {
                    // The server's errorMessage is preferred, and the fixed text is used only when
                    // that message is null.
                    Result.failure(
                        IllegalStateException(body.errorMessage ?: "file refs response data is invalid"),
                    )
                }
            }

            else -> {
                // Any non-Success ApiResult becomes a failure carrying its throwable, or a generic
                // IllegalStateException when that throwable is null.
                Result.failure(
                    apiResult.throwable ?: IllegalStateException("file refs request failed"),
                )
            }
        }
    }

    override suspend fun deleteFileRef(sessionId: String, attachmentId: String): Result<Unit> {
        val sid = sessionId.trim()
        val aid = attachmentId.trim()
        // Both ids are validated after trimming, session first, so a call with both blank reports
        // only the sessionId error.
        if (sid.isBlank()) return Result.failure(IllegalArgumentException("sessionId is blank"))
        if (aid.isBlank()) return Result.failure(IllegalArgumentException("attachmentId is blank"))
        return when (
            val apiResult = api.deleteSessionFileRefs(
                sessionId = sid,
                body = ChatV2DeleteSessionFileRefRequestDto(attachmentId = aid),
            )
        ) {
            is ApiResult.Success -> {
                // Only the body's isSuccess flag decides the outcome; no payload is read from a
                // successful delete.
                if (apiResult.data.isSuccess) {
                    Result.success(Unit)
                } else {
                    Result.failure(
                        IllegalStateException(apiResult.data.errorMessage ?: "delete file ref failed"),
                    )
                }
            }

            else -> {
                Result.failure(
                    apiResult.throwable ?: IllegalStateException("delete file ref request failed"),
                )
            }
        }
    }

    override suspend fun addFileRefs(sessionId: String, externalFileIds: List<String>): Result<Unit> {
        val sid = sessionId.trim()
        // Normalises the list so that [" a ", "", "a", "b"] becomes ["a", "b"], because trimming
        // happens before both the blank filter and distinct, and distinct keeps first occurrences
        // in order.
        val ids = externalFileIds.map { it.trim() }.filter { it.isNotBlank() }.distinct()
        if (sid.isBlank()) return Result.failure(IllegalArgumentException("sessionId is blank"))
        // A list that is empty after cleaning, for example one holding only blanks, fails without
        // sending a request.
        if (ids.isEmpty()) return Result.failure(IllegalArgumentException("externalFileIds is empty"))
        return when (
            val apiResult = api.addSessionFileRefs(
                sessionId = sid,
                body = ChatV2AddSessionFileRefsRequestDto(externalFileIds = ids),
            )
        ) {
            is ApiResult.Success -> {
                // As with delete, success depends solely on the body's isSuccess flag, with the
                // server message or fixed text used on failure.
                if (apiResult.data.isSuccess) {
                    Result.success(Unit)
                } else {
                    Result.failure(
                        IllegalStateException(apiResult.data.errorMessage ?: "add file refs failed"),
                    )
                }
            }

            else -> {
                Result.failure(
                    apiResult.throwable ?: IllegalStateException("add file refs request failed"),
                )
            }
        }
    }

    /**
     * Copies the transport DTO field for field into the gateway model; as a member extension it is
     * callable only where this repository instance is in scope.
     */
    fun ChatV2SessionFileRefDto.toFileRef(): GatewaySessionFileRef {
        return GatewaySessionFileRef(
            attachmentId = attachmentId,
            externalFileId = externalFileId,
            name = name,
            fileType = fileType,
            fileSize = fileSize,
            fileUrl = fileUrl,
            previewUrl = previewUrl,
            thumbnailUrl = thumbnailUrl,
            status = status,
            progress = progress,
        )
    }

    /**
     * Converts a transport row into the gateway row, rebuilding the nested file URL entries and
     * podcast scripts as gateway types; a null podcastInfo stays null, and an empty scripts list
     * gives an empty list.
     */
    fun ChatV2ArtifactVersionRowDto.toArtifactVersion(): GatewayArtifactVersionRow {
        return GatewayArtifactVersionRow(
            id = id,
            sessionId = sessionId,
            artifactId = artifactId,
            websiteId = websiteId,
            version = version,
            questionId = questionId,
            requestId = requestId,
            status = status,
            fileType = fileType,
            kind = kind,
            viewType = viewType,
            name = name,
            title = title,
            fileUrl = fileUrl.map { item ->
                GatewayArtifactFileUrl(url = item.url, index = item.index)
            },
            previewUrl = previewUrl,
            zipUrl = zipUrl,
            pdfUrl = pdfUrl,
            mimeType = mimeType,
            businessType = businessType,
            softInterceptHit = softInterceptHit,
            createdAt = createdAt,
            podcastInfo = podcastInfo?.let { dto ->
                GatewayArtifactPodcastInfo(
                    mp3Url = dto.mp3Url,
                    scripts = dto.scripts.map { script ->
                        GatewayArtifactPodcastScript(
                            speaker = script.speaker,
                            gender = script.gender,
                            content = script.content,
                            icon = script.icon,
                            type = script.type,
                            id = script.id,
                        )
                    },
                )
            },
            isFavorite = isFavorite,
        )
    }
}
