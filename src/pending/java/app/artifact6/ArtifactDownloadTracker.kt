package app.artifact6

import app.artifact.download.DownloadState
import app.artifact.download.TaskId
import app.artifact.download.TaskStatus
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds at most one item per statusKey. Every start or fail call drops items with the same key
 * before appending. Each write replaces the whole list, so collectors see a new value.
 */
class ArtifactDownloadTracker {
    /**
     * Keys registered by startTracking before any task exists. isDownloading counts them even
     * without a DOWNLOADING item.
     */
    private val activeKeys = mutableSetOf<String>()
    private val scope: MutableStateFlow<List<ArtifactDownloadRuntimeItem>> =
        MutableStateFlow(
            emptyList()
        )
    private val readOnlyScope: StateFlow<List<ArtifactDownloadRuntimeItem>> = scope.asStateFlow()

    private var clock: () -> Long = { System.currentTimeMillis() }

    fun scope(): StateFlow<List<ArtifactDownloadRuntimeItem>> = readOnlyScope

    fun isDownloading(statusKey: String): Boolean {
        if (statusKey.isBlank()) return false
        if (activeKeys.contains(statusKey)) return true
        return scope.value.any {
            it.statusKey == statusKey && it.status == ArtifactDownloadRuntimeStatus.DOWNLOADING
        }
    }

    fun startDownload(
        request: ArtifactDownloadRequest,
        taskId: TaskId,
        fileNameOverride: String,
    ) {
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        // Once a real task exists, the key leaves activeKeys and the DOWNLOADING item stands for
        // it.
        activeKeys.remove(statusKey)
        val metadata = buildMetadata(request)
        val item =
            ArtifactDownloadRuntimeItem(
                statusKey = statusKey,
                taskId = taskId.value,
                projectId = metadata.projectId,
                artifactId = metadata.artifactId,
                version = metadata.version,
                fileName = firstNonBlank(fileNameOverride, request.ref.fileName, request.ref.title),
                fileType =
                    request.ref.fileType
                        .ifBlank { request.ref.outputType },
                status = ArtifactDownloadRuntimeStatus.DOWNLOADING,
                updatedAtMs = clock(),
                shouldShowInDownloadList = !needsAuth(request),
            )
        // Items are matched by statusKey or by taskId, so the same task is never listed twice.
        scope.value =
            scope.value
                .filterNot { it.statusKey == statusKey || it.taskId == taskId.value }
                .plus(item)
    }

    // taskId 为 null 时按 statusKey 定位 item；非 null 时还需 taskId 匹配
    fun markFailed(
        request: ArtifactDownloadRequest,
        taskId: TaskId? = null,
    ) {
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        activeKeys.remove(statusKey)

        val existing =
            scope.value.find { item ->
                item.statusKey == statusKey &&
                    (taskId == null || item.taskId == taskId.value)
            }

        // taskId 非 null 但找不到匹配 item 时不做处理
        if (taskId != null && existing == null) return

        val metadata = buildMetadata(request)
        // An existing item keeps its taskId and file name. Without a taskId and without an item, a
        // new FAILED item is created with an empty taskId.
        val inkMarker =
            existing?.copy(
                status = ArtifactDownloadRuntimeStatus.FAILED,
                updatedAtMs = clock(),
            )
                ?: ArtifactDownloadRuntimeItem(
                    statusKey = statusKey,
                    taskId = taskId?.value ?: "",
                    projectId = metadata.projectId,
                    artifactId = metadata.artifactId,
                    version = metadata.version,
                    fileName = request.ref.fileName.ifBlank { request.ref.title },
                    fileType =
                        request.ref.fileType
                            .ifBlank { request.ref.outputType },
                    status = ArtifactDownloadRuntimeStatus.FAILED,
                    updatedAtMs = clock(),
                    shouldShowInDownloadList = !needsAuth(request),
                )

        scope.value =
            scope.value
                .filterNot { item ->
                    item.statusKey == statusKey ||
                        (taskId != null && item.taskId == taskId.value)
                }.plus(inkMarker)
    }

    fun dismiss(request: ArtifactDownloadRequest) {
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        removeByStatusKey(statusKey)
    }

    fun startExport(
        request: ArtifactDownloadRequest,
        fileNameOverride: String,
        taskId: String,
    ) {
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        activeKeys.remove(statusKey)
        val metadata = buildMetadata(request)
        val item =
            ArtifactDownloadRuntimeItem(
                statusKey = statusKey,
                taskId = taskId,
                projectId = metadata.projectId,
                artifactId = metadata.artifactId,
                version = metadata.version,
                fileName = firstNonBlank(fileNameOverride, request.ref.fileName, request.ref.title),
                fileType =
                    request.exportType.ifBlank {
                        request.ref.fileType.ifBlank { request.ref.outputType }
                    },
                status = ArtifactDownloadRuntimeStatus.DOWNLOADING,
                updatedAtMs = clock(),
                shouldShowInDownloadList = !needsAuth(request),
            )
        // A blank taskId is not used for matching. Otherwise every placeholder with an empty
        // taskId would be removed.
        scope.value =
            scope.value
                .filterNot { it.statusKey == statusKey || (!taskId.isBlank() && it.taskId == taskId) }
                .plus(item)
    }

