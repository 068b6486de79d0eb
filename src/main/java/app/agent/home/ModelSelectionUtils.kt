/*
 * Decides whether the home input's model choice is usable and copies a mode switch config with a
 * chosen model. canUseModel accepts a primary skill whose available selector belongs to a visual
 * skill, then deep research, and otherwise judges by agent mode, checking Custom keys with
 * containsModelKey.
 */
package app.agent.home

import app.skill.capability.SkillTypeResolver
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption
import app.home.input2.HomeInputSnapshot

internal fun HomeInputSnapshot.canUseModel(modelOptions: List<ModelSelectorOption>): Boolean {
    if (isModelConfigValid()) return true

    if (isDeepResearch) return true

    return when (agentMode) {
        AgentMode.Custom -> containsModelKey(selectedModelKey, modelOptions)
        // Pro is refused unless one of the earlier checks passed; modes other than Custom and Pro
        // are accepted.
        AgentMode.Pro -> false
        else -> true
    }
}

internal fun HomeInputSnapshot.isModelConfigValid(): Boolean {
    val skill = primarySkill ?: return false
    val modelSelector = skill.inputFrameConfig?.modelSelector ?: return false
    if (modelSelector.isAvailable) {
        val resolvedKind = SkillTypeResolver.resolveMediaKind(
            skill.id,
            skill.key,
            skill.legacySubOfficeId,
            skill.skillName ?: skill.label
        )
        return SkillTypeResolver.isVisual(resolvedKind)
    }
    return false
}

// A blank key never matches; an empty option list accepts any key.
internal fun containsModelKey(modelKey: String?, options: List<ModelSelectorOption>): Boolean {
    val key = modelKey?.trim().orEmpty()
    if (key.isBlank()) return false

    if (options.isEmpty()) return true
    return options.any { it.modelKey == key }
}

internal fun AgentModeSwitchConfig.withSelectedModel(
    selectedMode: AgentMode,
    modelKey: String?,
    isDeepResearch: Boolean
): AgentModeSwitchConfig {
    // A model is resolved only in Custom mode; an unknown key or any other mode leaves
    // selectedLlmModel null, and trackFrom is always set to home_input.
    val selectedModel = if (modelKey != null && selectedMode == AgentMode.Custom) {
        llmModels.firstOrNull { it.modelKey == modelKey }
    } else {
        null
    }
    // Whether this is the chat agent follows from officeId, which the copy keeps.
    return copy(
        selectedMode = selectedMode,
        selectedLlmModel = selectedModel,
        isDeepResearch = isDeepResearch,
        trackFrom = "home_input"
    )
}
