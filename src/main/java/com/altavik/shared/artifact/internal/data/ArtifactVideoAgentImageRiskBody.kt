/*
 * Serializable request body listing image URLs, sent as the JSON array img_urls.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ArtifactVideoAgentImageRiskBody(
    @SerialName("img_urls")
    val imgUrls: List<String>,
)
