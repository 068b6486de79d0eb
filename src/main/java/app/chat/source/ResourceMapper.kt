/*
 * Turns remote file references, resource records, upload task states and freshly queued upload
 * requests into one list-item shape, and can turn that item back into an attachment. Each input
 * has its own entry point, and each entry point tags the item with its source. Upload states take
 * the longest path. A removed task is dropped first. Then each field is filled from the parse
 * result, falling back to the task and then to the remote file. The status comes from
 * toResourceStatus and the progress from resolveProgress. The object holds no state, so calls may
 * come in any order.
 */
package app.chat.source

import app.preview.DocumentTypes
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceStatus
import upload2.TaskId
import upload2.UploadAnalysisFileView
import upload2.UploadRequest
import upload2.UploadState
import upload2.UploadStatus

/**
 * 资源统一映射工厂：把远端文件引用 [SourceFileRef]、资源 DTO [ResourceInfo] 与上传态 [UploadState]
 * 映射为 `ProjectDetailSourceFileItem`，并提供 `ProjectDetailSourceFileItem` → [ProjectDetailSourceAttachment] 的转换。
 *
 * 各来源通过 `SourceFileSource` 标注。
 */
internal object ResourceMapper {

    /**
     * 远端文件引用 [SourceFileRef] → `ProjectDetailSourceFileItem`，来源标记为 `REMOTE_FILE_REF`。
     * 进度经 [toPercent] 归一化到 0..100。
     */
    fun fromRemoteFileRef(ref: ProjectDetailSourceFileRef): ProjectDetailSourceFileItem {
        // The raw status string goes through ResourceStatus.parse. toPercent treats progress as a
        // fraction or a percent: 0.42 gives 42, 57.0 gives 57, 250.0 gives 100, and any negative
        // value gives 0.
        return ProjectDetailSourceFileItem(
            attachmentId = ref.attachmentId,
            fileId = ref.externalFileId,
            fileName = ref.name,
            fileType = ref.fileType,
            fileSize = ref.fileSize,
            fileUrl = ref.fileUrl,
            previewUrl = ref.previewUrl,
            thumbnailUrl = ref.thumbnailUrl,
            resourceStatus = ResourceStatus.parse(ref.status),
            progress = ref.progress.toPercent(),
            source = SourceFileSource.REMOTE_FILE_REF
        )
    }
    /**
     * 资源 DTO [ResourceInfo] → `ProjectDetailSourceFileItem`。
     *
     * 空白字段依次回退到备用字段；类型引用均为空白时回退为 "knowledge"。
     */
    fun fromResourceInfo(resource: ResourceInfo): ProjectDetailSourceFileItem {
        // A resource record has no attachment, so attachmentId is empty and a caller can tell
        // these items from remote references.
        return ProjectDetailSourceFileItem(
            attachmentId = "",
            fileId = resource.fileId.ifBlank { resource.id },
            fileName = resource.fileName.ifBlank { resource.name },
            fileType = resource.fileType,
            fileSize = resource.fileSize,
            fileUrl = resource.fileUrl.ifBlank {
                // The URL is the first non-blank of fileUrl, url and originalUrl. When all three
                // are blank the result is originalUrl's blank value.
                resource.url.ifBlank { resource.originalUrl }
            },
            previewUrl = resource.previewUrl,
            thumbnailUrl = resource.thumbnailUrl,
            duration = resource.duration?.toLong(),
            refType = resource.agentRefType.ifBlank { resource.tableType }.ifBlank { "knowledge" },
            businessType = resource.businessType,
            resourceStatus = resource.status,
            progress = if (resource.status.isSuccess) 100 else 0,
            // agentRefType 为 voice_note 时标记为语音笔记来源，其余视为知识库选择。
            source = if (resource.agentRefType == "voice_note") {
                // This test reads the raw agentRefType, not the refType fallback above. A resource
                // with a blank agentRefType and a tableType of voice_note is therefore still
                // marked as a knowledge pick.
                SourceFileSource.VOICE_NOTE
            } else {
                SourceFileSource.KNOWLEDGE_PICKER
            }
        )
    }

    /**
     * 上传任务状态 [UploadState] → `ProjectDetailSourceFileItem`，来源标记为 `UPLOAD_TASK`。
     *
     * - 字段优先取解析结果，空白时回退到上传任务与远端文件；
     * - `resourceStatus` 由 [toResourceStatus] 计算；
     * - [UploadStatus.REMOVED] 返回 `null`，由调用方决定过滤。
     */
    @Suppress("ReturnCount")
    fun fromUploadState(state: UploadState, isWebKnowledge: Boolean): ProjectDetailSourceFileItem? {
        // Returning before any lookups means removed tasks never reach toResourceStatus through
        // this path.
        if (state.status == UploadStatus.REMOVED) return null
        val analysis = state.analysisFile
        // With a parse result present, a blank parse type falls back only to the task's type. The
        // remote file's type is used only when there is no parse result, or when the parse
        // result's type is null.
        val resolvedFileType = analysis?.fileType?.ifBlank { state.fileType }
            ?: state.fileType.ifBlank { state.remoteFile?.fileType.orEmpty() }
        // A file size from the parse result is used only when it is positive, so a 0 there falls
        // back to the task's size.
        val fileId = resolveFileId(state, analysis)
        return ProjectDetailSourceFileItem(
            attachmentId = "",
            fileId = fileId,
            fileName = analysis?.fileName?.ifBlank { state.fileName } ?: state.fileName,
            fileType = resolvedFileType,
            fileSize = analysis?.fileSize?.takeIf { it > 0 } ?: state.fileSize,
            fileUrl = analysis?.fileUrl.orEmpty().ifBlank {
                // The remote CDN URL is preferred over the internal URL, and both are used only
                // when the parse result has no URL.
                state.remoteFile?.fileCdnUrl.orEmpty().ifBlank { state.remoteFile?.fileInterUrl.orEmpty() }
            },
            previewUrl = analysis?.previewUrl.orEmpty(),
            thumbnailUrl = analysis?.thumbnailUrl.orEmpty(),
            localUrl = state.localFilePath.orEmpty(),
            resourceStatus = state.status.toResourceStatus(isWebKnowledge, resolvedFileType),
            progress = resolveProgress(state, analysis),
            clientKey = state.clientKey,
            taskId = state.taskId,
            fromUpload = true,
            source = SourceFileSource.UPLOAD_TASK
        )
    }

