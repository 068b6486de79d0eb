/*
 * Serializable batch request body that sends the session ids under the session_ids key.
 */
package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SessionStatusBatchRequest(
    @SerialName("session_ids")
    val sessionIds: List<String>,
)
