package app.json

/**
 * What tapping a message does, from its action_type: open its redirect link, or download its
 * file. Anything else is NONE.
 */
enum class MessageStatus(val key: String) {
    NONE(""),
    REDIRECT("redirect"),
    DOWNLOAD("download");

    companion object {
        fun fromString(value: String?): MessageStatus {
            val v = value?.trim()?.lowercase().orEmpty()
            return entries.firstOrNull { it != NONE && it.key == v } ?: NONE
        }
    }
}
