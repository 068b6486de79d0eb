package app.ralvedor

/**
 * Each event carries the session, question and request ids plus delivery metadata through the
 * members declared here. Every implementation below restates them as overriding properties
 * initialised from constructor parameters.
 */
sealed interface SessionEvent2 {

    /**
     * Equality, hashing and text are written out by hand rather than generated. Adding a property
     * means updating equals, hashCode and toString together. There is no copy() or componentN(),
     * so callers must rebuild events through the constructor.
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
        val patch: ArtifactSpec,
        val displayOrderKey: Long? = null,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        replay: Boolean? = null,
        deliveryScope: DeliveryScope? = null,
        deliveryReplayable: Boolean? = null,
        diagnostics: Set<Diagnostic> = emptySet(),
    ) : SessionEvent2 {

        override val sessionId: String = sessionId

        override val questionId: String? = questionId

        override val requestId: String? = requestId

        override val replay: Boolean? = replay

        override val deliveryScope: DeliveryScope? = deliveryScope

        override val deliveryReplayable: Boolean? = deliveryReplayable

        override val diagnostics: Set<Diagnostic> = diagnostics

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // A snapshot never equals a delta, even when the ids and method match, because the
            // type test fails first.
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
            // Delivery metadata (source, offset, replay, scope, replayable) takes part in
            // equality. The same delta received live and again on replay therefore compares
            // unequal whenever any of these differ.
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
            // Set equality ignores element order, so diagnostics added in a different order still
            // match.
            if (this.diagnostics != other.diagnostics) {
                return false
            }
            return true
        }

        /**
         * The hash must use the same fields as equals, so that equal events hash equally. Int
         * arithmetic wraps on overflow rather than failing.
         */
        override fun hashCode(): Int {
            var result = sessionId.hashCode()
            // A null field contributes 0. With sessionId hash h and questionId null, this step
            // yields 31 * h + 0.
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
            result = 31 * result + source.hashCode()
            result = 31 * result + (offset?.hashCode() ?: 0)
            result = 31 * result + (replay?.hashCode() ?: 0)
            result = 31 * result + (deliveryScope?.hashCode() ?: 0)
            result = 31 * result + (deliveryReplayable?.hashCode() ?: 0)
            // A set's hash is the sum of its element hashes, so it is independent of order,
            // matching the set equality above.
            result = 31 * result + diagnostics.hashCode()
            return result
        }

        /**
         * Every field is printed, including the whole patch, so the text grows with the patch's
         * own toString output.
         */
        override fun toString(): String {
            return "ItemDelta(sessionId=${sessionId}, questionId=${questionId}, requestId=${requestId}, turnId=${turnId}, stableId=${stableId}, itemId=${itemId}, clientId=${clientId}, cardId=${cardId}, method=${method}, type=${type}, display=${display}, patch=${patch}, displayOrderKey=${displayOrderKey}, source=${source}, offset=${offset}, replay=${replay}, deliveryScope=${deliveryScope}, deliveryReplayable=${deliveryReplayable}, diagnostics=${diagnostics})"
        }
    }

    /**
     * The constructor order differs from ItemDelta: displayOrderKey and cardId come last, after
     * diagnostics. Positional argument lists cannot be shared between the two classes, and named
     * arguments avoid a silent swap of same-typed values.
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
        diagnostics: Set<Diagnostic> = emptySet(),
        val displayOrderKey: Long? = null,
        val cardId: String? = null,
    ) : SessionEvent2 {

        override val sessionId: String = sessionId

        override val questionId: String? = questionId

        override val requestId: String? = requestId

        override val replay: Boolean? = replay

        override val deliveryScope: DeliveryScope? = deliveryScope

        override val deliveryReplayable: Boolean? = deliveryReplayable

        override val diagnostics: Set<Diagnostic> = diagnostics

        /**
         * Comparison follows the same pattern as ItemDelta. Content and authoritativeSnapshotShape
         * replace clientId and patch, and the delivery metadata is again included.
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
            // displayOrderKey is compared here as well, so two snapshots with the same content but
            // different ordering keys are unequal.
            if (this.displayOrderKey != other.displayOrderKey) {
                return false
            }
            if (this.cardId != other.cardId) {
                return false
            }
            return true
        }

        /**
         * The field order matches the constructor, with displayOrderKey and cardId mixed in last.
         * Reordering these steps changes hash values but keeps them consistent with equals.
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

        override fun toString(): String {
            return "ItemSnapshot(sessionId=${sessionId}, questionId=${questionId}, requestId=${requestId}, turnId=${turnId}, stableId=${stableId}, itemId=${itemId}, method=${method}, type=${type}, display=${display}, content=${content}, authoritativeSnapshotShape=${authoritativeSnapshotShape}, source=${source}, offset=${offset}, replay=${replay}, deliveryScope=${deliveryScope}, deliveryReplayable=${deliveryReplayable}, diagnostics=${diagnostics}, displayOrderKey=${displayOrderKey}, cardId=${cardId})"
        }
    }
}
