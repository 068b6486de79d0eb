/*
 * Bundles every event handler a chat input can raise into one object, with each handler held as a
 * function-typed property set at construction. Any handler the caller leaves out falls back to a
 * private companion function. A call site therefore supplies only the events it cares about, and
 * the input code can invoke any property without null checks. Two defaults return values rather
 * than Unit: one resolves a voice target and one decides whether send is enabled.
 */
package app.chat.input

import app.gesture.ProjectDetailAction
import app.gesture.VoiceInputTarget

/**
 * Properties are vals, so the handlers are fixed once built, and changing one means constructing a
 * new instance. Named arguments are the practical way to call this, because many parameters share
 * the type () -> Unit and a positional call would bind a lambda to the wrong event without any
 * compile error.
 */
class ChatInputCallbacks(
    val onTextChanged: (String) -> Unit = ::ignoreTextChanged,
    val onSegmentsChanged: (String, List<AltavikInputSegment>) -> Unit = ::ignoreSegmentsChanged,
    val onAddClick: () -> Unit = ::ignoreAddClick,
    val onThirdServiceClick: () -> Unit = ::ignoreThirdServiceClick,
    val onSkillClick: () -> Unit = ::ignoreSkillClick,
    val onTopSkillClick: (InputReference) -> Unit = ::ignoreTopSkillClick,
    val onPrimarySkillOptionClick: (AltavikInputOptionGroup, InputOption) -> Unit = ::ignorePrimarySkillOptionClick,
    val onPrimarySkillModelClick: (ModelSelector, LlmModelInput) -> Unit = ::ignorePrimarySkillModelClick,
    val onPrimarySkillTrailingActionClick: (AltavikInputTrailingAction) -> Unit = ::ignorePrimarySkillTrailingAction,
    val onReferenceRemoveClick: (InputReference) -> Unit = ::ignoreReferenceRemoveClick,
    val onTemplateClick: (AltavikInputTemplatePreview) -> Unit = ::ignoreTemplateClick,
    val onTemplateDetailClick: (AltavikInputTemplatePreview) -> Unit = ::ignoreTemplateDetailClick,
    val onTemplateMoreClick: () -> Unit = ::ignoreTemplateMoreClick,
    val onTemplateRetryClick: () -> Unit = ::ignoreTemplateRetryClick,
    val onTemplateAttachmentClick: (TemplateAttachment) -> Unit = ::ignoreTemplateAttachmentClick,
    val onTemplateAttachmentReplaceClick: (TemplateAttachment) -> Unit = ::ignoreTemplateAttachmentReplaceClick,
    val onTemplateAttachmentClearClick: (TemplateAttachment) -> Unit = ::ignoreTemplateAttachmentClearClick,
    val onAttachmentClick: (AltavikInputAttachment) -> Unit = ::ignoreAttachmentClick,
    val onAttachmentMoreClick: () -> Unit = ::ignoreAttachmentMoreClick,
    val onAttachmentClearClick: (AltavikInputAttachment) -> Unit = ::ignoreAttachmentClearClick,
    val onRecommendQueryClick: (String, Int) -> Unit = ::ignoreRecommendQueryClick,
    val onRecommendQueryShow: (String, Int) -> Unit = ::ignoreRecommendQueryShow,
    val onVoiceClick: () -> Unit = ::ignoreVoiceClick,
    val onVoiceKeyboardClick: () -> Unit = ::ignoreVoiceKeyboardClick,
    val onVoiceHoldStart: () -> Unit = ::ignoreVoiceHoldStart,
    val resolveVoiceTarget: (Int, Int) -> VoiceInputTarget = ::defaultVoiceTarget,
    val onVoiceTargetChanged: (VoiceInputTarget) -> Unit = ::ignoreVoiceTargetChanged,
    val onVoiceHoldReleased: (ProjectDetailAction) -> Unit = ::ignoreVoiceHoldReleased,
    val onVoiceHoldCanceled: () -> Unit = ::ignoreVoiceHoldCanceled,
    val onInputFocusRequest: () -> Unit = ::ignoreInputFocusRequest,
    val onExpandVisibilityChanged: (Boolean) -> Unit = ::ignoreSendEnabled,
    val onExpandedInputShown: () -> Unit = ::ignoreExpandedInputShown,
    val onExpandedInputDismissed: () -> Unit = ::ignoreExpandedInputDismissed,
    val onAttachmentRenderDiagnostic: (String) -> Unit = ::ignoreAttachmentRenderDiagnostic,
    val isSendEnabled: (AltavikInputState) -> Boolean = ::readSendEnabled,
    val onSendClick: () -> Unit = ::ignoreSendClick,
    val onStopClick: () -> Unit = ::ignoreStopClick
) {
    // The defaults live here as private functions so the constructor's default values can refer to
    // them by callable reference while keeping them out of the public API. Apart from
    // readSendEnabled, each one discards its arguments.
    private companion object {
        /**
         * Parameters are declared even though unused, so that each reference matches the exact
         * function type of its property, such as (String) -> Unit here.
         */
        private fun ignoreTextChanged(value: String) = Unit
        private fun ignoreSegmentsChanged(text: String, segments: List<AltavikInputSegment>) = Unit
        private fun ignoreTemplateClick(template: AltavikInputTemplatePreview) = Unit
        private fun ignoreTemplateDetailClick(template: AltavikInputTemplatePreview) = Unit
        private fun ignoreTemplateMoreClick() = Unit
        private fun ignoreTemplateRetryClick() = Unit
        private fun ignoreTemplateAttachmentClick(attachment: TemplateAttachment) = Unit
        private fun ignoreTemplateAttachmentReplaceClick(attachment: TemplateAttachment) = Unit
        private fun ignoreTemplateAttachmentClearClick(attachment: TemplateAttachment) = Unit
        private fun ignoreAttachmentClick(attachment: AltavikInputAttachment) = Unit
        private fun ignoreAttachmentMoreClick() = Unit
        private fun ignoreAttachmentClearClick(attachment: AltavikInputAttachment) = Unit
        private fun ignoreAddClick() = Unit
        /**
         * Both recommend-query defaults take (String, Int) to fit their properties and discard
         * both values. They are separate but identical functions.
         */
        private fun ignoreRecommendQueryClick(query: String, index: Int) = Unit
        private fun ignoreRecommendQueryShow(query: String, index: Int) = Unit
        private fun ignoreVoiceClick() = Unit
        private fun ignoreVoiceKeyboardClick() = Unit
        private fun ignoreVoiceHoldStart() = Unit
        /**
         * Ignores the coordinates and always returns VoiceInputTarget.NONE. Unless a resolver is
         * supplied, any point, for example (120, 40) or (0, 0), resolves to that same target.
         */
        private fun defaultVoiceTarget(x: Int, y: Int): VoiceInputTarget = VoiceInputTarget.NONE
        private fun ignoreVoiceTargetChanged(target: VoiceInputTarget) = Unit
        private fun ignoreVoiceHoldReleased(target: ProjectDetailAction) = Unit
        private fun ignoreVoiceHoldCanceled() = Unit
        private fun ignoreInputFocusRequest() = Unit
        /**
         * Serves as the default for onExpandVisibilityChanged, and its Boolean is dropped like the
         * other arguments.
         */
        private fun ignoreSendEnabled(visible: Boolean) = Unit
        private fun ignoreThirdServiceClick() = Unit
        private fun ignoreExpandedInputShown() = Unit
        private fun ignoreExpandedInputDismissed() = Unit
        private fun ignoreAttachmentRenderDiagnostic(message: String) = Unit
        /**
         * The only default that reads its argument: it returns state.sendEnabled as is. Unless
         * isSendEnabled is overridden, that flag on the state alone decides whether sending is
         * allowed.
         */
        private fun readSendEnabled(state: AltavikInputState) = state.sendEnabled
        private fun ignoreSendClick() = Unit
        private fun ignoreStopClick() = Unit
        private fun ignoreSkillClick() = Unit
        private fun ignoreTopSkillClick(reference: InputReference) = Unit
        /**
         * Takes the group together with the option to match the two-argument type of
         * onPrimarySkillOptionClick. The model default below likewise takes both the selector and
         * the model.
         */
        private fun ignorePrimarySkillOptionClick(group: AltavikInputOptionGroup, option: InputOption) = Unit
        private fun ignorePrimarySkillModelClick(selector: ModelSelector, model: LlmModelInput) = Unit
        private fun ignorePrimarySkillTrailingAction(action: AltavikInputTrailingAction) = Unit
        private fun ignoreReferenceRemoveClick(reference: InputReference) = Unit
    }
}
