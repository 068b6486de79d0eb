/*
 * Serializable skill update keyed by skill_id, where name and description are optional and default
 * to null.
 */
package com.altavik.feature.skill.data.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateSkillRequest(
    @SerialName("skill_id") val skillId: String,
    val name: String? = null,
    val description: String? = null,
)
