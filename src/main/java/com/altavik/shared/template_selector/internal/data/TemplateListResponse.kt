package com.altavik.shared.template_selector.internal.data

import com.cybetor.core.models.template_selector.TemplateSelectorItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of templates; [offset] is where the next page starts.
 */
@Serializable
data class TemplateListResponse(
    val template: List<TemplateSelectorItem> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean = false,
    val offset: Int = 0,
)
