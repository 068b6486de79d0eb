/*
 * One page of messages decoded from JSON, with each element read by MessageInfoSerializer.
 */
package com.altavik.feature.message.data.model

import app.json.MessageInfo
import app.json.MessageInfoSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * hasMore is read from the key hash_more; missing keys yield a null offset, false and an empty
 * list.
 */
@Serializable
data class MessageList(
    @SerialName("offset")
    val offset: String? = null,
    @SerialName("hash_more")
    val hasMore: Boolean = false,
    @SerialName("list")
    val list: List<@Serializable(MessageInfoSerializer::class) MessageInfo> = emptyList(),
)
