/*
 * Holds a type string plus nullable card type, session, project and connection ids.
 */
package app.ralvedor

data class PollAck(
    val type: String,
    val cardType: String?,
    val sessionId: String?,
    val projectId: String?,
    val connectionId: String?,
)
