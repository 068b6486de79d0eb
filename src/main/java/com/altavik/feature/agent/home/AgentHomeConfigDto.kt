/*
 * Describes a JSON payload read with kotlinx.serialization, mapping snake_case keys onto three
 * lists and a string-keyed map of plugin details.
 */
package com.altavik.feature.agent.home

import com.cybetor.core.models.model_selector.ModelSelectorAgentConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has an empty default, so a response that leaves out any of these keys still decodes
 * instead of throwing.
 */
@Serializable
internal data class AgentHomeConfigDto(
    @SerialName("config_list") val configList: List<ModelSelectorAgentConfig> = emptyList(),
    @SerialName("scene_guide") val sceneGuide: List<AgentSceneGuideDto> = emptyList(),
    @SerialName("recommend_skills") val recommendSkills: List<AgentHomeRecommendSkillDto> = emptyList(),
    @SerialName("official_skill_plugin_map")
    val officialSkillPluginMap: Map<String, AgentHomeOfficialSkillPluginDto> = emptyMap()
)
