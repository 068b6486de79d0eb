/*
 * Holds a mode switch outcome: a required mode, a nullable deep-research flag and model that
 * default to null, and an interaction that defaults to MODE.
 */
package com.cybetor.core.models.model_selector

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.skill.LlmModel
import kotlinx.serialization.Serializable

/**
 * The class works with both kotlinx serialization and Java object serialization.
 */
@Serializable
data class AgentModeSwitchResult(
    val mode: AgentMode,
    val isDeepResearch: Boolean? = null,
    val selectedLlmModel: LlmModel? = null,
    val interaction: AgentModeSwitchInteraction = AgentModeSwitchInteraction.MODE,
) : java.io.Serializable
