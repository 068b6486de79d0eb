/*
 * Serializable request body holding the external file IDs, which are written under the JSON key
 * external_file_ids.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2AddSessionFileRefsRequestDto(
    @SerialName("external_file_ids")
    val externalFileIds: List<String>,
)
