/*
 * Carries the agent home configuration: the scene guide cards, with defaults of agent id "100", no
 * model options, no mode-switch configs and no recommended skills.
 */
package app.agent.home

import app.home.input2.HomeInputReference
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption

internal data class AgentHomeConfigResult(
    val sceneGuides: List<AgentSceneGuideUiModel>,
    val agentId: String = "100",
    val modelOptions: List<ModelSelectorOption> = emptyList(),
    val agentModeSwitchConfigs: Map<String, AgentModeSwitchConfig> = emptyMap(),
    val recommendSkills: List<HomeInputReference> = emptyList(),
)
