/*
 * Serializable payload naming a session by id, with an optional website id that decodes to null
 * when absent.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteSessionDetailBody(
    @SerialName("session_id") val sessionId: String,
    @SerialName("website_id") val websiteId: String? = null,
)
