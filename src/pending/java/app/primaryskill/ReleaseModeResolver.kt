package app.primaryskill

import app.gesture.ProjectDetailAction
import app.session.VoiceInputPhase

internal fun shouldStopOnRelease(
    releaseMode: ReleaseMode,
    stopRequested: Boolean,
    runtimePhase: VoiceInputPhase,
    hasPendingRequest: Boolean,
    hasActiveRequest: Boolean,
): Boolean {
    // Listening or recognizing counts as in flight whatever the request flags say.
    val requestInFlight = when (runtimePhase) {
        VoiceInputPhase.LISTENING,
        VoiceInputPhase.RECOGNIZING,
            -> true

        else -> hasPendingRequest || hasActiveRequest
    }
    // Stop on an explicit request, on cancel, or when nothing is in flight to finish.
    return stopRequested || releaseMode == ReleaseMode.CANCEL || requestInFlight.not()
}

internal fun ProjectDetailAction.toReleaseMode(): ReleaseMode {
    // Exhaustive, so a new action must be given a mode here.
    return when (this) {
        ProjectDetailAction.TRANSCRIBE -> ReleaseMode.TRANSCRIBE
        ProjectDetailAction.SEND -> ReleaseMode.SEND
        ProjectDetailAction.CANCEL -> ReleaseMode.CANCEL
    }
}
