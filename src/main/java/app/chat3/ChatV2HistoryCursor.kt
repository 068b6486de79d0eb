/*
 * Holds the oldest and latest loaded message ids, either possibly null.
 */
package app.chat3

data class ChatV2HistoryCursor(
    val oldestMessageId: String?,
    val latestMessageId: String?,
)
