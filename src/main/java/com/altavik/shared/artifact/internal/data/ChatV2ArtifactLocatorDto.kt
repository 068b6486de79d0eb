/*
 * Carries an artifact's URL entries and its preview, zip and pdf links.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing JSON keys fall back to empty defaults.
 */
@Serializable
data class ChatV2ArtifactLocatorDto(
    val urls: List<ChatV2ArtifactLocatorUrlDto> = emptyList(),
    @SerialName("preview_url") val previewUrl: String = "",
    @SerialName("zip_url") val zipUrl: String = "",
    @SerialName("pdf_url") val pdfUrl: String = "",
)
