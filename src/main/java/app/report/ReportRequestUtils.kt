/*
 * Normalizes an ArtifactReportRequest by trimming every id and using the session id when the
 * project id is blank.
 */
package app.report

import app.artifact2.ArtifactReportRequest

object ReportRequestUtils {
    fun ArtifactReportRequest.trimRequest(): ArtifactReportRequest {
        val resolvedSessionId = sessionId.trim()
        // For example, projectId "  " with sessionId " s1 " yields projectId "s1".
        val resolvedProjectId = projectId.trim().ifBlank { resolvedSessionId }
        return copy(
            sessionId = resolvedSessionId,
            projectId = resolvedProjectId,
            questionId = questionId.trim(),
            requestId = requestId.trim(),
            taskId = taskId.trim()
        )
    }
}
