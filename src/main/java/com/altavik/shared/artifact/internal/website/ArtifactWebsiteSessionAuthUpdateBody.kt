/*
 * Serializable payload with snake_case JSON keys carrying a session id, an integer auth status and
 * an auth type that defaults to "website".
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteSessionAuthUpdateBody(
    @SerialName("session_id") val sessionId: String,
    @SerialName("auth_type") val authType: String = "website",
    @SerialName("auth_status") val authStatus: Int,
)
