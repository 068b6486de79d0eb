/*
 * Tracks the highest offset applied from server-request responses and saves it through the cursor
 * store when the scope is usable. Candidates wait as pending per rpc id, and applying one is held
 * back while any pending candidate has a lower offset. A response send failure freezes the cursor,
 * and no candidate advances it until a recovery proof passing every check clears the freeze. Each
 * method returns the resulting state.
 */
package app.cache

import app.ralvedor.DeliveryScope
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

class LandeMexCursorTracker(
    private val cursorStore: EpochTracker,
    private val scope: LandeMexReplayCursorScope?
) {
    /**
     * Keyed by rpc id in insertion order; registerCandidate admits only candidates with an offset,
     * replayable true and Session scope.
     */
    private val pendingCandidates = LinkedHashMap<JsonRpcId, AppliedOffsetCandidate>()
    /**
     * Filled by resolveRequest; this class never removes entries.
     */
    private val resolvedRequests = LinkedHashSet<ServerRequestResponseKey>()

    /**
     * The stored offset is loaded only for a present, usable scope; otherwise the cursor starts
     * with a null offset and no freeze.
     */
    var state: LandeMexAppliedReplayCursor =
        LandeMexAppliedReplayCursor(offset = scope?.takeIf { it.isUsable }?.let { cursorStore.loadOffset(it) })
        private set

    fun onResponseSendFailed(rpcId: JsonRpcId): LandeMexAppliedReplayCursor {
        // Dropping the candidate stops it from blocking later offsets; the freeze that follows
        // keeps any earlier reasons.
        pendingCandidates.remove(rpcId)
        return freeze(
            LandeMexFrozenReason.ServerRequestResponseSendFailed,
            LandeMexRecoveryReason.ServerRequestResponseFailed
        )
    }

    fun freeze(
        frozenReason: LandeMexFrozenReason,
        recoveryReason: LandeMexRecoveryReason
    ): LandeMexAppliedReplayCursor {
        // The first freeze wins: a later call keeps the original reasons and only returns the
        // current state.
        if (state.frozenReason == null) {
            state = state.copy(
                frozenReason = frozenReason,
                recoveryReason = recoveryReason,
                incrementalIncomplete = true
            )
        }
        return state
    }

    fun hasPendingCandidateBefore(offset: Long): Boolean =
        pendingCandidates.values.any { candidate -> candidate.offset?.let { it < offset } == true }

    fun isRequestResolved(rpcId: JsonRpcId, method: String): Boolean =
        ServerRequestResponseKey(rpcId, method) in resolvedRequests

    fun registerCandidate(rpcId: JsonRpcId, candidate: AppliedOffsetCandidate): LandeMexAppliedReplayCursor {
        if (candidate.offset != null && candidate.replayable == true && candidate.deliveryScope == DeliveryScope.Session) {
            pendingCandidates[rpcId] = candidate
        }
        return state
    }

    fun applyCandidate(candidate: AppliedOffsetCandidate, activeConnectionEpoch: Long): LandeMexAppliedReplayCursor {
        // A candidate from an older connection epoch is ignored before any other check.
        if (candidate.connectionEpoch != activeConnectionEpoch) return state
        val offset = candidate.offset ?: return state
        if (candidate.replayable != true || candidate.deliveryScope != DeliveryScope.Session) return state
        if (state.frozenReason != null) return state
        // The candidate is not queued here, so its offset is skipped unless a later call supplies
        // it again.
        if (hasPendingCandidateBefore(offset)) return state
        // The offset only moves forward: with a stored 10, an offset of 8 is ignored and 12 is
        // stored and saved.
        if (state.offset == null || offset > state.offset!!) {
            state = state.copy(offset = offset)
            commitOffset(offset)
        }
        return state
    }

    fun resolveRequest(
        rpcId: JsonRpcId,
        method: String,
        candidate: AppliedOffsetCandidate,
        activeConnectionEpoch: Long
    ): LandeMexAppliedReplayCursor {
        resolvedRequests.add(ServerRequestResponseKey(rpcId, method))
        // Removing the candidate before applying it keeps its own offset from blocking it.
        pendingCandidates.remove(rpcId)
        return applyCandidate(candidate, activeConnectionEpoch)
    }

    fun applyRecoveryProof(proof: LandeMexRecoveryResetProof): LandeMexAppliedReplayCursor? {
        // Every proof flag must hold and no candidate may be pending, or the proof is refused with
        // null.
        val eligible =
            proof.authoritative &&
                proof.complete &&
                proof.matchingScope &&
                proof.cursorConsistent &&
                proof.turnItemsConsistent &&
                proof.heldRequestsResolved &&
                pendingCandidates.isEmpty()
        if (!eligible) return null
        // A negative covered offset is discarded; otherwise the larger of it and the current
        // offset wins.
        val coveredOffset = proof.coveredOffset?.takeIf { it >= 0L }
        // The freeze is cleared even when the offset stays the same.
        state = state.copy(
            offset = maxOffset(state.offset, coveredOffset),
            frozenReason = null,
            recoveryReason = null,
            incrementalIncomplete = false
        )
        state.offset?.let(::commitOffset)
        return state
    }

    /**
     * A null side yields the other, so maxOffset(null, 7) is 7.
     */
    fun maxOffset(left: Long?, right: Long?): Long? = when {
        left == null -> right
        right == null -> left
        else -> maxOf(left, right)
    }

    fun replaceCandidate(
        rpcId: JsonRpcId,
        activeConnectionEpoch: Long,
        candidate: AppliedOffsetCandidate?
    ): LandeMexAppliedReplayCursor {
        // The replaced candidate is removed before it is applied, so it no longer blocks itself or
        // the new candidate.
        pendingCandidates.remove(rpcId)?.let { previous ->
            applyCandidate(previous, activeConnectionEpoch)
        }
        return candidate?.let { applyCandidate(it, activeConnectionEpoch) } ?: state
    }

    fun commitOffset(offset: Long) {
        // Nothing is saved when the scope is null or not usable.
        scope?.takeIf { it.isUsable }?.let { cursorStore.saveOffset(it, offset) }
    }

    /**
     * Equality covers both the rpc id and the method.
     */
    data class ServerRequestResponseKey(
        val rpcId: JsonRpcId,
        val method: String
    )
}
