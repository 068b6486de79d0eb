/*
 * Gathers the session events into one sealed type, so an exhaustive when over it must name each
 * subtype, and a new subtype is flagged at every such when. Each event carries the session id,
 * optional question and request ids, an EventSource and the delivery metadata of its frame:
 * offset, replay flag, delivery scope, replayable flag and a diagnostics set. Most subtypes are
 * data classes whose delivery fields default to null or empty. Their source defaults mostly to
 * Live, to Local for the locally queued sends and to Response for request replies. ItemDelta and
 * ItemSnapshot are plain classes with explicit equals, hashCode and toString over every property,
 * so they compare like data classes but have no copy.
 */
package app.ralvedor

import app.cache.LandeMexRecoveryReason
import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import landemex.history.ChatMode

/**
 * The events of a LandeMex session: what the socket, the history and local sends report. Each
 * carries its session, question and request ids and its delivery metadata.
 */
sealed interface LandeMexSessionEvent {
    /**
     * Required on every subtype. The question and request ids are nullable on the interface,
     * though some subtypes narrow them to a non-null String.
     */
    val sessionId: String
    /**
     * LocalSteerQueued, LocalSteerRejected and RequestUserInputBypassAcknowledged default this to
     * their turnId, and SessionContextReceived takes it from its context. So it is not always a
     * value separate from the turn id.
     */
    val questionId: String?
    val requestId: String?
    val source: EventSource
    /**
     * The frame's stream offset when the producer passes one. It defaults to null in most
     * subtypes. ReplayGap, RuntimeError, RuntimeStopped, TurnStarted, TurnTimedOut and
     * UserMessageOrderAnchor require it, along with the other delivery fields, on every
     * construction.
     */
    val offset: Long?
    val replay: Boolean?
    val deliveryScope: DeliveryScope?
    val deliveryReplayable: Boolean?
    val diagnostics: Set<String>

