/*
 * Describes the JSON body for creating a chat session, where every field has a default.
 */
package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Keys missing from the input decode to the defaults below, and externalFileIds uses the JSON key
 * external_file_ids.
 */
@Serializable
public data class ChatV2CreateSessionRequest(
    val title: String = "New Project",
    val backend: String = "ohmyagent",
    @SerialName("external_file_ids") val externalFileIds: List<String> = emptyList(),
    val templates: List<JsonObject> = emptyList(),
    val extra: JsonObject? = null,
)
