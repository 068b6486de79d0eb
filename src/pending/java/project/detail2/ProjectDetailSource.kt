package project.detail2

import app.chat.session.GatewaySessionFileRef
import app.chat.session.GatewaySessionRepository
import app.chat.source.DataRepository
import app.chat.source.ProjectDetailSourceFileRef
import app.chat.source.ProjectDetailSourceUploadScope
import app.project.ProjectDetailSessionIdentity

/**
 * 项目详情页的远端数据源适配器。
 *
 * 以当前项目详情 session 为作用域，在 `fetchItem()` 中把接口返回的
 * [GatewaySessionFileRef] 列表逐项转换为 [ProjectDetailSourceFileRef]。
 */
class ProjectDetailSource(
    override val identity: ProjectDetailSessionIdentity,
    private val repository: GatewaySessionRepository,
) : DataRepository<ProjectDetailSourceUploadScope, ProjectDetailSourceFileRef, ProjectDetailSessionIdentity> {

    /**
     * Both keys embed the session id, so different project-detail sessions never share a scope.
     * The trailing ':' keeps the prefix for session "1" from also being a prefix of session "12"
     * keys.
     */
    override val state: ProjectDetailSourceUploadScope = ProjectDetailSourceUploadScope(
        scopeKey = "project_detail_source:${identity.sessionId}",
        compensationKeyPrefix = "project_detail_source:${identity.sessionId}:",
    )

    /**
     * Only this call converts items to ProjectDetailSourceFileRef. A failed Result passes through unchanged.
     */
    override suspend fun fetchItem(): Result<List<ProjectDetailSourceFileRef>> {
        return repository.fetchItem(identity.sessionId)
            .map { refs -> refs.map { it.toProjectDetail() } }
    }

    /**
     * Unlike fetchItem, these return the repository's GatewaySessionFileRef as is.
     */
    override suspend fun fetchItems(keys: List<String>): Result<List<GatewaySessionFileRef>> =
        repository.fetchItems(identity.sessionId, keys)

    override suspend fun fetchByKey(key: String): Result<GatewaySessionFileRef?> =
        repository.fetchByKey(identity.sessionId, key)

    private fun GatewaySessionFileRef.toProjectDetail(): ProjectDetailSourceFileRef = ProjectDetailSourceFileRef(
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
