/*
 * Serializable request body with one required string, sent under the JSON key sign_id.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ArtifactVideoAgentRiskResultBody(
    @SerialName("sign_id")
    val signId: String,
)
