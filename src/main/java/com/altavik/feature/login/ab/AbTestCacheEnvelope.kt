package com.altavik.feature.login.ab

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wraps a cached A/B config with the uid it belongs to and its cache time in milliseconds.
 */
@Serializable
data class AbTestCacheEnvelope(
    @SerialName("cached_at_ms")
    val cachedAtMs: Long,
    val uid: String,
    val config: AbTestConfig,
)
