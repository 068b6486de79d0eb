/*
 * Identifies one cached chat session and derives its storage key from uid, env and sessionId, each
 * sanitized so a dot inside a value cannot add a segment.
 */
package app.cache.payload

import app.cache.payload.ScopeKeySanitizer.sanitizeKey

data class ChatV2CacheScope(
    val uid: String,
    val env: String,
    val channelType: String,
    val sessionId: String,
) {
    /**
     * channelType is left out; uid "a.b", env "dev", session "s1" give
     * chatv2.session.v1.a_b.dev.s1.
     */
    fun toKey(): String =
        listOf(uid, env, sessionId)
            .joinToString(separator = ".", prefix = "chatv2.session.v1.") { segment ->
                segment.encodeSegment()
            }

    fun isValid(): Boolean =
        uid.isNotBlank() && sessionId.isNotBlank()

    private fun String.encodeSegment(): String =
        sanitizeKey()

    companion object {
        // The blank uid makes isValid return false.
        fun forSession(sessionId: String): ChatV2CacheScope =
            ChatV2CacheScope(
                uid = "",
                env = "unknown",
                channelType = "android",
                sessionId = sessionId,
            )
    }
}
