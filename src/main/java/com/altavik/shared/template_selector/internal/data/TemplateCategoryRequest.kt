/*
 * Serializable request body with a single required string, written under the template_type key.
 */
package com.altavik.shared.template_selector.internal.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
internal data class TemplateCategoryRequest(
    @SerialName("template_type") val templateType: String
)
