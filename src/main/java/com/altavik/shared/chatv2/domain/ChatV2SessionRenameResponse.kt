/*
 * Decodes a rename result; a missing id or title becomes an empty string.
 */
package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SessionRenameResponse(
    @SerialName("id")
    val id: String = "",
    @SerialName("title")
    val title: String = "",
)
