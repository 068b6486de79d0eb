package app.artifact6

import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore

/**
 * Closes the trace of a download task that the download store no longer knows: a task whose
 * trace context was stored but whose terminal state was never reported is reported once as
 * missing.
 */
class ArtifactTraceSync(
    private val traceContextStore: ArtifactDownloadTraceStore,
    private val terminalReporter: ArtifactDownloadReporter,
) {
    /** Returns true when a missing-task report was sent for [taskId]. */
    fun onTaskMissing(taskId: String): Boolean {
        if (taskId.isBlank()) return false
        val context = traceContextStore.findByTaskId(taskId) ?: return false
        // A task whose terminal state was already reported needs no recovery.
        if (context.terminalReportedAtMs > 0L) return false
        terminalReporter.reportMissingTask(context)
        return true
    }
}
