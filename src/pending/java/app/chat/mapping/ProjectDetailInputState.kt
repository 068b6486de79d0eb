/*
 * Holds the chat input's state as one immutable value; its defaults describe empty text with no
 * skill, template, attachments or voice activity. Every property is a val, so an update means
 * building a new instance, for example with the data class copy. The only logic is a count of
 * unique skill ids across the primary skill and the segments.
 */
package app.chat.mapping

import app.chat.input.AltavikInputAttachment
import app.chat.input.InputReference
import app.chat.input.InputSegment
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.input.TemplateAttachment
import app.chat.input.TextSelection
import app.chat.input.VoicePermissionState
import app.gesture.VoiceInputTarget
import com.cybetor.core.models.template_selector.TemplateSelectorScene

/**
 * As a data class, equals compares every property, so two states that differ only in
 * pendingUpdateSeq are unequal.
 */
data class ProjectDetailInputState(
        val text: String = "",
        val placeholder: String = "",
        val segments: List<InputSegment> = emptyList(),
        val attachments: List<AltavikInputAttachment> = emptyList(),
        val primarySkill: InputReference? = null,
        val primarySkillOptions: List<InputReference> = emptyList(),
        val selectedPrimarySkillOptions: Map<String, List<String>> = emptyMap(),
        val primarySkillModelSelector: ModelSelector? = null,
        val selectedPrimarySkillModel: LlmModelInput? = null,
        val templateAttachment: TemplateAttachment? = null,
        val templateScene: TemplateSelectorScene? = null,
        val templateActionVisible: Boolean = false,
        val templateActionEnabled: Boolean = true,
        val templateLoading: Boolean = false,
        val templateLoadFailed: Boolean = false,
        val voiceVisible: Boolean = false,
        val voiceAsKeyboard: Boolean = false,
        val isShowPressToSpeakPanel: Boolean = false,
        val voiceInputBaseText: String = "",
        val voiceInputBaseSegments: List<InputSegment> = emptyList(),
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
        val selectedThirdServiceCount: Int = 0,
        val selectedThirdService: TextSelection? = null,
        val pendingUpdateSeq: Long = 0L,
) {
    // Distinct ids of the primary skill and of the skills referenced by the segments.
    fun countDistinctSkillNames(): Int {
        // The set drops duplicates: primary id "a" plus segment ids "a" and "b" give {"a","b"}.
        val names =
                buildSet {
                    // A null primarySkill or a null id adds nothing.
                    primarySkill?.id?.let { add(it) }
                    // mapNotNull skips segments whose reference or reference id is null.
                    segments.mapNotNull { segment -> segment.reference?.id }.forEach { add(it) }
                }
        // A default state with no skill and no segments returns 0.
        return names.size
    }
}
