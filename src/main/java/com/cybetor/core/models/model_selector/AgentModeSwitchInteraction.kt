/*
 * Serializable two-value tag stored as a mode switch result's interaction.
 */
package com.cybetor.core.models.model_selector

import kotlinx.serialization.Serializable

@Serializable
enum class AgentModeSwitchInteraction {
    MODE,
    DEEP_RESEARCH,
}
