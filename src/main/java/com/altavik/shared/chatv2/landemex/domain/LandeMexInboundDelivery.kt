package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Delivery part of a request envelope: on initialize, the replay offset the client has applied,
 * so the server replays only what came after it.
 */
@Serializable
data class LandeMexInboundDelivery(
    @SerialName("after_offset") val afterOffset: Long,
)
