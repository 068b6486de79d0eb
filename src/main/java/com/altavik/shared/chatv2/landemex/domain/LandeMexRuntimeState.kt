/*
 * Holds an immutable snapshot of one session's runtime: lifecycle state, connection epoch, stream
 * and replay offsets, thread and turn identity, pending server requests, unresolved submission and
 * interrupt outcomes, usage and billing limits, goals, post-run suggestion cards and retry
 * bookkeeping. Being a data class, it changes only by producing a new instance with copy, so a
 * holder swaps whole snapshots rather than editing fields.
 */
package com.altavik.shared.chatv2.landemex.domain

import app.cache.LandeMexFrozenReason
import app.cache.LandeMexRecoveryReason
import app.ralvedor.LandeMexBillingLimitState
import app.ralvedor.LandeMexDomainEventSummary
import app.ralvedor.LandeMexEnvelopeSummary
import app.ralvedor.LandeMexRunCancellationCandidate
import app.ralvedor.LandeMexSessionContext
import app.ralvedor.LandeMexThreadMode
import app.ralvedor.LandeMexTokenUsageState
import app.ralvedor.LandeMexFrameTrace
import app.ralvedor.GoalEvent
import app.ralvedor.LandeMexGoalState
import app.ralvedor.LandeMexInterruptOutcomeUnknown
import app.ralvedor.LandeMexLegacyMigrationState
import app.ralvedor.ConnectTrigger as RetryTrigger
import app.ralvedor.LandeMexRuntimeError as RuntimeError
import app.ralvedor.LandeMexServerRequest as RuntimeServerRequest
import app.ralvedor.SuggestionCard as LandeMexPostRunProjection
import app.ralvedor.RuntimeState
import app.ralvedor.LandeMexSubmissionGate
import app.ralvedor.LandeMexSubmissionOutcomeUnknown
import app.ralvedor.LandeMexThreadTitleState

/**
 * Only sessionId is required, and the defaults describe an untouched session: state Created, epoch
 * 0, every offset, cursor, error and identity null, the server request count 0, both lists empty,
 * thread attach NotAttempted, the startup query Eligible and retryAttempt 0. Generated equals
 * compares the lists by content, so two snapshots with equal card and request lists compare equal.
 * postRunProjections holds SuggestionCard values under the imported alias.
 */
data class LandeMexRuntimeState(
    val sessionId: String,
    val isNewProject: Boolean = false,
    val state: RuntimeState = RuntimeState.Created,
    val connectionEpoch: Long = 0,
    val latestReducedOffset: Long? = null,
    val appliedReplayCursor: Long? = null,
    val cursorFrozenReason: LandeMexFrozenReason? = null,
    val recoveryReason: LandeMexRecoveryReason? = null,
    val latestReceivedOffset: Long? = null,
    val lastError: RuntimeError? = null,
    val lastEnvelope: LandeMexEnvelopeSummary? = null,
    val lastOutbound: LandeMexFrameTrace? = null,
    val lastInbound: LandeMexFrameTrace? = null,
    val threadMode: LandeMexThreadMode? = null,
    val threadId: String? = null,
    val sessionContext: LandeMexSessionContext? = null,
    val threadTitle: LandeMexThreadTitleState? = null,
    val activeTurnId: String? = null,
    val pendingServerRequestCount: Int = 0,
    val sessionServerRequests: List<RuntimeServerRequest> = emptyList(),
    val submissionGate: LandeMexSubmissionGate? = null,
    val submissionOutcomeUnknown: LandeMexSubmissionOutcomeUnknown? = null,
    val interruptOutcomeUnknown: LandeMexInterruptOutcomeUnknown? = null,
    val cancellingTurn: LandeMexRunCancellationCandidate? = null,
    val lastDomainEvent: LandeMexDomainEventSummary? = null,
    val tokenUsage: LandeMexTokenUsageState? = null,
    val billingLimit: LandeMexBillingLimitState? = null,
    val goalState: LandeMexGoalState? = null,
    val lastGoalChange: GoalEvent? = null,
    val postRunProjections: List<LandeMexPostRunProjection> = emptyList(),
    val postRunSurfaceTurnId: String? = null,
    val latestEditableSkillSuggestionId: String? = null,
    val lastAcceptedTurnId: String? = null,
    val pollConnectionId: String? = null,
    val incrementalIncomplete: Boolean = false,
    val threadAttachProgress: LandeMexThreadAttachProgress = LandeMexThreadAttachProgress.NotAttempted,
    val startupQueryDispatchState: LandeMexStartupQueryDispatchState =
        LandeMexStartupQueryDispatchState.Eligible,
    val retryAttempt: Int = 0,
    val retryTrigger: RetryTrigger? = null,
    val legacyMigration: LandeMexLegacyMigrationState? = null,
) {
    // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
    // copy and toString; it is recomputed on each read and is null whenever threadTitle is null.
    val threadTitleText: String?
        get() = threadTitle?.value
}