    /**
     * turnId, stableId and itemId are all required, content is narrowed to
     * ThreadItem.InteractiveWidget, and type defaults to interactiveWidget. The two present flags
     * record whether loading messages and an interactive link url were present.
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
        val content: ThreadItem.InteractiveWidget,
        val loadingMessagesPresent: Boolean,
        val interactiveLinkUrlPresent: Boolean,
        val displayOrderKey: Long? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet()
    ) : LandeMexSessionEvent

    /**
     * Unlike InteractiveWidgetCreated, itemId may be null and content may be any ThreadItem.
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
        val content: ThreadItem,
        val authoritativeSnapshotShape: EventKind? = null,
        val displayOrderKey: Long? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet()
    ) : LandeMexSessionEvent

    /**
     * Carries a change to an item as patch rather than as a whole ThreadItem. As a plain class it
     * has no copy or componentN functions, so a changed delta must be built through the
     * constructor with every field passed again. Of the interface members, only source and offset
     * are declared as constructor properties; the rest arrive as plain parameters and are stored
     * below.
     */
    class ItemDelta(
        sessionId: String,
        questionId: String?,
        requestId: String?,
        val turnId: String,
        val stableId: String,
        val itemId: String?,
        val clientId: String? = null,
        val cardId: String? = null,
        val method: String,
        val type: String? = null,
        val display: LandeMexItemDisplay? = null,
        val patch: ItemEvent,
        val displayOrderKey: Long? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        replay: Boolean? = null,
        deliveryScope: DeliveryScope? = null,
        deliveryReplayable: Boolean? = null,
        diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent {

        /**
         * These assignments are the only place where the interface members other than source and
         * offset get their values. A renamed parameter must be renamed here as well.
         */
        override val sessionId: String = sessionId

        override val questionId: String? = questionId

        override val requestId: String? = requestId

        override val replay: Boolean? = replay

        override val deliveryScope: DeliveryScope? = deliveryScope

        override val deliveryReplayable: Boolean? = deliveryReplayable

        override val diagnostics: Set<String> = diagnostics

        /**
         * Compares all nineteen properties in constructor order, matching data-class equality. A
         * property added to ItemDelta must also be added here, in hashCode and in toString.
         * Otherwise two deltas that differ only in that property would compare equal and hash
         * alike.
         */
        override fun equals(other: Any?): Boolean {
            // The same instance is equal without reading any field.
            if (this === other) {
                return true
            }
            // Also rejects null, since null is not an ItemDelta. The class is final, so no subtype
            // can reach the field checks.
            if (other !is ItemDelta) {
                return false
            }
            if (this.sessionId != other.sessionId) {
                return false
            }
            if (this.questionId != other.questionId) {
                return false
            }
            if (this.requestId != other.requestId) {
                return false
            }
            if (this.turnId != other.turnId) {
                return false
            }
            if (this.stableId != other.stableId) {
                return false
            }
            if (this.itemId != other.itemId) {
                return false
            }
            if (this.clientId != other.clientId) {
                return false
            }
            if (this.cardId != other.cardId) {
                return false
            }
            if (this.method != other.method) {
                return false
            }
            if (this.type != other.type) {
                return false
            }
            if (this.display != other.display) {
                return false
            }
            if (this.patch != other.patch) {
                return false
            }
            if (this.displayOrderKey != other.displayOrderKey) {
                return false
            }
            if (this.source != other.source) {
                return false
            }
            // The delivery fields take part in equality. The same delta seen at another offset, or
            // with a different replay flag, is therefore a different value.
            if (this.offset != other.offset) {
                return false
            }
            if (this.replay != other.replay) {
                return false
            }
            if (this.deliveryScope != other.deliveryScope) {
                return false
            }
            if (this.deliveryReplayable != other.deliveryReplayable) {
                return false
            }
            // Set equality ignores element order, so diagnostics built in a different order still
            // match.
            if (this.diagnostics != other.diagnostics) {
                return false
            }
            return true
        }

        /**
         * Folds the same nineteen properties in the same order as equals, using result = 31 *
         * result + hash, so equal deltas hash alike. Example: if sessionId hashed to 1 and
         * questionId were null, the second step gives 31 * 1 + 0 = 31. Int overflow wraps
         * silently, which does not harm hashing.
         */
        override fun hashCode(): Int {
            var result = sessionId.hashCode()
            // A null adds 0, so a null field and a field whose hash is 0 mix the same way; equals
            // still tells them apart.
            result = 31 * result + (questionId?.hashCode() ?: 0)
            result = 31 * result + (requestId?.hashCode() ?: 0)
            result = 31 * result + turnId.hashCode()
            result = 31 * result + stableId.hashCode()
            result = 31 * result + (itemId?.hashCode() ?: 0)
            result = 31 * result + (clientId?.hashCode() ?: 0)
            result = 31 * result + (cardId?.hashCode() ?: 0)
            result = 31 * result + method.hashCode()
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (display?.hashCode() ?: 0)
            result = 31 * result + patch.hashCode()
            result = 31 * result + (displayOrderKey?.hashCode() ?: 0)
            // source is an enum, and enum hashCode is identity-based, so these hash values are
            // only consistent within one process run.
            result = 31 * result + source.hashCode()
            result = 31 * result + (offset?.hashCode() ?: 0)
            result = 31 * result + (replay?.hashCode() ?: 0)
            result = 31 * result + (deliveryScope?.hashCode() ?: 0)
            result = 31 * result + (deliveryReplayable?.hashCode() ?: 0)
            result = 31 * result + diagnostics.hashCode()
            return result
        }

        /**
         * Prints every property as name=value in constructor order, in the same form a data class
         * uses, so logs also show the delivery fields and diagnostics.
         */
        override fun toString(): String {
            return "ItemDelta(sessionId=${sessionId}, questionId=${questionId}, requestId=${requestId}, turnId=${turnId}, stableId=${stableId}, itemId=${itemId}, clientId=${clientId}, cardId=${cardId}, method=${method}, type=${type}, display=${display}, patch=${patch}, displayOrderKey=${displayOrderKey}, source=${source}, offset=${offset}, replay=${replay}, deliveryScope=${deliveryScope}, deliveryReplayable=${deliveryReplayable}, diagnostics=${diagnostics})"
        }
    }

    /**
     * Carries a whole ThreadItem as content plus the optional authoritativeSnapshotShape, and has
     * no clientId. Here displayOrderKey and cardId come last, after diagnostics, unlike in
     * ItemDelta. Positional calls must follow this order; named arguments avoid the difference.
     */
    class ItemSnapshot(
        sessionId: String,
        questionId: String?,
        requestId: String?,
        val turnId: String,
        val stableId: String,
        val itemId: String?,
        val method: String,
        val type: String? = null,
        val display: LandeMexItemDisplay? = null,
        val content: ThreadItem,
        val authoritativeSnapshotShape: EventKind? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        replay: Boolean? = null,
        deliveryScope: DeliveryScope? = null,
        deliveryReplayable: Boolean? = null,
        diagnostics: Set<String> = emptySet(),
        val displayOrderKey: Long? = null,
        val cardId: String? = null,
    ) : LandeMexSessionEvent {

        /**
         * As in ItemDelta, the interface members other than source and offset are stored from
         * plain parameters.
         */
        override val sessionId: String = sessionId

        override val questionId: String? = questionId

        override val requestId: String? = requestId

        override val replay: Boolean? = replay

        override val deliveryScope: DeliveryScope? = deliveryScope

        override val deliveryReplayable: Boolean? = deliveryReplayable

        override val diagnostics: Set<String> = diagnostics

        /**
         * Checks the nineteen properties in constructor order, ending with displayOrderKey and
         * cardId. Any new property must be added here, in hashCode and in toString together.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ItemSnapshot) {
                return false
            }
            if (this.sessionId != other.sessionId) {
                return false
            }
            if (this.questionId != other.questionId) {
                return false
            }
            if (this.requestId != other.requestId) {
                return false
            }
            if (this.turnId != other.turnId) {
                return false
            }
            if (this.stableId != other.stableId) {
                return false
            }
            if (this.itemId != other.itemId) {
                return false
            }
            if (this.method != other.method) {
                return false
            }
            if (this.type != other.type) {
                return false
            }
            if (this.display != other.display) {
                return false
            }
            // Equality also covers content, so two snapshots with the same ids but different
            // content are unequal.
            if (this.content != other.content) {
                return false
            }
            if (this.authoritativeSnapshotShape != other.authoritativeSnapshotShape) {
                return false
            }
            if (this.source != other.source) {
                return false
            }
            if (this.offset != other.offset) {
                return false
            }
            if (this.replay != other.replay) {
                return false
            }
            if (this.deliveryScope != other.deliveryScope) {
                return false
            }
            if (this.deliveryReplayable != other.deliveryReplayable) {
                return false
            }
            if (this.diagnostics != other.diagnostics) {
                return false
            }
            if (this.displayOrderKey != other.displayOrderKey) {
                return false
            }
            if (this.cardId != other.cardId) {
                return false
            }
            return true
        }

        /**
         * Uses the same properties in the same order as equals, so equal snapshots hash alike;
         * null fields contribute 0.
         */
        override fun hashCode(): Int {
            var result = sessionId.hashCode()
            result = 31 * result + (questionId?.hashCode() ?: 0)
            result = 31 * result + (requestId?.hashCode() ?: 0)
            result = 31 * result + turnId.hashCode()
            result = 31 * result + stableId.hashCode()
            result = 31 * result + (itemId?.hashCode() ?: 0)
            result = 31 * result + method.hashCode()
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (display?.hashCode() ?: 0)
            result = 31 * result + content.hashCode()
            result = 31 * result + (authoritativeSnapshotShape?.hashCode() ?: 0)
            result = 31 * result + source.hashCode()
            result = 31 * result + (offset?.hashCode() ?: 0)
            result = 31 * result + (replay?.hashCode() ?: 0)
            result = 31 * result + (deliveryScope?.hashCode() ?: 0)
            result = 31 * result + (deliveryReplayable?.hashCode() ?: 0)
            result = 31 * result + diagnostics.hashCode()
            result = 31 * result + (displayOrderKey?.hashCode() ?: 0)
            result = 31 * result + (cardId?.hashCode() ?: 0)
            return result
        }

        /**
         * Same name=value form as ItemDelta.toString, with content included.
         */
        override fun toString(): String {
            return "ItemSnapshot(sessionId=${sessionId}, questionId=${questionId}, requestId=${requestId}, turnId=${turnId}, stableId=${stableId}, itemId=${itemId}, method=${method}, type=${type}, display=${display}, content=${content}, authoritativeSnapshotShape=${authoritativeSnapshotShape}, source=${source}, offset=${offset}, replay=${replay}, deliveryScope=${deliveryScope}, deliveryReplayable=${deliveryReplayable}, diagnostics=${diagnostics}, displayOrderKey=${displayOrderKey}, cardId=${cardId})"
        }
    }

    /**
     * Opens an item with its first ThreadItem content. Unlike ItemSnapshot it has a clientId and
     * no authoritativeSnapshotShape, and as a data class it supports copy.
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
    ) : LandeMexSessionEvent

    /**
     * status, canSendQuery and errorMessage are nullable and have no defaults, so every caller
     * must state them. questionId and requestId default to null.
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
    ) : LandeMexSessionEvent

    /**
     * show is a nullable Boolean, so absent, true and false are three distinct values.
     */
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
    ) : LandeMexSessionEvent

