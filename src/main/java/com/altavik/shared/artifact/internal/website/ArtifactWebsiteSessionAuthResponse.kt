package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteSessionAuthResponse(
    @SerialName("auth_status")
    val authStatus: Int? = null
) {
    /**
     * A missing authStatus stays null; ShareScope.fromCode decides how null maps.
     */
    fun toAuthStatus(): ShareScope = ShareScope.fromCode(authStatus)
}
