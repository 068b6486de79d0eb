/*
 * Holds the whole state of the home input area as one immutable, serializable value whose defaults
 * describe an empty input. Two derived flags read it: hasUserInput reports whether anything the
 * user typed, attached or picked differs from those defaults, and hasAnyContent widens that check
 * to the recommendation and template top area.
 */
package app.home.input2

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import java.io.Serializable

/**
 * Fields such as networkingEnabled, from, agentId, skillId, caseName, modelOptions,
 * agentModeSwitchConfig, selectedPrimarySkillOptions, customPlaceholder, templateRetryVisible and
 * enterEditWithoutKeyboard feed neither flag, so setting only those leaves both false.
 */
data class HomeInputSnapshot(
    val text: String = "",
    val attachments: List<HomeInputAttachment> = emptyList(),
    val segments: List<HomeInputSegment> = emptyList(),
    val skillReferences: List<HomeInputReference> = emptyList(),
    val primarySkill: HomeInputReference? = null,
    val selectedPrimarySkillOptions: Map<String, HomeInputSelectedPrimarySkillOption> = emptyMap(),
    val selectedPrimarySkillModel: HomeInputLlmModel? = null,
    val sendPayload: HomeInputSendPayload = HomeInputSendPayload(),
    val templateAttachment: HomeInputTemplateAttachment? = null,
    val templateUsageTracking: HomeInputTemplateUsageTracking = HomeInputTemplateUsageTracking(),
    val recommendQueries: List<HomeInputRecommendQuery> = emptyList(),
    val agentMode: AgentMode = AgentMode.Pro,
    val isDeepResearch: Boolean = false,
    val agentModeSwitchConfig: AgentModeSwitchConfig? = null,
    val selectedModelKey: String? = null,
    val selectedModelName: String? = null,
    val modelOptions: List<HomeInputLlmModel> = emptyList(),
    val networkingEnabled: Boolean? = null,
    val from: String? = null,
    val agentId: String? = null,
    val skillId: String? = null,
    val caseName: String? = null,
    val topAreaMode: ContextState = ContextState.NONE,
    val recommendedTopAreaEnabled: Boolean = false,
    val topRecommendedSkills: List<HomeInputRecommendedSkill> = emptyList(),
    val topTemplates: List<HomeInputRecommendedTemplate> = emptyList(),
    val templateLoading: Boolean = false,
    val templateLoadFailed: Boolean = false,
    val templateRetryVisible: Boolean = true,
    val templateManuallyClosed: Boolean = false,
    val templateSwitchPending: Boolean = false,
    val customPlaceholder: String? = null,
    val enterEditWithoutKeyboard: Boolean = false,
) : Serializable {
    // Text is trimmed first, so text "  \n" alone yields false. agentMode counts only when it is
    // not Pro, the default, so switching modes with nothing typed still yields true.
    val hasUserInput: Boolean
        get() =
            text
                .trim()
                .isNotEmpty()
                ||
            attachments.isNotEmpty() ||
            segments.isNotEmpty() ||
            skillReferences.isNotEmpty() ||
            primarySkill != null ||
            selectedPrimarySkillModel != null ||
            sendPayload.hasContent() ||
            templateAttachment != null ||
            templateUsageTracking.hasAnyTemplate() ||
            recommendQueries.isNotEmpty() ||
            selectedModelKey != null ||
            selectedModelName != null ||
            agentMode != AgentMode.Pro ||
            isDeepResearch

    // Builds on hasUserInput and adds top-area state. templateRetryVisible is left out because its
    // default is true, and counting it would make a default snapshot non-empty.
    val hasAnyContent: Boolean
        get() =
            hasUserInput ||
                topRecommendedSkills.isNotEmpty() ||
                recommendedTopAreaEnabled ||
                topAreaMode != ContextState.NONE ||
                topTemplates.isNotEmpty() ||
                templateLoading ||
                templateLoadFailed ||
                templateManuallyClosed ||
                templateSwitchPending

    /** An MCP tool chosen for the send; the send request carries them. */
    data class McpTool(
        val id: String,
        val name: String? = null,
    ) : Serializable

    // Has no members of its own; extension functions can still be declared on
    // HomeInputSnapshot.Companion.
    companion object
}
