package app.ralvedor

import app.collections.defaultSet

// Events reported for a session; each variant carries its source, offset and delivery metadata.
public sealed interface SessionEvent {
    /**
     * Every field must be passed explicitly. The class does not check how lowOffset relates to
     * highOffset.
     */
    public data class ReplayGap(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        public val requestedAfterOffset: Long?,
        public val lowOffset: Long?,
        public val highOffset: Long?,
        override val source: EventSource,
        override val offset: Long?,
        override val replay: Boolean?,
        override val deliveryScope: DeliveryScope?,
        override val deliveryReplayable: Boolean?,
        override val diagnostics: Set<String>,
    ) : SessionEvent

    /**
     * The only variant with defaults, so building it from session, turn, card and request ids
     * alone gives source Response and no offset or delivery metadata. turnId must stay above
     * questionId for its default to refer to it. Passing null explicitly keeps questionId null.
     */
    public data class RequestUserInputBypassAcknowledged(
        override val sessionId: String,
        public val turnId: String,
        public val cardId: String,
        // Falls back to the turn id when no question id is given.
        override val questionId: String? = turnId,
        override val requestId: String?,
        override val source: EventSource = EventSource.Response,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = defaultSet(),
    ) : SessionEvent

    /**
     * code and message are always required, while turnId may be null.
     */
    public data class RuntimeError(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        public val turnId: String?,
        public val code: String,
        public val message: String,
        override val source: EventSource,
        override val offset: Long?,
        override val replay: Boolean?,
        override val deliveryScope: DeliveryScope?,
        override val deliveryReplayable: Boolean?,
        override val diagnostics: Set<String>,
    ) : SessionEvent

    /**
     * Data-class equality covers offset and diagnostics, so the same stop reported at two offsets
     * gives unequal events.
     */
    public data class RuntimeStopped(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        public val turnId: String?,
        public val reason: String?,
        override val source: EventSource,
        override val offset: Long?,
        override val replay: Boolean?,
        override val deliveryScope: DeliveryScope?,
        override val deliveryReplayable: Boolean?,
        override val diagnostics: Set<String>,
    ) : SessionEvent
}
