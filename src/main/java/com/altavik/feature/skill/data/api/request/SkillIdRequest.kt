/*
 * Serializable request body carrying one skill identifier, sent as skill_id.
 */
package com.altavik.feature.skill.data.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkillIdRequest(
    @SerialName("skill_id") val skillId: String,
)
