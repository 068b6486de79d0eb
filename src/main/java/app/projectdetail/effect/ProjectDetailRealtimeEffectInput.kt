/*
 * Per-event page state for the realtime collector; canTriggerMyWorksGuide receives the session ID
 * untrimmed.
 */
package app.projectdetail.effect

internal data class ProjectDetailRealtimeEffectInput(
    val sessionId: String,
    val projectId: String,
    val hasOpenedMyWorksInCurrentPage: Boolean,
    val hasTriggeredMyWorksGuideInCurrentPage: Boolean,
    val canTriggerMyWorksGuide: (String) -> Boolean,
)
