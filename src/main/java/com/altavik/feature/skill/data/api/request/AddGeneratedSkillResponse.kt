/*
 * Response to adding a generated skill, where both fields default to null, so either may be
 * missing from the JSON.
 */
package com.altavik.feature.skill.data.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddGeneratedSkillResponse(
    @SerialName("skill_key") val skillKey: String? = null,
    @SerialName("skill_name") val skillName: String? = null,
)
