/*
 * Decodes one session's entry in a batch status reply; a missing busy or unread_count becomes
 * false or zero.
 */
package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SessionStatusBatchItem(
    @SerialName("session_id")
    val sessionId: String = "",
    val busy: Boolean = false,
    @SerialName("unread_count")
    private val rawUnreadCount: Int = 0,
) {
    /**
     * Clamps a negative count to zero.
     */
    val unreadCount: Int get() = rawUnreadCount.coerceAtLeast(0)
}
