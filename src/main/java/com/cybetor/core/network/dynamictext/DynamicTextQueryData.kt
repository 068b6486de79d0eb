/*
 * Response payload of a dynamic-text query. Every field has a default, so any key missing from the
 * JSON decodes as false, zero or an empty list.
 */
package com.cybetor.core.network.dynamictext

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DynamicTextQueryData(
    @SerialName("complete")
    val complete: Boolean = false,
    @SerialName("server_time_ms")
    val serverTimeMs: Long = 0,
    @SerialName("items")
    val items: List<DynamicTextItemDto> = emptyList(),
    @SerialName("not_found_keys")
    val notFoundKeys: List<String> = emptyList()
)
