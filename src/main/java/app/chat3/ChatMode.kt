package app.chat3

/**
 * 语义化 chat mode。
 *
 * [Unknown] 承载未识别的 wire 值。
 */
sealed interface ChatMode {
    /** 对应的 wire 字符串。 */
    val rawValue: String

    /** 对话模式。 */
    data object Chat : ChatMode {
        override val rawValue = "chat"
    }

    /** 未识别的 wire 值。 */
    data class Unknown(override val rawValue: String) : ChatMode

    companion object {
        /**
         * 解析 wire 字符串：去除首尾空白后为空则返回 null；
         * `"chat"` → [Chat]；其余 → [Unknown]。
         */
        fun parse(s: String?): ChatMode? {
            // Null, empty and whitespace-only input all give null.
            val trimmed = s?.trim().orEmpty()
            if (trimmed.isEmpty()) return null
            return when (trimmed) {
                // Matching is case-sensitive: " chat " gives Chat, but "Chat" gives
                // Unknown("Chat").
                Chat.rawValue -> Chat
                else -> Unknown(trimmed)
            }
        }
    }
}
