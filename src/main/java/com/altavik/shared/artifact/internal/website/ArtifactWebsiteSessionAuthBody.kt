/*
 * Serializable body pairing a session_id with an auth_type that defaults to "website".
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteSessionAuthBody(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("auth_type")
    val authType: String = "website"
)
