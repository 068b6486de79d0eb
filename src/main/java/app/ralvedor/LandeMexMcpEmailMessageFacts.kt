/*
 * Carries one email message's fields as plain data; every field except labels is nullable, so an
 * absent value stays distinct from an empty string or false.
 */
package app.ralvedor

data class LandeMexMcpEmailMessageFacts(
    val messageId: String?,
    val threadId: String?,
    val labels: List<String>,
    val label: String?,
    val snippet: String?,
    val subject: String?,
    val sender: String?,
    val body: String?,
    val bodyHtml: String?,
    val to: String?,
    val cc: String?,
    val bcc: String?,
    val dateText: String?,
    val receivedAt: String?,
    val unread: Boolean?,
    val important: Boolean?,
    val hasAttachments: Boolean?,
    val bodyTruncated: Boolean?
)
