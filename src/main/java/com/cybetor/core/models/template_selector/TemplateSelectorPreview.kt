/*
 * Serializable summary of a template: only id and title are required, with the source item kept
 * optionally in rawTemplate.
 */
package com.cybetor.core.models.template_selector

import kotlinx.serialization.Serializable

@Serializable
data class TemplateSelectorPreview(
    val id: String,
    val title: String,
    val coverUrl: String? = null,
    val category: Int? = null,
    val rawTemplate: TemplateSelectorItem? = null
)
