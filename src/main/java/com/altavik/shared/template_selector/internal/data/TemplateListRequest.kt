/*
 * Serializable list request that pairs a required integer offset with a filter.
 */
package com.altavik.shared.template_selector.internal.data

import kotlinx.serialization.Serializable

@Serializable
internal data class TemplateListRequest(
    val offset: Int,
    val filter: TemplateListFilter
)
