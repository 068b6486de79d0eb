package app.projectdetail

import app.chat.input.ChatInputCallbacks
import app.chat.input.InputOption
import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.input.AltavikInputOptionGroup
import app.chat.input.AltavikInputTrailingAction
import app.chat.input.TemplateAttachment
import app.gesture.VoiceInputTarget

/**
 * Every handler defaults to a no-op, so callers pass only the ones they use. Voice target
 * resolution defaults to VoiceInputTarget.NONE whatever the coordinates.
 */
class InputBridge(
    private val onReferenceRemoveClick: (InputReference) -> Unit = {},
    private val onTemplateAttachmentReplaceClick: (TemplateAttachment) -> Unit = {},
    private val onTemplateAttachmentClearClick: (TemplateAttachment) -> Unit = {},
    private val onPrimarySkillOptionClick: (AltavikInputOptionGroup, InputOption) -> Unit = { _, _ -> },
    private val onPrimarySkillModelClick: (ModelSelector, LlmModelInput) -> Unit = { _, _ -> },
    private val onPrimarySkillTrailingActionClick: (AltavikInputTrailingAction) -> Unit = {},
    private val resolveVoiceTarget: (Int, Int) -> VoiceInputTarget = { _, _ -> VoiceInputTarget.NONE },
    private val onVoiceTargetChanged: (VoiceInputTarget) -> Unit = {},
    private val onExpandVisibilityChanged: (Boolean) -> Unit = {},
    private val onAttachmentRenderDiagnostic: (String) -> Unit = {},
) {
    // Host handlers are method references bound to the given host, so callbacks built here keep
    // calling that host. The remaining handlers come from this bridge's constructor and are shared
    // by every host it serves.
    fun createCallbacks(host: ProjectDetailView): ChatInputCallbacks {
        // The action button's enabled flag is read straight from each state's sendEnabled field.
        return ChatInputCallbacks(
            segmentsChanged = host::onInputSegmentsChanged,
            addClick = host::onInputAddClick,
            thirdServiceClick = host::onInputThirdServiceClick,
            skillClick = host::onInputSkillClick,
            primarySkillOptionClick = onPrimarySkillOptionClick,
            primarySkillModelClick = onPrimarySkillModelClick,
            primarySkillTrailingActionClick = onPrimarySkillTrailingActionClick,
            referenceRemoveClick = onReferenceRemoveClick,
            templateAttachmentReplaceClick = onTemplateAttachmentReplaceClick,
            templateAttachmentClearClick = onTemplateAttachmentClearClick,
            attachmentClick = host::onInputAttachmentClick,
            attachmentClearClick = host::onInputAttachmentClear,
            voiceClick = host::onVoiceClick,
            voiceKeyboardClick = host::onVoiceKeyboardClick,
            voiceHoldStart = host::onVoiceHoldStart,
            resolveVoiceTarget = resolveVoiceTarget,
            voiceTargetChanged = onVoiceTargetChanged,
            voiceHoldReleased = host::onVoiceHoldReleased,
            voiceHoldCanceled = host::onVoiceHoldCanceled,
            focusRequest = host::onInputFocusRequest,
            expandedInputShown = onExpandVisibilityChanged,
            attachmentRenderDiagnostic = onAttachmentRenderDiagnostic,
            actionEnabled = { it.sendEnabled },
            sendClick = host::onInputSendClick,
            stopClick = host::onInputStopClick,
        )
    }
}
