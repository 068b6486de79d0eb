/*
 * Decides whether releasing should stop voice input, and maps each project-detail action onto the
 * release mode of the same name.
 */
package app.primaryskill

import app.gesture.ProjectDetailAction
import domain.VoiceReleaseMode
import app.session.VoiceInputPhase

internal fun shouldStopOnRelease(
    releaseMode: VoiceReleaseMode,
    stopRequested: Boolean,
    runtimePhase: VoiceInputPhase,
    hasPendingRequest: Boolean,
    hasActiveRequest: Boolean,
): Boolean {
    // LISTENING and RECOGNIZING count as in flight by themselves; any other phase counts only when
    // a request is pending or active.
    val requestInFlight = when (runtimePhase) {
        VoiceInputPhase.LISTENING,
        VoiceInputPhase.RECOGNIZING,
            -> true

        else -> hasPendingRequest || hasActiveRequest
    }
    // Example: SEND mode, no stop requested, phase outside LISTENING/RECOGNIZING, no pending or
    // active request: nothing is in flight, so this returns true.
    return stopRequested || releaseMode == VoiceReleaseMode.CANCEL || requestInFlight.not()
}

internal fun ProjectDetailAction.toReleaseMode(): VoiceReleaseMode {
    return when (this) {
        ProjectDetailAction.TRANSCRIBE -> VoiceReleaseMode.TRANSCRIBE
        ProjectDetailAction.SEND -> VoiceReleaseMode.SEND
        ProjectDetailAction.CANCEL -> VoiceReleaseMode.CANCEL
    }
}
