/*
 * Serializable request that sets one skill's auto_invoke flag, with fields encoded under the
 * snake_case names skill_id and auto_invoke.
 */
package com.altavik.feature.skill.data.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToggleAutoInvokeRequest(
    @SerialName("skill_id") val skillId: String,
    @SerialName("auto_invoke") val autoInvoke: Boolean,
)
