/*
 * Holds the input preview state; isVoiceInput holds only when the voice icon shows and the method
 * is VOICE.
 */
package app.agent.home

import app.home.input2.HomeInputSegment

internal data class AgentInputPreviewUiModel(
    val showVoiceIcon: Boolean,
    val inputMethod: InputMethod = InputMethod.KEYBOARD,
    val segments: List<HomeInputSegment> = emptyList(),
) {
    val isVoiceInput: Boolean
        get() = showVoiceIcon && inputMethod == InputMethod.VOICE
}
