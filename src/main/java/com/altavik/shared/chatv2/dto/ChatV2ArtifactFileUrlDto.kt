/*
 * Serializable file URL entry; every field has a default, so absent keys decode to an empty url
 * and a null index.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatV2ArtifactFileUrlDto(
    val url: String = "",
    val index: Int? = null,
)
