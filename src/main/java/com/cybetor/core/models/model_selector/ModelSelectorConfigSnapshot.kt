/*
 * Holds model options and mode-switch settings keyed by agent ID, and can be written by both
 * kotlinx and Java serialization.
 */
package com.cybetor.core.models.model_selector

import kotlinx.serialization.Serializable

@Serializable
data class ModelSelectorConfigSnapshot(
    val defaultAgentId: String = NORMAL_AGENT_ID,
    val modelOptionsByAgentId: Map<String, List<ModelSelectorOption>> = emptyMap(),
    val modeSwitchConfigsByAgentId: Map<String, AgentModeSwitchConfig> = emptyMap(),
) : java.io.Serializable {
    companion object {
        /**
         * Also the default value for defaultAgentId.
         */
        const val NORMAL_AGENT_ID = "100"
        private const val serialVersionUID = 1L
        /**
         * A shared instance with every field at its default.
         */
        val EMPTY = ModelSelectorConfigSnapshot()
    }
}
