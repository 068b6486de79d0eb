package app.ralvedor

import app.collections.emptySet

/**
 * Sealed, so a when over these events needs no else branch.
 */
sealed interface SessionEvent2 {
    /**
     * Content is always a widget item; type defaults to "interactiveWidget" and source to Live.
     */
    data class InteractiveWidgetCreated(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val stableId: String,
        val itemId: String,
        val cardId: String?,
        val method: String,
        val type: String = "interactiveWidget",
        val content: ThreadItem2.InteractiveWidget,
        val loadingMessagesPresent: Boolean,
        val interactiveLinkUrlPresent: Boolean,
        val displayOrderKey: Long? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<SessionEventDiagnostic> = emptySet()
    ) : SessionEvent2

    /**
     * Unlike InteractiveWidgetCreated, itemId may be null and content may be any ThreadItem2.
     * Data-class equality includes diagnostics and the delivery fields.
     */
    data class ItemCompleted(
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
        val content: ThreadItem2,
        val authoritativeSnapshotShape: EventKind? = null,
        val displayOrderKey: Long? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<SessionEventDiagnostic> = emptySet()
    ) : SessionEvent2
}
