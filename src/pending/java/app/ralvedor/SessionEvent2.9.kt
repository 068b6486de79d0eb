package app.ralvedor

// Session event variants for turn plan snapshots, terminal turn start responses and turn starts.
sealed interface SessionEvent {

    /**
     * The question and request ids may be null here, and source defaults to Live.
     */
    data class TurnPlanSnapshotUpdated(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val threadId: String?,
        val explanation: String?,
        val steps: List<TurnPlanStep>,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<Int> = emptySet(),
    ) : SessionEvent

    /**
     * Unlike the other variants, questionId and requestId are non-null, so this response needs
     * both ids to exist. Source defaults to Response, not Live.
     */
    data class TurnStartTerminalResponse(
        override val sessionId: String,
        override val questionId: String,
        override val requestId: String,
        val turnId: String,
        val status: String,
        val terminal: TurnTerminal,
        val summary: String? = null,
        val query: String = "",
        override val source: EventSource = EventSource.Response,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<Int> = emptySet(),
    ) : SessionEvent

    /**
     * No parameter has a default, so every caller must pass source, offset, the replay and
     * delivery fields, and diagnostics explicitly, even when they are null or empty.
     */
    data class TurnStarted(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val status: String?,
        override val source: EventSource,
        override val offset: Long?,
        override val replay: Boolean?,
        override val deliveryScope: DeliveryScope?,
        override val deliveryReplayable: Boolean?,
        override val diagnostics: Set<Int>,
    ) : SessionEvent
}
