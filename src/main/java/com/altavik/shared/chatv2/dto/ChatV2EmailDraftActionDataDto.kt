/*
 * Serializable email draft payload where each field has a default, so JSON lacking any key still
 * decodes as empty lists, empty text or 0L.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2EmailDraftActionDataDto(
    val to: List<String> = emptyList(),
    val cc: List<String> = emptyList(),
    val bcc: List<String> = emptyList(),
    val subject: String = "",
    @SerialName("body_text")
    val bodyText: String = "",
    @SerialName("expected_revision")
    val expectedRevision: Long = 0L
)
