package com.altavik.shared.chatv2.domain

import kotlinx.serialization.Serializable

/**
 * Reconnect cursor made of the router offset, question id and request id.
 */
@Serializable
public data class ChatV2ReconnectCheckpoint(
    val routerOffset: Int,
    val questionId: String,
    val requestId: String? = null,
) {
    /** Alias for [routerOffset]. */
    public val offset: Int get() = routerOffset

    /**
     * Requires offset >= 0, non-empty questionId and non-empty requestId, so the default null
     * requestId makes a checkpoint invalid.
     */
    public fun isValid(): Boolean =
        routerOffset >= 0 && questionId.isNotEmpty() && !requestId.isNullOrEmpty()
}
