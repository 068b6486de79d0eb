/*
 * Turns each voice transcript emitted by a flow into updates to the input field. Non-blank text is
 * shown at once. A final transcript is committed, sent or dropped according to the activity's
 * transcribeMode, while a partial one only updates the view model's draft.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector
import primaryskill.TranscribeMode
import app.session.VoiceInputTranscript

internal class UserActionCollector(private val activity: ProjectDetailActivity) : FlowCollector<VoiceInputTranscript> {
    override suspend fun emit(value: VoiceInputTranscript) {
        if (!value.text.isBlank()) {
            activity.applyVoiceTranscript(value)
        }
        if (value.isFinal) {
            when (activity.transcribeMode) {
                TranscribeMode.SEND -> {
                    // Blank final text is committed rather than sent.
                    if (value.text.isBlank()) {
                        activity.applyTranscriptResult(activity.viewModel.commitTranscript(value.text))
                    } else {
                        // Capture the current state now; the send runs after the next layout pass
                        val actionState = activity.captureActionState()
                        activity.binding.inputContainer.post {
                            activity.sendTranscript(actionState, value.text)
                        }
                    }
                }
                TranscribeMode.TRANSCRIBE, TranscribeMode.AUTO_TRANSCRIBE -> {
                    activity.applyTranscriptResult(activity.viewModel.commitTranscript(value.text))
                    activity.setVoiceMode(false)
                }
                // CANCEL leaves the final text uncommitted, though any non-blank text was already
                // applied above.
                TranscribeMode.CANCEL -> Unit
            }
        } else {
            activity.viewModel.updateTranscript(value.text)
        }
        // This is queued after any send posted above, so the relayout follows that send on the UI
        // thread.
        activity.binding.inputContainer.post {
            activity.binding.inputContainer.requestLayout()
        }
    }
}
