/*
 * Serializable per-image check result holding the URL, a hit flag, a reason and a request id.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode to empty strings or false.
 */
@Serializable
public data class ArtifactVideoAgentImageRiskCheckItem(
    @SerialName("img_url")
    val imgUrl: String = "",
    @SerialName("is_hit")
    val isHit: Boolean = false,
    val reason: String = "",
    @SerialName("request_id")
    val requestId: String = "",
)
