/*
 * Models one item of inbound input for decoding with kotlinx.serialization.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only type is required: a missing text_elements decodes to an empty list, and the other absent
 * fields decode to null.
 */
@Serializable
data class LandeMexInboundInputItem(
    val type: String,
    val text: String? = null,
    @SerialName("text_elements") val textElements: List<JsonObject> = emptyList(),
    val attachment: LandeMexInputAttachment? = null,
    val metadata: JsonObject? = null
)
