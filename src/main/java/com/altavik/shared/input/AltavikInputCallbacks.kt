package com.altavik.shared.input

import app.chat.input.ChatInputState
import domain.VoiceReleaseMode

/**
 * What the home input bar reports to its host: the end of a voice hold (with what the release
 * does) or its cancel, a focus request, the expanded input's visibility, whether a state may be
 * sent, the send itself, and each change of the typed text.
 */
class AltavikInputCallbacks(
    val onVoiceHoldReleased: (VoiceReleaseMode) -> Unit,
    val onVoiceHoldCanceled: () -> Unit,
    val onInputFocusRequested: () -> Unit,
    val onExpandVisibilityChanged: (Boolean) -> Unit,
    val canSend: (ChatInputState) -> Boolean,
    val onSend: () -> Unit,
    val onSegmentsChanged: (String) -> Unit,
)