    /**
     * A request just queued as task [taskId]: an optimistic UPLOADING item under the request's
     * client key, with no file id yet.
     */
    fun fromUploadRequest(request: UploadRequest, taskId: TaskId): ProjectDetailSourceFileItem = ProjectDetailSourceFileItem(
        fileName = request.fileName,
        fileType = request.fileType,
        fileSize = request.fileSize,
        localUrl = request.localFilePath.orEmpty(),
        resourceStatus = ResourceStatus.UPLOADING,
        clientKey = request.clientKey,
        taskId = taskId,
        fromUpload = true,
        isOptimistic = true,
        source = SourceFileSource.UPLOAD_TASK
    )

    /**
     * 依次取解析结果的 fileId、上传任务的 fileId、远端文件的 fileNo 中首个非空白的值；
     * 均不可用时返回空串。
     */
    private fun resolveFileId(state: UploadState, analysis: UploadAnalysisFileView?): String =
        analysis?.fileId?.takeIf { it.isNotBlank() }
            ?: state.fileId.takeIf { it.isNotBlank() }
            ?: state.remoteFile?.fileNo.orEmpty()

    /** 解析阶段优先取解析结果的进度，结果限制在 0..100。 */
    private fun resolveProgress(state: UploadState, analysis: UploadAnalysisFileView?): Int {
        // Parse-result progress counts only in the three parse states. Upload phases use the
        // task's own progress, even when a parse result already exists.
        val raw = when (state.status) {
            UploadStatus.PARSING, UploadStatus.PARSE_SUCCESS, UploadStatus.PARSE_FAILED ->
                analysis?.progress ?: state.progress
            else -> state.progress
        }
        // Clamping keeps out-of-range values inside the bar, for example -5 becomes 0 and 120
        // becomes 100.
        return raw.coerceIn(0, 100)
    }

    /**
     * 将 `ProjectDetailSourceFileItem` 转回 [ProjectDetailSourceAttachment]。
     */
    fun toUploadTask(item: ProjectDetailSourceFileItem): ProjectDetailSourceAttachment = ProjectDetailSourceAttachment(
        attachmentId = item.attachmentId,
        fileId = item.fileId,
        fileName = item.fileName,
        fileType = item.fileType,
        fileUrl = item.fileUrl,
        previewUrl = item.previewUrl,
        thumbnailUrl = item.thumbnailUrl,
        fileSize = item.fileSize,
        localUrl = item.localUrl,
        businessType = item.businessType,
        duration = item.duration,
        refType = item.refType,
        status = item.resourceStatus,
        progress = item.progress,
        clientKey = item.clientKey
    )

    /** 0..1 视为比例并换算为百分比，大于 1 视为百分比，结果限制在 0..100。 */
    private fun Double.toPercent(): Int = (if (this <= 0.0) 0 else if (this <= 1.0) this * 100 else this).toInt()
        .coerceIn(0, 100)

    /**
     * 上传态 → 资源态的统一映射。
     *
     * [UploadStatus.UPLOADED] 时，网页知识库（[isWebKnowledge] = true）或 Office 文档视为
     * [ResourceStatus.ANALYSING]，其余视为 [ResourceStatus.ANALYZE_SUCCESS]。
     */
    fun UploadStatus.toResourceStatus(isWebKnowledge: Boolean, fileType: String?): ResourceStatus =
        when (this) {
            // toResourceStatus is public and takes a nullable file type, so it can be called
            // without building an item.
            UploadStatus.PARSING -> ResourceStatus.ANALYSING
            UploadStatus.PARSE_SUCCESS -> ResourceStatus.ANALYZE_SUCCESS
            UploadStatus.PARSE_FAILED -> ResourceStatus.ANALYZE_FAILED
            // Every state before the upload finishes shows as UPLOADING, so waiting and
            // just-started tasks look the same.
            UploadStatus.WAITING, UploadStatus.START_UPLOADING, UploadStatus.UPLOADING -> ResourceStatus.UPLOADING
            // A finished upload is not yet usable for web knowledge or Office documents, so it
            // stays ANALYSING until a parse state arrives. Other types count as ready as soon as
            // the upload ends.
            UploadStatus.UPLOADED -> if (isWebKnowledge || DocumentTypes.isOffice(fileType)) {
                ResourceStatus.ANALYSING
            } else {
                ResourceStatus.ANALYZE_SUCCESS
            }

            UploadStatus.UPLOAD_FAILED -> ResourceStatus.UPLOAD_FAILED

            UploadStatus.CANCELED -> ResourceStatus.UPLOAD_FAILED // 退回「上传失败」状态

            // fromUploadState drops removed tasks before this point, so this branch only matters
            // when the extension is called directly. There, a removed task reads as an upload
            // failure.
            UploadStatus.REMOVED -> ResourceStatus.UPLOAD_FAILED
        }
}
