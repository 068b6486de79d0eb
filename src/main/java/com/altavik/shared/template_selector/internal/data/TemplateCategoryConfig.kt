/*
 * Serializable model that reads the scene_list JSON field as a map from string to string.
 */
package com.altavik.shared.template_selector.internal.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * A missing scene_list field decodes to an empty map.
 */
@Serializable
internal data class TemplateCategoryConfig(
    @SerialName("scene_list") val sceneList: Map<String, String> = emptyMap()
)
