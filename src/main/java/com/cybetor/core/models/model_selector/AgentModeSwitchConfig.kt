/*
 * Holds the state of an agent mode switcher as one immutable value that kotlinx.serialization can
 * encode and Java serialization can also carry.
 */
package com.cybetor.core.models.model_selector

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.skill.LlmModel
import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable

/**
 * Every field has a default, so AgentModeSwitchConfig() means Free mode, no selected model and
 * deep research off; Java serialization also needs each field's runtime type to be serializable.
 */
@Serializable
data class AgentModeSwitchConfig(
    val title: String? = null,
    val supportModes: List<SupportModeOption> = emptyList(),
    val llmModels: List<LlmModel> = emptyList(),
    val selectedMode: AgentMode = AgentMode.Free,
    val selectedLlmModel: LlmModel? = null,
    val isDeepResearch: Boolean = false,
    val isSupportDeepResearch: Boolean = false,
    val forbidShowDeepResearch: Boolean = false,
    val officeId: String = "",
    val projectId: String = "",
    val trackFrom: String = "",
    val vipType: String = "",
    val tracking: AgentModeSwitchTracking = AgentModeSwitchTracking(),
) : JavaSerializable
