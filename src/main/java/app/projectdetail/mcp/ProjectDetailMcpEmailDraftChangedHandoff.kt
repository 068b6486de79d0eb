/*
 * Carries an edited email draft's recipients, subject, body and optional revision for one card,
 * turn and session.
 */
package app.projectdetail.mcp

data class ProjectDetailMcpEmailDraftChangedHandoff(
    val cardId: String,
    val turnId: String,
    val sessionId: String,
    val to: List<String>,
    val cc: List<String>,
    val bcc: List<String>,
    val subject: String,
    val body: String,
    val revision: Long?,
)
