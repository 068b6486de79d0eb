/*
 * Decodable reply where a missing role or token becomes an empty string and a missing auth_status
 * stays null.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsitePreviewAuthResponse(
    val role: String = "",
    @SerialName("auth_status")
    val authStatus: Int? = null,
    val token: String = ""
)
