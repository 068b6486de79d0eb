package app.ralvedor

/**
 * Sealed, so a `when` over these events can be exhaustive without an else branch; a new subtype
 * breaks such `when` expressions until they handle it.
 */
sealed interface SessionEvent2 {

    /**
     * Unlike the legacy events, questionId and requestId have no defaults, so every caller must
     * pass them, even as null. Data-class equality also compares offset and diagnostics.
     */
    data class ItemStarted(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val stableId: String,
        val itemId: String?,
        val clientId: String? = null,
        val cardId: String? = null,
        val method: String,
        val type: String? = null,
        val display: LandeMexItemDisplay? = null,
        val content: ThreadItem,
        val displayOrderKey: Long? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

    /**
     * status, canSendQuery and errorMessage are nullable but have no defaults, so each one must be
     * passed explicitly.
     */
    data class LegacyMigrationStatusReceived(
        override val sessionId: String,
        val status: String?,
        val canSendQuery: Boolean?,
        val errorMessage: String?,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

    data class LegacyMigrationTargetBannerReceived(
        override val sessionId: String,
        val show: Boolean?,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

}
