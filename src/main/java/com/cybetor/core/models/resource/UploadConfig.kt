/*
 * Serializable upload limits read from snake_case keys; missing fields fall back to maximum
 * numeric values and an empty per-key size map.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadConfig(
    @SerialName("max_file_count") val maxFileCount: Int = Int.MAX_VALUE,
    @SerialName("max_file_size_default") val maxFileSizeDefault: Long = Long.MAX_VALUE,
    @SerialName("max_file_size_map") val maxFileSizeMap: Map<String, Long> = emptyMap(),
)
