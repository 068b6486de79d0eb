package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts

// Events of a code-native session, with their delivery metadata.
public sealed interface SessionEvent2 {
    public val sessionId: String
    /**
     * Nullable at this level, though LocalTurnAccepted overrides it as non-null.
     */
    public val questionId: String?
    public val requestId: String
    public val source: EventSource
    /**
     * Every event here defaults this to null; it is set only when a caller supplies it.
     */
    public val offset: Long?

    public val deliveryScope: DeliveryScope?
    public val replay: Boolean?
    public val deliveryReplayable: Boolean?
    public val diagnostics: Set<EventDiagnostic>
    /**
     * questionId defaults to turnId, so it is non-null unless a caller passes null explicitly.
     */
    public data class LocalSteerQueued(
        override val sessionId: String,
        val turnId: String,
        val clientUserMessageId: String,
        override val requestId: String,
        val threadId: String,
        val userText: String?,
        val displayFacts: LandeMexUserMessageDisplayFacts = LandeMexUserMessageDisplayFacts(),
        val submitInput: LandeMexSubmitInput? = null,
        val displayOrderKey: Long? = null,
        val restoreToken: RestoreToken? = null,
        override val questionId: String? = turnId,
        override val source: EventSource = EventSource.Local,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<EventDiagnostic> = emptySet(),
    ) : SessionEvent2 {

    }
    /**
     * source defaults to Response here, unlike LocalSteerQueued, which defaults to Local. As
     * there, questionId defaults to turnId.
     */
    public data class LocalSteerRejected(
        override val sessionId: String,
        val turnId: String,
        val clientUserMessageId: String,
        override val requestId: String,
        val code: String,
        val message: String,
        override val questionId: String? = turnId,
        override val source: EventSource = EventSource.Response,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<EventDiagnostic> = emptySet(),
    ) : SessionEvent2 {

    }
    /**
     * Narrows questionId to non-null. turnId defaults to questionId, so the two match unless a
     * caller passes both. query defaults to an empty string.
     */
    public data class LocalTurnAccepted(
        override val sessionId: String,
        override val questionId: String,
        override val requestId: String,
        val turnId: String = questionId,
        val query: String = "",
        override val source: EventSource = EventSource.Response,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<EventDiagnostic> = emptySet(),
    ) : SessionEvent2
}