    /**
     * questionId defaults to turnId, which works because turnId is declared earlier in the list;
     * requestId is narrowed to a non-null String. source defaults to Local. displayFacts defaults
     * to a new empty LandeMexUserMessageDisplayFacts, built on each construction that omits it.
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
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent {

    }

    /**
     * The rejection of a steer. code and message are required strings, questionId again defaults
     * to turnId, and source defaults to Response.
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
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent {

    }

    /**
     * turnId defaults to questionId and query to an empty string. So LocalTurnAccepted(sessionId =
     * s, questionId = q1, requestId = r1) has turnId q1 and an empty query.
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
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Carries a SuggestionCard projection and the method that delivered it. All three ids must be
     * passed, though questionId and requestId may be null.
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
    ) : LandeMexSessionEvent

    /**
     * Unlike LocalSteerQueued it has no turnId, and questionId is a required non-null String
     * instead of a derived default. It also carries an optional optimisticProjectHeaderSeed.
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
    ) : LandeMexSessionEvent

    /**
     * Mirrors LocalSteerRejected for a turn: questionId is required rather than derived, code and
     * message are required, query defaults to empty and source defaults to Response.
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
    ) : LandeMexSessionEvent

    /**
     * Every parameter is required, including all delivery fields and diagnostics. The three
     * offsets are nullable, so a gap whose bounds are unknown can still be built.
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
    ) : LandeMexSessionEvent

    /**
     * requestId has no default even though it follows the defaulted questionId. A positional call
     * must therefore pass questionId too; with named arguments, questionId can keep its default.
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
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * All delivery fields and diagnostics are required. turnId is nullable, so the error need not
     * belong to a turn, while code and message are required.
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
    ) : LandeMexSessionEvent

    /**
     * Takes the same required delivery fields as RuntimeError; both turnId and reason are
     * nullable.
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
    ) : LandeMexSessionEvent

    /** A server request awaiting resolution. */
    data class ServerRequestPending(
        override val sessionId: String,
        val request: LandeMexServerRequest,
        override val questionId: String? = null,
        override val requestId: String? = request.requestId?.asString(),
        override val source: EventSource = request.source,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = request.diagnostics,
    ) : LandeMexSessionEvent

