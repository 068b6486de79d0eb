/*
 * One URL entry with optional index and notes; absent keys decode to defaults.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatV2ArtifactLocatorUrlDto(
    val url: String = "",
    val index: Int? = null,
    val notes: String = "",
)
