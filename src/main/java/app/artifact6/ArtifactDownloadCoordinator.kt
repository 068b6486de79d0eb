/*
 * Turns download progress and locally found files into ready-file dispatches.
 * onDownloadStateChanged passes every state to the runtime store and the reporter, and only a
 * COMPLETED state with a path goes further; onLocalFileReady reports a local file and then goes
 * further directly. Both entry points go through tryMarkSeen, whose per-instance key set is never
 * cleared, so each non-blank key is dispatched at most once in this coordinator's life, and then
 * through dispatch. The default recordSaver writes an ArtifactDownloadRecord whose id, version and
 * type each take the first non-blank candidate.
 */
package app.artifact6

import app.artifact.download.DownloadState
import app.artifact.download.TaskStatus
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.altavik.shared.artifact.internal.download.ArtifactDownloadRecord
import com.altavik.shared.artifact.internal.download.ArtifactDownloadRecordStore

/**
 * Runtime process-download coordinator:
 * 1) every accepted ready file is dispatched to runtime consumers;
 * 2) qualifying sources are persisted before external consumers react;
 * 3) local/remote ready events are deduplicated.
 */
class ArtifactDownloadCoordinator(
    private val runtimeStore: ArtifactDownloadTracker,
    private val recordSaver: (ArtifactDownloadReadyFile) -> Unit = { file ->
        val ref = file.request.ref
        val projectId = file.request.origin.projectId
        ArtifactDownloadRecordStore().addRecord(ArtifactDownloadRecord(
            filePath = file.filePath,
            projectId = projectId.ifBlank { file.request.origin.sessionId },
            artifactId = joinNonBlank(ref.artifactId, ref.fileId, ref.outputId),
            version = joinNonBlank(
                ref.artifactVersion.normalizeVersion(),
                ref.versionId,
                file.request.exportType,
                "default",
            ),
            fileType = joinNonBlank(
                file.request.exportType,
                ref.fileType,
                ref.outputType,
                file.fileName.substringAfterLast('.', ""),
            ),
            fileName = file.fileName,
            sizeBytes = file.totalBytes,
            modifiedAtMs = System.currentTimeMillis(),
        ))
    },
    private val interceptor: ArtifactListener? = null,
    private val readyNotifier: (ArtifactDownloadReadyFile) -> Unit = {},
    private val listener: ArtifactDownloadReporter? = null,
) {
    // Shared by both entry points and touched only through the synchronized tryMarkSeen; task id
    // keys and local: keys live in the same set.
    private val seenKeys = mutableSetOf<String>()

    /** Updates the runtime store, reports the state and dispatches each completed download once. */
    fun onDownloadStateChanged(
        request: ArtifactDownloadRequest,
        state: DownloadState,
    ) {
        // The store update and the report happen for every status, before any filtering, so
        // progress and failures are recorded even though only completion leads to a dispatch.
        runtimeStore.onStateChanged(state)
        listener?.reportState(request = request, state = state)
        when (state.status) {
            TaskStatus.COMPLETED -> {
                // Returning before tryMarkSeen leaves the key unmarked, so a later completion that
                // carries a path can still dispatch.
                if (state.filePath.isBlank()) return
                val sourceKey = resolveSourceKey(state, request)
                if (!tryMarkSeen(sourceKey)) return
                val finalPath = state.filePath
                // The file name is the last path segment, e.g. /files/out/report.pdf gives
                // report.pdf; a path ending in a slash falls back to the ref's fileName, then to
                // its title.
                val finalName = finalPath.substringAfterLast('/').ifBlank {
                    request.ref.fileName.ifBlank { request.ref.title }
                }
                // A non-positive totalBytes is replaced by downloadedBytes; for example,
                // totalBytes 0 with 5120 downloaded reports 5120.
                val finalSize = state.totalBytes.takeIf { it > 0L } ?: state.downloadedBytes
                dispatch(
                    status = ArtifactDownloadReadyFile(
                        request = request,
                        filePath = finalPath,
                        fileName = finalName,
                        totalBytes = finalSize,
                        source = "auto",
                    ),
                )
            }

            TaskStatus.ENQUEUED,
            TaskStatus.RUNNING,
            TaskStatus.PAUSED,
            TaskStatus.CANCELED,
            TaskStatus.FAILED,
            TaskStatus.REMOVED,
            -> Unit
        }
    }

    /** Reports a file that is already complete locally and dispatches it once per path. */
    fun onLocalFileReady(
        request: ArtifactDownloadRequest,
        filePath: String,
        fileName: String,
        fileSize: Long,
    ) {
        // Reporting happens before the dedupe check, so repeated calls for one path are each
        // reported but dispatched only once.
        listener?.reportLocalReady(
            request = request,
            filePath = filePath,
            totalBytes = fileSize,
            mode = "local",
        )
        // Negative sizes are clamped to 0 for the ready file, while the reporter above receives
        // the raw fileSize.
        val normalized = ArtifactDownloadReadyFile(
            request = request,
            filePath = filePath,
            fileName = fileName,
            totalBytes = fileSize.coerceAtLeast(0L),
            source = "local",
        )
        // The local: prefix keeps path keys apart from task id keys; even a blank path gives the
        // non-blank key local:, so it is deduplicated like any other.
        if (!tryMarkSeen("local:$filePath")) return
        dispatch(normalized)
    }

    private fun dispatch(status: ArtifactDownloadReadyFile) {
        // Persist qualifying sources before runtime consumers react.
        if (ArtifactDownloadCapability.shouldPersistRecord(status.request)) recordSaver(status)
        // Route accepted ready files to the optional interceptor.
        interceptor?.onArtifactReady(status)
        // Notify runtime ready consumers after persistence and interceptor handling.
        readyNotifier(status)
    }

    /** Prefers the task id key and falls back to the request's status key. */
    private fun resolveSourceKey(
        state: DownloadState,
        request: ArtifactDownloadRequest,
    ): String {
        // A blank task id falls back to ArtifactDownloadKeys.buildStatusKey; if that is blank too,
        // tryMarkSeen lets the completion through every time.
        val stateKey = state.taskId.value
        return stateKey.ifBlank { ArtifactDownloadKeys.buildStatusKey(request) }
    }

    @Synchronized
    private fun tryMarkSeen(key: String): Boolean {
        // Blank keys never enter the set and always count as new.
        if (key.isBlank()) return true
        return seenKeys.add(key)
    }

    private companion object {
        /** Returns the first non-blank value, trimmed, or an empty string. */
        fun joinNonBlank(vararg values: String?): String =
            values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()

        /**
         * Adds a v prefix unless one is already present in either case, e.g. 2.1 becomes v2.1 and
         * V3 stays V3; a blank version gives an empty string, so joinNonBlank moves on to
         * versionId.
         */
        fun String.normalizeVersion(): String {
            val trimmed = trim()
            if (trimmed.isBlank()) return ""
            return if (trimmed.startsWith("v", ignoreCase = true)) trimmed else "v$trimmed"
        }
    }
}
