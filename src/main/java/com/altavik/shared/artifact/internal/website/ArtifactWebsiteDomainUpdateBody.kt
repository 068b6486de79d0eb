/*
 * Serializable request body carrying a session id, a sub-domain and an optional website id under
 * snake_case JSON keys.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteDomainUpdateBody(
    @SerialName("session_id") val sessionId: String,
    @SerialName("sub_domain") val subDomain: String,
    @SerialName("website_id") val websiteId: String? = null,
)
