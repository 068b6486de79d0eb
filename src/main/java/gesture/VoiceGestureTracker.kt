package gesture

import app.projectdetail2.ProjectDetailVoiceAnalyticsSnapshot
import app.projectdetail2.VoiceInputTracker

/**
 * Tracks how a voice input that the user started ends when another input takes over: the start
 * is remembered, and [record] reports the gesture result (the new input and how long voice ran).
 */
internal class VoiceGestureTracker {
    enum class InputType { VOICE, KEYBOARD }

    private var startedType: InputType? = null
    private var startedAt = 0L

    fun onInputStarted(snapshot: ProjectDetailVoiceAnalyticsSnapshot, type: InputType) {
        startedType = type
        startedAt = System.currentTimeMillis()
    }

    /** Reports once per started input, and only when [type] differs from the one started. */
    fun record(snapshot: ProjectDetailVoiceAnalyticsSnapshot, type: InputType) {
        val started = startedType ?: return
        startedType = null
        if (started == type) return
        val duration = System.currentTimeMillis() - startedAt
        VoiceInputTracker.voiceGestureResultEvent(snapshot, "switch_to_" + type.name.lowercase(), duration).send()
    }
}
