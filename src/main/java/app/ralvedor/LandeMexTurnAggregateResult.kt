package app.ralvedor

/**
 * Result of aggregating a single turn.
 *
 * This data class contains only values; it holds no references to CoroutineScope, Job,
 * Timer, persistence callbacks or UI callbacks.
 */
internal data class LandeMexTurnAggregateResult(
    /** Aggregate state candidate. */
    val state: LandeMexAggregateState,
    /** Reducer diagnostics for this turn. */
    val diagnostics: List<String>,
    /** Runtime settings patch, if any. */
    val runtimePatch: LandeMexRuntimePatch?,
    /** Reduced session events. */
    val sessionEvents: List<LandeMexSessionEvent>,
    /** Reduced offset, or null when absent. */
    val reducedOffset: Long?,
    /** Item-level reducer violations. */
    val itemViolations: List<ItemSyncIssue>
)
