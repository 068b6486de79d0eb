/*
 * Holds one immutable snapshot of the chat input bar: its text and placeholders, attachments,
 * chosen skill, template and third service, the state of each button, the voice capture, and focus
 * and expanded-editor flags. Derived getters combine raw fields into single answers. For example,
 * isVoiceActive is true while recording or transcribing, but isVoiceReleasing only once recording
 * is false and transcribing is still true. Being a data class, it changes only through copy, and
 * equality compares every constructor property.
 */
package app.chat.input

import app.gesture.VoiceInputTarget
import com.cybetor.core.models.mcp.ThirdService

/**
 * The default for addVisuallyEnabled reads addEnabled only when an instance is built. copy passes
 * the existing addVisuallyEnabled along. So AltavikInputState(addEnabled = false) starts with
 * addVisuallyEnabled false, and a later copy(addEnabled = true) still leaves it false unless it is
 * also passed.
 */
data class AltavikInputState(
    val text: String = "",
    val contentVersion: Long = 0L,
    val placeholder: String = "",
    val placeholderResId: Int? = null,
    val statusPlaceholder: String = "",
    val visualMode: ScreenType = ScreenType.HOME,
    val attachments: List<AltavikInputAttachment> = emptyList(),
    val hasReferenceableAttachment: Boolean = false,
    val segments: List<AltavikInputSegment> = emptyList(),
    val skillReferences: List<InputReference> = emptyList(),
    val primarySkill: InputReference? = null,
    val primarySkillOptions: List<AltavikInputOptionGroup> = emptyList(),
    val selectedPrimarySkillOptions: Map<String, InputOption> = emptyMap(),
    val primarySkillTrailingAction: AltavikInputTrailingAction? = null,
    val primarySkillModelSelector: ModelSelector? = null,
    val selectedPrimarySkillModel: LlmModelInput? = null,
    val templateAttachment: TemplateAttachment? = null,
    val recommendQueries: List<String> = emptyList(),
    val recommendQueryTrackingKey: String = "",
    val topAreaMode: InputDisplay = InputDisplay.NONE,
    val topRecommendedSkills: List<InputReference> = emptyList(),
    val topTemplates: List<TemplateAttachment> = emptyList(),
    val templateLoading: Boolean = false,
    val templateLoadFailed: Boolean = false,
    val templateRetryVisible: Boolean = true,
    val templateManuallyClosed: Boolean = false,
    val templateSwitchPending: Boolean = false,
    val thirdServiceVisible: Boolean = true,
    val thirdServiceEnabled: Boolean = true,
    val selectedThirdServiceCount: Int = 0,
    val selectedThirdService: ThirdService? = null,
    val skillButtonVisible: Boolean = true,
    val skillButtonEnabled: Boolean = true,
    val selectedSkillCount: Int = 0,
    val showAttachmentAnalysisStatus: Boolean = true,
    val sendEnabled: Boolean = false,
    val stopEnabled: Boolean = false,
    val addVisible: Boolean = true,
    val addEnabled: Boolean = true,
    // Follows addEnabled unless set explicitly.
    val addVisuallyEnabled: Boolean = addEnabled,
    val attachmentLimitReached: Boolean = false,
    val voiceVisible: Boolean = true,
    val voiceAsKeyboard: Boolean = false,
    val voiceEntryMode: InputSourceKind = InputSourceKind.NONE,
    val isShowPressToSpeakPanel: Boolean = false,
    val voiceInputBaseText: String = "",
    val voiceInputBaseSegments: List<AltavikInputSegment> = emptyList(),
    val voicePartialText: String = "",
    val voiceInsertionStart: Int? = null,
    val voiceInsertionEnd: Int? = null,
    val keyboardSuppressedByVoice: Boolean = false,
    val voicePermissionState: VoicePermissionState = VoicePermissionState.UNKNOWN,
    val voiceError: String? = null,
    val voiceRecording: Boolean = false,
    val voiceTranscribing: Boolean = false,
    val voicePointerOutside: Boolean = false,
    val voiceTarget: VoiceInputTarget = VoiceInputTarget.NONE,
    val disabledHint: String = "",
    val requestFocus: Boolean = true,
    val showExpandedInput: Boolean = false,
    val restoreFocusAfterExpandedDismiss: Boolean = true,
) {
    /** The bar shows the voice button in place of the keyboard. */
    val isVoiceMode: Boolean get() = voiceAsKeyboard

    /** A voice input runs: recording, or its capture still being transcribed. */
    val isVoiceActive: Boolean get() = voiceRecording || voiceTranscribing

    // Voice input counts as enabled whenever the voice button is visible. voiceAsKeyboard,
    // voicePermissionState and any recording in progress do not change this result.
    val isVoiceInputEnabled: Boolean get() = voiceVisible

    /** The finger has let go and the capture is being transcribed. */
    val isVoiceReleasing: Boolean get() = !voiceRecording && voiceTranscribing

    /** A capture let go on the send target is sent by itself. */
    val isVoiceAutoSend: Boolean get() = voiceTarget == VoiceInputTarget.SEND

    /** The input shows, not a hint that it is disabled. */
    val isInputVisible: Boolean get() = disabledHint.isBlank()
}
