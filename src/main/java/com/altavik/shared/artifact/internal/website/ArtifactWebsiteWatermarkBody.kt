/*
 * Serializable body that sets a session's hidden-watermark flag as an integer code; website_id is
 * optional and defaults to null.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteWatermarkBody(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("hidden_water_mark")
    val hiddenWatermark: Int,
    @SerialName("website_id")
    val websiteId: String? = null,
)
