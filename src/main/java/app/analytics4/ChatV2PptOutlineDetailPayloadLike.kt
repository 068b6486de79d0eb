/*
 * Groups session, project, optional office, question and request identifiers.
 */
package app.analytics4

internal data class ChatV2PptOutlineDetailPayloadLike(
    val sessionId: String,
    val projectId: String,
    val officeId: String?,
    val questionId: String,
    val requestId: String,
)
