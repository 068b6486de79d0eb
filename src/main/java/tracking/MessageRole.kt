package tracking

/**
 * The author of a chat message whose text a menu acts on. code travels in fragment arguments and
 * value in tracking events; from() reads a code back, unknown or missing codes give USER.
 */
enum class MessageRole(val code: String) {
    USER("user"),
    ASSISTANT("assistant");

    val value: String
        get() = code

    companion object {
        fun from(code: String?): MessageRole = entries.firstOrNull { it.code == code } ?: USER
    }
}
