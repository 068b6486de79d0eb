/*
 * Response with used, limit and incoming byte counts plus calculating and allowed flags.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent JSON fields fall back to zero bytes, calculating false and allowed true.
 */
@Serializable
data class CloudSpaceCheckResponse(
    val calculating: Boolean = false,
    @SerialName("used_bytes") val usedBytes: Long = 0L,
    @SerialName("limit_bytes") val limitBytes: Long = 0L,
    @SerialName("incoming_bytes") val incomingBytes: Long = 0L,
    val allowed: Boolean = true,
)
