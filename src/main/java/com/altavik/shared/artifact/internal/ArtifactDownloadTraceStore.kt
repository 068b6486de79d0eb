package com.altavik.shared.artifact.internal

/**
 * Keeps the trace context of each download task by task id, so terminal reports can find the
 * request a task was started with and report each task's terminal state once.
 */
class ArtifactDownloadTraceStore {
    private val contexts = mutableMapOf<String, ArtifactDownloadTraceContext>()

    @Synchronized
    fun put(context: ArtifactDownloadTraceContext) {
        if (context.taskId.isBlank()) return
        contexts[context.taskId] = context
    }

    @Synchronized
    fun findByTaskId(taskId: String): ArtifactDownloadTraceContext? = contexts[taskId]

    /**
     * True only the first time a terminal report is marked for a known task; the key and time are
     * kept on its context.
     */
    @Synchronized
    fun markReported(taskId: String, key: String): Boolean {
        val context = contexts[taskId] ?: return false
        if (context.terminalReportedAtMs > 0L || key in context.terminalReportKeys) return false
        contexts[taskId] = context.copy(
            terminalReportedAtMs = System.currentTimeMillis(),
            terminalReportKeys = context.terminalReportKeys + key,
        )
        return true
    }
}
