/*
 * Value record of one push message; the id, text and time may be null.
 */
package app.events

data class PushMessage(
    val messageId: String?,
    val title: String?,
    val body: String?,
    val data: Map<String, String>,
    val sentTimeMillis: Long?,
) {
    /**
     * True if title or body is set; data entries alone don't count.
     */
    val hasContent: Boolean
        get() = title != null || body != null
}
