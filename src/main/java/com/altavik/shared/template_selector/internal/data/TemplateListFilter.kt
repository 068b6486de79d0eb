/*
 * Serializable filter holding optional scene, scene ID, mode and tag ID criteria.
 */
package com.altavik.shared.template_selector.internal.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Every field defaults to null, so any criterion can be left out when the filter is built.
 */
@Serializable
internal data class TemplateListFilter(
    val scene: String? = null,
    @SerialName("scene_id") val sceneId: String? = null,
    val mode: String? = null,
    @SerialName("tag_ids") val tagIds: List<String>? = null
)
