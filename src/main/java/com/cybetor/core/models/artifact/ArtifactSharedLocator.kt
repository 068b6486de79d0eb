/*
 * Serializable URLs for a shared artifact; JSON keys are snake_case, and missing fields decode as
 * empty lists or empty strings.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactSharedLocator(
    val urls: List<ArtifactSharedUrl> = emptyList(),
    @SerialName("preview_url") val previewUrl: String = "",
    @SerialName("zip_url") val zipUrl: String = "",
    @SerialName("pdf_url") val pdfUrl: String = "",
)
