/*
 * Adapts a GatewaySessionRepository to DataRepository for a single session. Every call passes
 * identity.sessionId to the repository. Sync results are converted field by field into
 * ProjectDetailSourceFileRef values, while upload results are returned unconverted. state supplies
 * cache keys scoped to the same session id.
 */
package project.detail

import app.chat.session.GatewaySessionFileRef
import app.chat.session.GatewaySessionRepository
import app.chat.source.DataRepository
import app.chat.source.ProjectDetailSourceFileRef
import app.chat.source.ProjectDetailSourceUploadScope
import app.project.ProjectDetailSessionIdentity
import java.io.File

/**
 * 项目详情页的参考资料接口实现。
 *
 * 上传缓存 key 按当前会话 id 单独区分。
 */
class ProjectSourceImpl(
    private val identity: app.project.ProjectDetailSessionIdentity,
    private val repository: GatewaySessionRepository,
) : DataRepository {

    /**
     * For session s1 the current key is project_detail_source:s1, matching entries start with
     * project_detail_source:s1:, and chat_v2_source:s1 is listed as a legacy key.
     */
    override val state = ProjectDetailSourceUploadScope(
        currentCacheKey = "project_detail_source:${identity.sessionId}",
        matchingCachePrefix = "project_detail_source:${identity.sessionId}:",
        legacyCacheKeys = setOf("chat_v2_source:${identity.sessionId}"),
    )

    override suspend fun sync(): Result<List<ProjectDetailSourceFileRef>> {
        // Result.map converts only on success; a failure passes through unchanged.
        return repository.sync(identity.sessionId).map { items ->
            items.map { it.toFamilyItem() }
        }
    }

    override suspend fun upload(
        files: List<File>,
    ): Result<List<GatewaySessionFileRef>> {
        return repository.upload(identity.sessionId, files)
    }

    override suspend fun uploadFiles(fileId: String): Result<Unit> {
        return repository.uploadFiles(identity.sessionId, fileId)
    }

    /**
     * Returns the same identity that was given at construction.
     */
    override fun getRepository(): ProjectDetailSessionIdentity {
        return identity
    }

    /**
     * 把通用 Gateway 会话上传结果转换成源文件结果。
     */
    private fun GatewaySessionFileRef.toFamilyItem(): ProjectDetailSourceFileRef {
        // Copies ten fields one to one, with no field derived or defaulted.
        return ProjectDetailSourceFileRef(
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
}