    /** A pending server request was resolved. */
    data class ServerRequestResolved(
        override val sessionId: String,
        val rpcId: JsonRpcId,
        val requestUserInputResolution: LandeMexRequestUserInputResolution? = null,
        override val questionId: String? = null,
        override val requestId: String? = rpcId.asString(),
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /** A session context was received. */
    data class SessionContextReceived(
        override val sessionId: String,
        val context: LandeMexSessionContext,
        override val questionId: String? = context.activeTurnId,
        override val requestId: String? = context.requestId,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * turnId and context are required, and projectHeader defaults to null.
     */
    data class TurnContextReceived(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val context: LandeMexTurnContext,
        val projectHeader: LandeMexProjectHeader? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * retryable, willRetry and hint default to null, so an event that omits them equals one built
     * with explicit nulls. code and message are required.
     */
    data class TransientRetryRequested(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String?,
        val code: String,
        val message: String,
        val retryable: Boolean? = null,
        val willRetry: Boolean? = null,
        val hint: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * status must be passed but may be null, while code and message default to null.
     */
    data class TurnCompleted(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val status: String?,
        val code: String? = null,
        val message: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Holds the whole plan as steps, with an optional explanation. Data-class equality compares
     * the steps list element by element, in order.
     */
    data class TurnPlanSnapshotUpdated(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val threadId: String?,
        val explanation: String?,
        val steps: List<LandeMexTurnPlanStep>,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Its source defaults to Response. questionId, requestId, turnId, status and terminal are all
     * non-null. summary defaults to null and query to empty.
     */
    data class TurnStartTerminalResponse(
        override val sessionId: String,
        override val questionId: String,
        override val requestId: String,
        val turnId: String,
        val status: String,
        val terminal: LandeMexTurnTerminal,
        val summary: String? = null,
        val query: String = "",
        override val source: EventSource = EventSource.Response,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Every field is required, the delivery fields included; status is nullable.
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
        override val diagnostics: Set<String>,
    ) : LandeMexSessionEvent

    /**
     * Every field is required, as in TurnStarted; message is nullable.
     */
    data class TurnTimedOut(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val message: String?,
        override val source: EventSource,
        override val offset: Long?,
        override val replay: Boolean?,
        override val deliveryScope: DeliveryScope?,
        override val deliveryReplayable: Boolean?,
        override val diagnostics: Set<String>,
    ) : LandeMexSessionEvent

    /**
     * Ties a clientUserMessageId to the item's stableId and optional itemId. displayOrderKey must
     * be passed even though it may be null, and all delivery fields are required.
     */
    data class UserMessageOrderAnchor(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val stableId: String,
        val itemId: String?,
        val clientUserMessageId: String,
        val method: String,
        val displayOrderKey: Long?,
        override val source: EventSource,
        override val offset: Long?,
        override val replay: Boolean?,
        override val deliveryScope: DeliveryScope?,
        override val deliveryReplayable: Boolean?,
        override val diagnostics: Set<String>,
    ) : LandeMexSessionEvent

    /**
     * displayMessage and display both default to null and are separate values: display is a
     * nullable flag, displayMessage is the text.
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
    ) : LandeMexSessionEvent

    /**
     * turnId is required. reason, recoverable, cardId, stateSummary and rechargeEligible must be
     * passed but may be null, and billingStatus defaults to null.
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
    ) : LandeMexSessionEvent

    /**
     * Wraps one GoalEvent together with the method that carried it.
     */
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
    ) : LandeMexSessionEvent

    /**
     * requestId is non-null here, and rpcId is a separate String. success, errorCode and
     * errorMessage are all required and non-null, so a successful result still passes strings for
     * the error pair. afterOffset is nullable and is distinct from the inherited offset.
     */
    data class InitializeResult(
        override val sessionId: String,
        override val requestId: String,
        val rpcId: String,
        val afterOffset: Long?,
        val result: String,
        val success: Boolean,
        val errorCode: String,
        val errorMessage: String,
        override val questionId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Has the same ids as LocalTurnAccepted, but turnId and query are required and source defaults
     * to Live rather than Response.
     */
    data class TurnStartAccepted(
        override val sessionId: String,
        override val questionId: String,
        override val requestId: String,
        val turnId: String,
        val query: String,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Like LocalTurnRejected, except that query is required and source defaults to Live.
     */
    data class TurnStartRejected(
        override val sessionId: String,
        override val questionId: String,
        override val requestId: String,
        val code: String,
        val message: String,
        val query: String,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * requestId and reason are required non-null values; questionId defaults to null.
     */
    data class DrainSilentReplayStarted(
        override val sessionId: String,
        override val requestId: String,
        val reason: String,
        override val questionId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * hasPendingReplay and hasCandidate are both required non-null Booleans; every shared field
     * except sessionId has a default.
     */
    data class WsClose1012Received(
        override val sessionId: String,
        val hasPendingReplay: Boolean,
        val hasCandidate: Boolean,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Besides the shared fields, it carries only the LandeMexRecoveryReason.
     */
    data class RecoveryNeedsRehydrate(
        override val sessionId: String,
        val reason: LandeMexRecoveryReason,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * reasons is a required list that may be empty; nothing here checks its size.
     */
    data class HistoryHydrationRefused(
        override val sessionId: String,
        val reasons: List<String>,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Records the state behind a shown history refresh: mode, turn count, message ids, replay and
     * gate offsets, and the active turn ids from context, runtime and derivation. It also records
     * the latest turn's lifecycle, the reconciliation decision and reason, and several counts. All
     * of these are required, and only the shared fields have defaults.
     */
    data class HistoryRefreshShown(
        override val sessionId: String,
        val mode: ChatMode,
        val turnCount: Int,
        val oldestMessageId: String?,
        val latestMessageId: String?,
        val hasOlder: Boolean,
        val projectionReplayCursor: Long?,
        val historyGateAfterOffset: Long?,
        val contextActiveTurnId: String?,
        val runtimeActiveTurnIdBefore: String?,
        val derivedActiveTurnId: String?,
        val latestTurnId: String?,
        val latestTurnLifecycle: TurnStatus?,
        val latestTurnLifecycleSource: String,
        val historyPositionFallbackCount: Int,
        val reconciliationDecision: String,
        val reconciliationReason: String,
        val contextDerivedActiveMismatch: Boolean,
        val runtimeState: String,
        val runtimeIncrementalIncomplete: Boolean,
        val turnIncompleteCount: Int,
        val historyRefusalCount: Int,
        val itemViolationCount: Int,
        val unattributedDiagnosticCount: Int,
        val historyDiagnosticsCount: Int,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Pairs before and after values for the active turn, the lifecycle and the incremental flag.
     * source is required with no default and sits after mode, while the other shared fields
     * default to null or empty.
     */
    data class HistoryRuntimeReconciliation(
        override val sessionId: String,
        val mode: ChatMode,
        override val source: EventSource,
        val decision: String,
        val reason: String,
        val activeBefore: String?,
        val activeAfter: String?,
        val lifecycleBefore: TurnStatus?,
        val lifecycleAfter: TurnStatus?,
        val incrementalBefore: Boolean,
        val incrementalAfter: Boolean,
        val coveredThroughOffset: Long?,
        val historyGateAfterOffset: Long?,
        val connectionEpoch: Long,
        val hasOlder: Boolean,
        val latestTurnId: String?,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * message is the event's own text and is separate from the diagnostics set, which defaults to
     * empty.
     */
    data class Diagnostic(
        override val sessionId: String,
        val message: String,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Wraps one LandeMexFrameTrace. Every shared field except sessionId has a default, so only
     * sessionId and trace are needed.
     */
    data class FrameTrace(
        override val sessionId: String,
        val trace: LandeMexFrameTrace,
        override val questionId: String? = null,
        override val requestId: String? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /** The thread got a new name; threadName is null when the frame held none. */
    data class ThreadNameUpdated(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val threadName: String?,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /**
     * Carries one LandeMexTokenUsageState. questionId and requestId must be passed, though either
     * may be null.
     */
    data class TokenUsageUpdated(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val usage: LandeMexTokenUsageState,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent

    /** The turn stopped on a soft intercept (cost exceeded); it stands in for the turn's completion. */
    data class SoftInterceptReached(
        override val sessionId: String,
        override val questionId: String?,
        override val requestId: String?,
        val turnId: String,
        val cardId: String?,
        val method: String,
        val reason: String,
        val message: String?,
        val codexErrorInfo: String?,
        val willRetry: Boolean?,
        val softInterceptInfo: ChatV2SoftInterceptInfo?,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<String> = emptySet(),
    ) : LandeMexSessionEvent
}
