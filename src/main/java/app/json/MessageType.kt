package app.json

/** The kind of a message, from its message_type: a system notice or a task result. */
enum class MessageType(val key: String) {
    UNKNOWN(""),
    SYSTEM("system"),
    TASK("task");

    companion object {
        fun fromString(value: String?): MessageType {
            val v = value?.trim()?.lowercase().orEmpty()
            return entries.firstOrNull { it != UNKNOWN && it.key == v } ?: UNKNOWN
        }
    }
}
