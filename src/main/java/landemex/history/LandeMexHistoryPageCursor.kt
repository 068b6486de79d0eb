/*
 * Bounds a history page by message ids and flags older pages.
 */
package landemex.history

data class LandeMexHistoryPageCursor(
    val oldestMessageId: String?,
    val latestMessageId: String?,
    val hasOlder: Boolean
)
