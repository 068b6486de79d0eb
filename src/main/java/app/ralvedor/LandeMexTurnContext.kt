package app.ralvedor

/**
 * Identifiers and settings of a single turn.
 *
 * This data class contains only values.
 * It contains no references to CoroutineScope, Job, Timer,
 * persistence callbacks, or UI callbacks.
 */
data class LandeMexTurnContext(
    val turnId: String,
    val questionId: String? = null,
    val requestId: String? = null,
    val model: String? = null,
    val reasoningEffort: String? = null,
    val collaborationMode: String? = null,
    val projectHeaderSummary: String? = null
)
