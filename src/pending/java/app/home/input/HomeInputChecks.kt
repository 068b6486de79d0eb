/*
 * Answers two questions about an InputSnapshot, reading both its nested inputState and its own
 * top-level fields. hasContent looks only at what would be sent. isEmptyInput is stricter and also
 * counts mode, model, option and networking choices. So the two are not opposites: a snapshot
 * whose only change is a non-Pro agent mode has no content, yet it is not empty.
 */
package app.home.input

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig

/**
 * Text counts only once trimmed, and a segment needs non-blank text or a reference, so whitespace
 * alone or empty segments give false.
 */
fun InputSnapshot.hasContent(): Boolean {
    val state = inputState
    if (state.text.trim().isNotEmpty()) return true
    if (state.segments.any { it.text.isNotBlank() || it.reference != null }) return true
    if (
        state.attachments.isNotEmpty() ||
        state.templateAttachment != null ||
        state.primarySkill != null ||
        state.skillReferences.isNotEmpty() ||
        state.selectedSkillCount > 0
    ) {
        return true
    }
    if (segments.any { !it.isEmpty }) return true
    if (
        attachments.isNotEmpty() ||
        templateAttachment != null ||
        primarySkill != null ||
        pptTemplates.isNotEmpty()
    ) {
        return true
    }
    return false
}

/**
 * True when the config has a chosen LLM model, deep research is on, or the mode is Custom; a null
 * config counts as no selection.
 */
fun hasAgentModeSelection(config: AgentModeSwitchConfig?): Boolean {
    if (config == null) return false
    return config.selectedLlmModel != null ||
        config.isDeepResearch ||
        config.selectedMode == AgentMode.Custom
}

fun InputSnapshot.isEmptyInput(): Boolean {
    val state = inputState
    // Unlike hasContent, any segment here counts, even a blank one.
    val hasDraft = state.text.isNotBlank() ||
        state.segments.isNotEmpty() ||
        segments.isNotEmpty()
    val hasAttachments = state.attachments.isNotEmpty() || attachments.isNotEmpty()
    val hasTemplateAttachment = state.templateAttachment != null || templateAttachment != null
    val hasPrimarySkill = state.primarySkill != null || primarySkill != null
    val hasSkillSelections = state.skillReferences.isNotEmpty() || pptTemplates.isNotEmpty()
    val hasOptions = state.selectedPrimarySkillOptions.isNotEmpty() ||
        selectedPrimarySkillOptions.isNotEmpty() ||
        !selectedPrimarySkillOptionsJson.isNullOrBlank() ||
        state.selectedPrimarySkillModel != null ||
        !selectedPrimarySkillModelJson.isNullOrBlank()
    val hasModelOverride = !selectedModelKey.isNullOrBlank() ||
        !selectedModelName.isNullOrBlank()
    // Anything other than plain Pro mode counts as a selection
    val hasMode = agentMode != AgentMode.Pro || isDeepResearch
    // Any explicit value, even false, counts as an override.
    val hasNetworkingOverride = networkingEnabled != null
    // Third-party services count only when the flag is set and at least one is selected.
    val hasThirdServiceSelection = state.thirdServiceSelected &&
        state.selectedThirdServiceCount > 0
    val hasAgentModeSwitchSelection = hasAgentModeSelection(agentModeSwitchConfig)

    return !hasDraft &&
        !hasAttachments &&
        !hasTemplateAttachment &&
        !hasPrimarySkill &&
        !hasSkillSelections &&
        !hasOptions &&
        !hasModelOverride &&
        !hasMode &&
        !hasNetworkingOverride &&
        state.selectedSkillCount <= 0 &&
        !hasThirdServiceSelection &&
        !hasAgentModeSwitchSelection
}
