/*
 * Holds a serializable message count with its message list; missing JSON fields default to zero
 * and an empty list.
 */
package com.altavik.feature.message.data.model

import app.json.MessageInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageCount(
    @SerialName("message_count")
    val messageCount :Int = 0,
    val list: List<MessageInfo> = emptyList()
)
