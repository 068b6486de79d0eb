package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus

/**
 * Sealed, so a `when` over these events can be exhaustive without an else branch, and adding a
 * subtype breaks such `when`s until it is handled.
 */
sealed interface SessionEvent2 {
    val sessionId: String
    val questionId: String?
    val requestId: String?
    val offset: Long?
    val replay: Boolean?
    val deliveryScope: DeliveryScope?
    val deliveryReplayable: Boolean?
    val diagnostics: Set<String>
    /**
     * Every subtype defaults this to EventSource.Live and the delivery fields to null or empty, so
     * an event built without them reads as live with no offset.
     */
    val source: EventSource

    /**
     * Data class equality covers every field, offset and diagnostics included.
     */
    data class AppServerError(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String?,
        val code: String,
        val message: String,
        val displayMessage: String? = null,
        val display: Boolean? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

    /**
     * Unlike AppServerError, turnId is required here.
     */
    data class BillingLimitReached(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val reason: String?,
        val recoverable: Boolean?,
        val cardId: String?,
        val stateSummary: String?,
        val rechargeEligible: Boolean?,
        val billingStatus: LandeMexBillingStatus? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

    data class GoalChanged(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val change: GoalEvent,
        val method: String,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

}
