/*
 * Holds one scene guide entry from JSON, linking a skill and template to an image, title and text.
 */
package com.altavik.feature.agent.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key desc fills description; absent keys stay null.
 */
@Serializable
data class AgentSceneGuideDto(
    @SerialName("skill_id")
    val skillId: String? = null,
    @SerialName("skill_key")
    val skillKey: String? = null,
    @SerialName("template_id")
    val templateId: String? = null,
    @SerialName("image_url")
    val imageUrl: String? = null,
    val title: String? = null,
    @SerialName("desc")
    val description: String? = null,
)
