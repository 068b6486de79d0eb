package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts

// This excerpt of the SessionEvent2 interface holds three of its nested event variants:
// a queued local turn, a rejected local turn, and a received post-run projection.
// Members it uses that are declared elsewhere in the interface:
//   val sessionId: String
//   val questionId: String?
//   val requestId: String?
//   val source: EventSource
//   val deliveryReplayable: Boolean?
//   val deliveryScope: DeliveryScope?
//   val replay: Boolean?
//   val diagnostics: Set<String>
//   val offset: Long?
sealed interface SessionEvent2 {
    /**
     * Question and request ids may be null, so a projection need not belong to a known turn;
     * source defaults to Live.
     */
    data class PostRunProjectionReceived(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val projection: SuggestionCard,
        val method: String,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

    /**
     * Both ids are non-null here, unlike in a post-run projection, so a queued turn always carries
     * its question and request id. Source defaults to Local; the seed, order key and restore token
     * stay null unless supplied.
     */
    data class LocalTurnQueued(
        override val sessionId: String,
        override val questionId: String,
        override val requestId: String,
        val threadId: String,
        val userText: String?,
        val displayFacts: LandeMexUserMessageDisplayFacts = LandeMexUserMessageDisplayFacts(),
        val submitInput: LandeMexSubmitInput? = null,
        val optimisticProjectHeaderSeed: LandeMexProjectHeaderSeed? = null,
        val displayOrderKey: Long? = null,
        val restoreToken: RestoreToken? = null,
        override val source: EventSource = EventSource.Local,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2

    /**
     * Ids are non-null as in a queued turn, but source defaults to Response. Data class equality
     * also compares offset, replay and diagnostics, so two copies that differ only in delivery
     * fields are not equal.
     */
    data class LocalTurnRejected(
        override val sessionId: String,
        override val questionId: String,
        override val requestId: String,
        val code: String,
        val message: String,
        val query: String = "",
        override val source: EventSource = EventSource.Response,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : SessionEvent2
}
