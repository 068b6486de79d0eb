/*
 * Report request whose projectId defaults to sessionId; other ids and copyText default empty.
 */
package app.artifact2

data class ArtifactReportRequest(
    val sessionId: String,
    val projectId: String = sessionId,
    val questionId: String,
    val requestId: String = "",
    val taskId: String = "",
    val copyText: String = "",
)
