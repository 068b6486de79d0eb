/*
 * Serializable body with a session id, a sub-domain and an optional website id, the same shape as
 * the domain update body.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteOfflineBody(
    @SerialName("session_id") val sessionId: String,
    @SerialName("sub_domain") val subDomain: String,
    @SerialName("website_id") val websiteId: String? = null,
)
