/*
 * Rebuilds attachments from route files in two disjoint ways, since both sides test voice_note
 * ignoring case: voice_note entries become analyzed ResourceInfo records, other entries with a
 * local path become UploadFileInfo, and each list function drops entries its mapper rejects.
 */
package app.projectdetail2

import com.cybetor.core.models.add_resource.UploadFileInfo
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceStatus

/**
 * `ChatV2RouteFile` -> `UploadFileInfo` 的映射：把路由传入的 `ChatV2RouteFile` 复原为可上传对象。
 *
 * 仅覆盖**普通文件**场景（localFilePath 非空、agentRefType 非 voice_note）。
 * 语音文件单独走 [toVoiceResourceInfos]，不重新上传。
 */
object RouteFileMapper {
    fun toUploadFileInfo(file: ChatV2RouteFile): UploadFileInfo? {
        if (file.agentRefType.equals("voice_note", ignoreCase = true)) return null
        val normalizedPath = file.localFilePath.trim()
        if (normalizedPath.isBlank()) return null
        // A missing size becomes 0, and a blank name falls back to the last path segment, e.g.
        // "/a/b/x.pdf" gives "x.pdf".
        return UploadFileInfo.file(
            filePath = normalizedPath,
            fileSize = file.size ?: 0L,
            fileName = file.name.ifBlank { normalizedPath.substringAfterLast('/') },
        )
    }

    fun toUploadFileInfos(routeFiles: List<ChatV2RouteFile>): List<UploadFileInfo> =
        routeFiles.mapNotNull { toUploadFileInfo(it) }

    fun toVoiceResourceInfo(file: ChatV2RouteFile): ResourceInfo? {
        // The first non-blank of fileId, resourceId and id becomes the Drive ID, trimmed after
        // selection.
        val driveFileId = file.fileId.ifBlank { file.resourceId }.ifBlank { file.id }.trim()
        if (driveFileId.isBlank() || !file.agentRefType.equals("voice_note", ignoreCase = true)) {
            return null
        }
        val displayName = file.fileName.ifBlank { file.name }.ifBlank { driveFileId }
        // An explicit duration is taken as is; otherwise a positive durationMs is divided with
        // truncation, so 2500 gives 2.
        val durationSeconds = file.duration ?: file.durationMs
            .takeIf { it != null && it > 0L }
            ?.div(1000L)
        // Status is fixed to ANALYZE_SUCCESS and agentRefType is rewritten in lower case whatever
        // case the input used.
        return ResourceInfo(
            id = file.id.ifBlank { driveFileId },
            name = displayName,
            localFileId = driveFileId,
            file = displayName,
            mimeType = file.fileType.ifBlank { "recording" },
            fileSize = file.size ?: 0L,
            drivePath = file.url,
            viewUrl = file.url,
            previewUrl = file.thumbnailUrl,
            status = ResourceStatus.ANALYZE_SUCCESS,
            businessType = file.businessType,
            agentRefType = "voice_note",
            durationSeconds = durationSeconds?.toInt(),
            canDelete = file.allowDelete,
        )
    }

    fun toVoiceResourceInfos(routeFiles: List<ChatV2RouteFile>): List<ResourceInfo> =
        routeFiles.mapNotNull { toVoiceResourceInfo(it) }
}
