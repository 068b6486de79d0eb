/*
 * Holds all state of the main screen's input box and its primary-skill interaction in one
 * immutable data class. This state covers the typed text and segments, attachments, the chosen
 * primary skill with its option groups, selected options and model, the template and third-service
 * selection, and a set of voice-input fields. The voice fields keep the text, segments and
 * selection range from before dictation, along with partial text, permission, recording, pointer
 * and awaiting-final flags. toPayload extracts only the draft content into a
 * ProjectDetailInputDraftSnapshot.
 */
package app.primaryskill

import app.chat.input.AltavikInputAttachment
import app.chat.input.AltavikInputOptionGroup
import app.chat.input.AltavikInputSegment
import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.input.TemplateAttachment
import com.cybetor.core.models.mcp.ThirdService
import app.chat.input.VoicePermissionState
import app.gesture.VoiceInputTarget

/**
 * 主界面输入框与 primary skill 交互态：所有输入相关字段统一落到单一状态。
 */
internal data class ProjectDetailInputDraftState(
    val text: String = "",
    val placeholder: String = "",
    val segments: List<AltavikInputSegment> = emptyList(),
    val attachments: List<AltavikInputAttachment> = emptyList(),
    val primarySkill: InputReference? = null,
    val primarySkillOptions: List<AltavikInputOptionGroup> = emptyList(),
    val selectedPrimarySkillOptions: Map<String, List<String>> = emptyMap(),
    val primarySkillModelSelector: ModelSelector? = null,
    val selectedPrimarySkillModel: LlmModelInput? = null,
    val templateAttachment: TemplateAttachment? = null,
    val selectedThirdServiceCount: Int = 0,
    val selectedThirdService: ThirdService? = null,
    val voiceVisible: Boolean = false,
    val voiceAsKeyboard: Boolean = false,
    val isShowPressToSpeakPanel: Boolean = false,
    val voiceInputBaseText: String = "",
    val voiceInputBaseSegments: List<AltavikInputSegment> = emptyList(),
    val voiceInputSelectionStart: Int? = null,
    val voiceInputSelectionEnd: Int? = null,
    val voicePartialText: String = "",
    val keyboardSuppressedByVoice: Boolean = false,
    val voicePermissionState: VoicePermissionState = VoicePermissionState.UNKNOWN,
    val voiceError: String? = null,
    val voiceRecording: Boolean = false,
    val voicePointerOutside: Boolean = false,
    val voiceTarget: VoiceInputTarget = VoiceInputTarget.NONE,
    val voiceAwaitingFinal: Boolean = false,
    val showExpandedInput: Boolean = false,
    val pendingUpdateSeq: Long = 0L
) {
    // Passes text, segments, attachments, the primary skill with its options and model selector,
    // the template attachment and the placeholder into the snapshot. Voice state,
    // showExpandedInput, the third-service fields and pendingUpdateSeq are not carried over, so
    // two drafts that differ only in those fields produce snapshots with identical field values.
    fun toPayload(): ProjectDetailInputDraftSnapshot = ProjectDetailInputDraftSnapshot(
        text = text,
        segments = segments,
        attachments = attachments,
        primarySkill = primarySkill,
        primarySkillOptions = primarySkillOptions,
        selectedPrimarySkillOptions = selectedPrimarySkillOptions,
        primarySkillModelSelector = primarySkillModelSelector,
        selectedPrimarySkillModel = selectedPrimarySkillModel,
        templateAttachment = templateAttachment,
        placeholder = placeholder
    )
}
