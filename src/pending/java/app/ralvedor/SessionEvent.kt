package app.ralvedor

import app.cache.LandeMexRecoveryReason
import landemex.history.ChatMode
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

/** Immutable events of a chat session. */
sealed interface SessionEvent {

    /**
     * Only afterOffset may be null; errorCode and errorMessage are always present as strings,
     * whatever success holds.
     */
    data class InitializeResult(
        val sessionId: String,
        val requestId: String,
        val rpcId: String,
        val afterOffset: Long?,
        val result: String,
        val success: Boolean,
        val errorCode: String,
        val errorMessage: String,
    ) : SessionEvent

    data class TurnStartAccepted(
        val sessionId: String,
        val questionId: String,
        val requestId: String,
        val turnId: String,
        val query: String,
    ) : SessionEvent

    data class TurnStartRejected(
        val sessionId: String,
        val questionId: String,
        val requestId: String,
        val code: String,
        val message: String,
        val query: String,
    ) : SessionEvent

    data class TurnStartTerminalResponse(
        val sessionId: String,
        val questionId: String,
        val requestId: String,
        val turnId: String,
        val query: String,
        val status: String,
        val code: String,
        val message: String,
        val source: EventSource,
    ) : SessionEvent

    /**
     * Unlike the turn-start events, questionId and requestId are nullable here, so a completion
     * cannot always be matched back to a question or request.
     */
    data class TurnCompleted(
        val sessionId: String,
        val questionId: String?,
        val requestId: String?,
        val turnId: String,
        val status: String,
        val code: String,
        val message: String,
        val source: EventSource,
    ) : SessionEvent

    /**
     * turnId, questionId and requestId may all be null, so handlers must cope with an error tied
     * to no turn or request.
     */
    data class AppServerError(
        val sessionId: String,
        val questionId: String?,
        val requestId: String?,
        val turnId: String?,
        val code: String,
        val message: String,
        val source: EventSource,
    ) : SessionEvent

    /**
     * Every offset is nullable, so a gap can be reported even when neither bound is known.
     */
    data class ReplayGap(
        val sessionId: String,
        val requestedAfterOffset: Long?,
        val lowOffset: Long?,
        val highOffset: Long?,
    ) : SessionEvent

    data class DrainSilentReplayStarted(
        val sessionId: String,
        val requestId: String,
        val reason: String,
    ) : SessionEvent

    data class WsClose1012Received(
        val sessionId: String,
        val hasPendingReplay: Boolean,
        val hasCandidate: Boolean,
    ) : SessionEvent

    data class RecoveryNeedsRehydrate(
        val sessionId: String,
        val reason: LandeMexRecoveryReason,
    ) : SessionEvent

    data class ServerRequestPending(
        val sessionId: String,
        val request: LandeMexServerRequest,
    ) : SessionEvent

    /**
     * The request is identified by a JsonRpcId, not a String as in the turn events.
     */
    data class ServerRequestResolved(
        val sessionId: String,
        val requestId: JsonRpcId,
    ) : SessionEvent

    data class RuntimeError(
        val sessionId: String,
        val code: String,
        val message: String,
    ) : SessionEvent

    data class HistoryHydrationRefused(
        val sessionId: String,
        val reasons: List<String>,
    ) : SessionEvent

    /**
     * As a data class, equality covers every field, so two snapshots that differ only in one count
     * compare unequal.
     */
    data class HistoryRefreshShown(
        val sessionId: String,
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
    ) : SessionEvent

    data class HistoryRuntimeReconciliation(
        val sessionId: String,
        val mode: ChatMode,
        val source: EventSource,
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
    ) : SessionEvent

    data class Diagnostic(
        val sessionId: String,
        val message: String,
    ) : SessionEvent

    /**
     * The property type is written fully qualified because inside this class the simple name
     * FrameTrace resolves to this nested event itself, not the top-level trace type.
     */
    data class FrameTrace(
        val sessionId: String,
        val trace: app.ralvedor.FrameTrace,
    ) : SessionEvent
}
