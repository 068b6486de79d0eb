/*
 * Builds the ChatInputCallbacks bundle that the input bar uses. Host actions such as attach,
 * voice, focus and stop are bound as method references on the ProjectDetailView passed to
 * createCallbacks. Option, model, reference, template attachment, voice target, expand and
 * diagnostic handlers come from the constructor. Each call builds a new bundle, so one bridge can
 * serve several hosts.
 */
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
 * resolution defaults to VoiceInputTarget.NONE whatever the coordinates. A send tap posts the
 * input through [onPostClick] (the host's send path), then tells the host through onWaitingState.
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
    private val onPostClick: () -> Unit = {},
) {
    // The method references are bound to this host instance at call time. After the host changes,
    // InputBarController.bindCallbacks must run again, or taps keep reaching the old host.
    fun createCallbacks(host: ProjectDetailView): ChatInputCallbacks {
        // isSendEnabled decides only from the sendEnabled flag on the value the input passes in,
        // not from host or bridge state. The stop tap skips the bridge and goes straight to the
        // host's onQuit.
        return ChatInputCallbacks(
            onSegmentsChanged = host::onTagsSelected,
            onAddClick = host::onOpen,
            onThirdServiceClick = host::onBind,
            onSkillClick = host::onJump,
            onPrimarySkillOptionClick = onPrimarySkillOptionClick,
            onPrimarySkillModelClick = onPrimarySkillModelClick,
            onPrimarySkillTrailingActionClick = onPrimarySkillTrailingActionClick,
            onReferenceRemoveClick = onReferenceRemoveClick,
            onTemplateAttachmentReplaceClick = onTemplateAttachmentReplaceClick,
            onTemplateAttachmentClearClick = onTemplateAttachmentClearClick,
            onAttachmentClick = host::showTask,
            onAttachmentClearClick = host::updateTask,
            onVoiceClick = host::onExit,
            onVoiceKeyboardClick = host::onReset,
            onVoiceHoldStart = host::onUpdate,
            resolveVoiceTarget = resolveVoiceTarget,
            onVoiceTargetChanged = onVoiceTargetChanged,
            onVoiceHoldReleased = host::dispatch,
            onVoiceHoldCanceled = host::onCollapse,
            onInputFocusRequest = host::onFocus,
            onExpandVisibilityChanged = onExpandVisibilityChanged,
            onAttachmentRenderDiagnostic = onAttachmentRenderDiagnostic,
            isSendEnabled = { it.sendEnabled },
            onSendClick = {
                onPostClick()
                host.onWaitingState()
            },
            onStopClick = host::onQuit,
        )
    }
}
