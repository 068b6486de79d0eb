/*
 * Per-agent model-selector settings decoded from JSON with snake_case keys; "skill_id" fills
 * agentId, and absent keys fall back to the defaults below.
 */
package com.cybetor.core.models.model_selector

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that omits any key still decodes.
 */
@Serializable
internal data class ModelSelectorAgentConfig(
    @SerialName("skill_id")
    val agentId: String? = null,
    @SerialName("support_modes")
    val supportModes: List<ModelSelectorSupportModeConfig> = emptyList(),
    @SerialName("deep_research_options")
    val deepResearchOptions: List<Int> = emptyList(),
    @SerialName("model_list")
    val llmModels: List<ModelSelectorLlmModelConfig> = emptyList(),
)
