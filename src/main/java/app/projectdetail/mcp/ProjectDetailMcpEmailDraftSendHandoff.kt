/*
 * Has the same draft fields as the changed handoff, plus a flag that records whether the draft was
 * saved.
 */
package app.projectdetail.mcp

data class ProjectDetailMcpEmailDraftSendHandoff(
    val cardId: String,
    val turnId: String,
    val sessionId: String,
    val to: List<String>,
    val cc: List<String>,
    val bcc: List<String>,
    val subject: String,
    val body: String,
    val revision: Long?,
    val draftSaved: Boolean,
)
