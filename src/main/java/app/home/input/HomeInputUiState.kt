/*
 * Holds every value the home input screen needs as one immutable data class, with a default for
 * each property, so HomeInputUiState() is already a complete starting state. It contains no logic:
 * changes are made by building a new instance with the generated copy, and the generated equals
 * compares every property. Several values are kept both as a JSON string and as a separate list,
 * map or object, such as segmentsJson and segments. Nothing in this class keeps such pairs in
 * step, so any update must change both.
 */
package app.home.input

import app.chat.input.ChatInputState
import app.home.input2.ContextState
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSnapshot
import app.home.input2.HomeInputTemplateAttachment
import app.home.input2.HomeInputTemplateUsageTracking
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig

/**
 * Not every default is false or empty: requestFocus and templateRetryVisible start as true,
 * agentMode starts as AgentMode.Pro, and topAreaMode starts as ContextState.NONE.
 * networkingEnabled is nullable, so null is a third state distinct from false. Each template
 * category has its own loading and load-failed flags, next to the overall templateLoading and
 * templateLoadFailed. The class does not tie these flags together, so a change to one must be
 * matched by the related ones. Lists typed as List<Any> compare by their elements' own equals.
 */
data class HomeInputUiState(
    val inputState: ChatInputState = ChatInputState(),
    val draftSnapshot: HomeInputSnapshot = HomeInputSnapshot(),
    val agentId: String? = null,
    val skillId: String? = null,
    val from: String? = null,
    val filesJson: String? = null,
    val attachments: List<Any> = emptyList(),
    val recommendQueries: List<Any> = emptyList(),
    val autoSend: Boolean = false,
    val isShowUpload: Boolean = false,
    val popAndPush: Boolean = false,
    val action: String? = null,
    val pptTemplateId: String? = null,
    val templateAttachment: HomeInputTemplateAttachment? = null,
    val templateUsageTracking: HomeInputTemplateUsageTracking = HomeInputTemplateUsageTracking(),
    val skillsJson: String? = null,
    val homeSkillTagClickFrom: String? = null,
    val caseName: String? = null,
    val customPlaceholder: String = "",
    val segmentsJson: String? = null,
    val segments: List<Any> = emptyList(),
    val primarySkillJson: String? = null,
    val primarySkill: HomeInputReference? = null,
    val selectedPrimarySkillOptionsJson: String? = null,
    val selectedPrimarySkillOptions: Map<String, Any?> = emptyMap(),
    val selectedPrimarySkillModelJson: String? = null,
    val appendSkillId: String? = null,
    val appendSkillKey: String? = null,
    val skillReferences: List<Any> = emptyList(),
    val selectedCard: Int? = null,
    val previewSnapshotToken: String? = null,
    val agentMode: AgentMode = AgentMode.Pro,
    val isDeepResearch: Boolean = false,
    val agentModeSwitchConfig: AgentModeSwitchConfig? = null,
    val selectedModelKey: String? = null,
    val selectedModelName: String? = null,
    val modelOptions: List<Any> = emptyList(),
    val networkingEnabled: Boolean? = null,
    val topAreaMode: ContextState = ContextState.NONE,
    val recommendedTopAreaEnabled: Boolean = false,
    val topRecommendedSkills: List<Any> = emptyList(),
    val topTemplates: List<Any> = emptyList(),
    val docTemplates: List<Any> = emptyList(),
    val pptTemplates: List<Any> = emptyList(),
    val excelTemplates: List<Any> = emptyList(),
    val imageTemplates: List<Any> = emptyList(),
    val websiteTemplates: List<Any> = emptyList(),
    val docTemplatesLoading: Boolean = false,
    val pptTemplatesLoading: Boolean = false,
    val excelTemplatesLoading: Boolean = false,
    val imageTemplatesLoading: Boolean = false,
    val websiteTemplatesLoading: Boolean = false,
    val docTemplatesLoadFailed: Boolean = false,
    val pptTemplatesLoadFailed: Boolean = false,
    val excelTemplatesLoadFailed: Boolean = false,
    val imageTemplatesLoadFailed: Boolean = false,
    val websiteTemplatesLoadFailed: Boolean = false,
    val templateLoading: Boolean = false,
    val templateLoadFailed: Boolean = false,
    val templateRetryVisible: Boolean = true,
    val templateManuallyClosed: Boolean = false,
    val templateSwitchPending: Boolean = false,
    val voiceInputBaseText: String = "",
    val voiceInputBaseSegments: List<Any> = emptyList(),
    val voiceInputSelectionStart: Int? = null,
    val voiceInputSelectionEnd: Int? = null,
    val voiceAwaitingFinal: Boolean = false,
    val requestFocus: Boolean = true,
    val inputContentVersion: Long = 0L,
    val enterEditWithoutKeyboard: Boolean = false,
    val attachmentLimitExceeded: Boolean = false,
    val attachmentLimitCount: Int? = null,
    val attachmentLimitFromFreeMember: Boolean = false,
)
