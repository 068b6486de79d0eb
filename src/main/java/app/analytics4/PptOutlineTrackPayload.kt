package app.analytics4

/** The ids a PPT outline tracking event carries (ChatTrackEvents.pptOutline*). */
data class PptOutlineTrackPayload(
    val sessionId: String,
    val projectId: String,
    val officeId: String?,
    val questionId: String,
    val requestId: String,
)
