/*
 * Decodes a session read result with kotlinx.serialization from the session_id and unread_count
 * keys; a missing field becomes an empty string or zero.
 */
package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChatV2SessionReadResponse(
    @SerialName("session_id")
    val sessionId: String = "",
    @SerialName("unread_count")
    private val rawUnreadCount: Int = 0,
) {
    /**
     * Negative server counts read as zero, so -3 gives 0.
     */
    val unreadCount: Int get() = rawUnreadCount.coerceAtLeast(0)

    /**
     * Equality, hashCode and toString use the raw count, so instances holding -3 and 0 differ even
     * though both report an unreadCount of 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatV2SessionReadResponse) return false
        return sessionId == other.sessionId &&
            rawUnreadCount == other.rawUnreadCount
    }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + rawUnreadCount.hashCode()
        return result
    }

    override fun toString(): String =
        "ChatV2SessionReadResponse(sessionId=$sessionId, rawUnreadCount=$rawUnreadCount)"
}
