/*
 * Carries the outcome of an asynchronous risk check: whether it hit, the reason, whether the
 * result was empty, and the request id.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Its false and empty-string defaults let decoding succeed when keys are missing.
 */
@Serializable
data class ArtifactVideoAgentAsyncRiskResultResponse(
    @SerialName("is_hit")
    val isHit: Boolean = false,
    @SerialName("reason")
    val reason: String = "",
    @SerialName("is_result_empty")
    val isResultEmpty: Boolean = false,
    @SerialName("request_id")
    val requestId: String = ""
)
