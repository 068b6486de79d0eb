/*
 * Holds one recommended skill for the agent home screen, decoded with kotlinx.serialization from
 * snake_case JSON keys.
 */
package com.altavik.feature.agent.home

import com.cybetor.core.models.skill.SkillInputFrameConfig
import com.cybetor.core.models.skill.SkillQuickEntry
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so an absent key decodes to null rather than failing; light and
 * dark icon variants arrive as separate fields.
 */
@Serializable
data class AgentHomeRecommendSkillDto(
    @SerialName("skill_id")
    val skillId: String? = null,
    @SerialName("skill_key")
    val skillKey: String? = null,
    @SerialName("legacy_sub_office_id")
    val legacySubOfficeId: String? = null,
    val name: String? = null,
    @SerialName("light_icon")
    val lightIcon: String? = null,
    @SerialName("dark_icon")
    val darkIcon: String? = null,
    @SerialName("agent_light_icon")
    val agentLightIcon: String? = null,
    @SerialName("agent_dark_icon")
    val agentDarkIcon: String? = null,
    @SerialName("icon_url")
    val iconUrl: String? = null,
    @SerialName("input_frame_config")
    val inputFrameConfig: SkillInputFrameConfig? = null,
    @SerialName("quick_entry")
    val quickEntry: SkillQuickEntry? = null,
)
