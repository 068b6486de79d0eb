/*
 * Adapts a GatewaySessionRepository to DataRepository for one project detail session, passing
 * identity.sessionId to the repository on every call. Listing copies each returned
 * GatewaySessionFileRef field for field into a ProjectDetailSourceFileRef. Adding and deleting
 * return the repository's Result directly.
 */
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
) : DataRepository {

    /**
     * Both strings are built once from sessionId. For id "s1", bizTag is
     * "project_detail_source:s1" and the prefix is "project_detail_source:s1:", which adds a
     * trailing colon.
     */
    override val state: ProjectDetailSourceUploadScope = ProjectDetailSourceUploadScope(
        bizTag = "project_detail_source:${identity.sessionId}",
        clientKeyPrefix = "project_detail_source:${identity.sessionId}:",
    )

    /**
     * Only this call converts items to ProjectDetailSourceFileRef. A failed Result passes through unchanged.
     */
    override suspend fun fetchItem(): Result<List<ProjectDetailSourceFileRef>> {
        // An empty list maps to an empty list, and the mapping keeps the order of the refs.
        return repository.listFileRefs(identity.sessionId)
            .map { refs -> refs.map { it.toProjectDetail() } }
    }

    /**
     * Unlike fetchItem, these return the repository's result as is.
     */
    override suspend fun fetchItems(items: List<String>): Result<Unit> =
        repository.addFileRefs(identity.sessionId, items)

    override suspend fun fetchByKey(key: String): Result<Unit> =
        repository.deleteFileRef(identity.sessionId, key)

    /**
     * A plain one-to-one copy; no field is converted or defaulted.
     */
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
