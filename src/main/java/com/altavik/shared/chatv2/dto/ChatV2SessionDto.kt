/*
 * Maps a chat session record to and from snake_case JSON, keeping free-form metadata as a raw
 * JsonObject.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * All properties have defaults, so missing keys decode to empty strings or nulls, and timestamps
 * stay unparsed strings.
 */
@Serializable
data class ChatV2SessionDto(
    val id: String = "",
    val title: String? = null,
    val backend: String = "",
    val model: String = "",
    @SerialName("binding_key") val bindingKey: String = "",
    @SerialName("channel_type") val channelType: String = "",
    @SerialName("owner_id") val ownerId: Long? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val status: String = "",
    val metadata: JsonObject? = null,
)
