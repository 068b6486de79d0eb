/*
 * Serializable cache entry that pairs a template list response, stored under original_data, with a
 * Long timestamp.
 */
package com.altavik.shared.template_selector.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TemplateCacheData(
    val timestamp: Long,
    @SerialName("original_data") val originalData: TemplateListResponse,
)