    fun startTracking(request: ArtifactDownloadRequest) {
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        if (statusKey.isBlank()) return
        activeKeys += statusKey
        val metadata = buildMetadata(request)
        // Placeholder with an empty taskId. startDownload or startExport replaces it through
        // statusKey, and removeRequest removes only such placeholders.
        val item =
            ArtifactDownloadRuntimeItem(
                statusKey = statusKey,
                taskId = "",
                projectId = metadata.projectId,
                artifactId = metadata.artifactId,
                version = metadata.version,
                fileName = firstNonBlank(request.ref.fileName, request.ref.title),
                fileType =
                    request.exportType.ifBlank {
                        request.ref.fileType.ifBlank { request.ref.outputType }
                    },
                status = ArtifactDownloadRuntimeStatus.DOWNLOADING,
                updatedAtMs = clock(),
                shouldShowInDownloadList = !needsAuth(request),
            )
        scope.value =
            scope.value
                .filterNot { it.statusKey == statusKey }
                .plus(item)
    }

    fun onStateChanged(state: DownloadState) {
        // A blank taskId would match every placeholder item, so it is ignored.
        if (state.taskId.value.isBlank()) return
        when (state.status) {
            TaskStatus.COMPLETED,
            TaskStatus.CANCELED,
            TaskStatus.REMOVED,
            -> removeTask(state.taskId)

            TaskStatus.FAILED -> markTaskFailed(state.taskId)

            // Intermediate states leave the item as DOWNLOADING.
            TaskStatus.ENQUEUED,
            TaskStatus.RUNNING,
            TaskStatus.PAUSED,
            -> Unit
        }
    }

    private fun removeTask(taskId: TaskId) {
        val keys =
            scope.value
                .filter { it.taskId == taskId.value }
                .map { it.statusKey }

        if (keys.isEmpty()) return
        // Clears the keys of every item on this task, not just the first one.
        activeKeys.removeAll(keys.toSet())
        scope.value = scope.value.filterNot { it.taskId == taskId.value }
    }

    private fun markTaskFailed(taskId: TaskId) {
        val current = scope.value
        if (current.none { it.taskId == taskId.value }) return
        val next =
            current.map { item ->
                if (item.taskId != taskId.value) return@map item
                item.copy(
                    status = ArtifactDownloadRuntimeStatus.FAILED,
                    updatedAtMs = clock(),
                )
            }
        if (next != current) scope.value = next
    }

    fun removeByStatusKey(statusKey: String) {
        if (statusKey.isBlank()) return
        activeKeys.remove(statusKey)
        val next = scope.value.filterNot { it.statusKey == statusKey }
        if (next != scope.value) scope.value = next
    }

    fun removeRequest(request: ArtifactDownloadRequest) {
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        if (statusKey.isBlank()) return
        activeKeys.remove(statusKey)
        // Only items without a taskId are removed. Items tied to a task stay until onStateChanged
        // or dismiss removes them.
        scope.value =
            scope.value.filterNot { item ->
                item.statusKey == statusKey && item.taskId.isBlank()
            }
    }

    private fun buildMetadata(request: ArtifactDownloadRequest): RuntimeMetadata {
        val projectId =
            firstNonBlank(
                request.origin.projectId,
                request.origin.sessionId,
                request.origin.mainProjectId,
            )
        // projectId and artifactId become "" when all their sources are blank.
        val artifactId =
            firstNonBlank(
                request.ref.artifactId,
                request.ref.fileId,
                request.ref.outputId,
            )
        // Never blank. For example, artifactVersion "1.2" gives "v1.2". A blank artifactVersion
        // falls back to versionId, then exportType, then "default".
        val version =
            firstNonBlank(
                normalizeVersion(request.ref.artifactVersion),
                request.ref.versionId,
                request.exportType,
                "default",
            )
        return RuntimeMetadata(projectId = projectId, artifactId = artifactId, version = version)
    }

    private fun needsAuth(request: ArtifactDownloadRequest): Boolean =
        ArtifactDownloadCapability.needsAuth(request)

    private fun normalizeVersion(version: String): String {
        val value = version.trim()
        if (value.isBlank()) return ""
        // "2" becomes "v2", while "V3" is kept as it is, because the match ignores case.
        return if (value.startsWith("v", ignoreCase = true)) value else "v$value"
    }

    /**
     * Only the chosen value is trimmed, so "  a " gives "a". Returns "" when every value is null
     * or blank.
     */
    private fun firstNonBlank(vararg values: String?): String =
        values
            .firstOrNull { !it.isNullOrBlank() }
            ?.trim()
            .orEmpty()

    data class RuntimeMetadata(
        val projectId: String,
        val artifactId: String,
        val version: String,
    )
}
