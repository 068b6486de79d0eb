/*
 * Folds session events into an immutable aggregate of turns, items and server requests, so every
 * helper returns a new copy and never edits the lists it is given. Turns are created or replaced
 * by id through updateTurnState; ensurePartialTurnImpl and markTurnRunningImpl build on it, and
 * markTurnRunningImpl then calls expireOlderTurns, which completes older unfinished turns and
 * moves their pending requests into the state-level list through upsertItemList and
 * mergeServerRequest. Terminal outcomes pass through applyTurnWithResult, which weighs outcome
 * severity against the priority of the reporting source. Item helpers apply streaming deltas
 * (applyItemActionImpl), merge artifacts, widgets, PPT page facts and user messages, and resolve,
 * cancel or expire user-input requests held both inside items and in request lists.
 */
package app.landemex.timeline

import app.chatv2.landemex.CacheOrigin
import app.chatv2.landemex.LandeMexFilterDiagnostic
import app.chatv2.landemex.LandeMexFilterLogger
import app.chatv2.landemex.Token
import app.chatv2.landemex.fieldPathsOf
import app.ralvedor.LandeMexAggregateState
import app.ralvedor.ArtifactType
import app.ralvedor.CardAction
import app.ralvedor.CardStatus
import app.ralvedor.LandeMexDocumentStream
import app.ralvedor.LandeMexDomainEventSummary
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexPptPage
import app.ralvedor.LandeMexPptStreamFacts
import app.ralvedor.LandeMexProjectHeader
import app.ralvedor.LandeMexProjectHeaderSeed
import app.ralvedor.LandeMexRequestStatus
import app.ralvedor.LandeMexRequestUserInput
import app.ralvedor.LandeMexRuntimePatch
import app.ralvedor.LandeMexServerRequest
import app.ralvedor.LandeMexTurn
import app.ralvedor.EventSource
import app.ralvedor.GoalEvent
import app.ralvedor.ItemEvent
import app.ralvedor.ItemFamily
import app.ralvedor.ItemStatus
import app.ralvedor.ItemSubmissionMode
import app.ralvedor.LandeMexLocalItemFailure
import app.ralvedor.LocalMessageKey
import app.ralvedor.LocalMessageState
import app.ralvedor.OperateStatus
import app.ralvedor.OutcomeKind
import app.ralvedor.RemoteSourceKind
import app.ralvedor.LandeMexRequestUserInputResolution
import app.ralvedor.LandeMexSessionEvent
import app.ralvedor.StreamOrigin
import app.ralvedor.SuggestionCard
import app.ralvedor.ThreadItem
import app.ralvedor.LandeMexThreadTitleState
import app.ralvedor.TurnStatus
import app.ralvedor.LandeMexTurnTerminal
import app.ralvedor.LandeMexTurnTerminalAuthority
import app.ralvedor.maxStatus
import app.ralvedor.severityRank
import app.ralvedor.toDocumentFormat
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import java.util.Locale

/**
 * Returns a copy of the runtime patch that marks turnId as the active turn: lastError is cleared,
 * turnActive is set, reconnectRequired is reset, and every other patch field is carried over
 * unchanged.
 */
internal fun setTitleImpl(
    patch: LandeMexRuntimePatch,
    turnId: String,
): LandeMexRuntimePatch {
    return patch.copy(
        lastError = null,
        turnActive = true,
        activeTurnId = turnId,
        reconnectRequired = false,
    )
}

/**
 * Overlays a user-input resolution onto a request's card. If either the card or the resolution is
 * null the request comes back unchanged. Nullable fields (action, selectedIndex, answers) take the
 * resolution's value only when it is non-null. request.status is not touched here; the callers set
 * Resolved on the result themselves.
 */
private fun applyStatusOverride(
    request: LandeMexServerRequest,
    resolution: LandeMexRequestUserInputResolution?,
): LandeMexServerRequest {
    val input = request.requestUserInput
    if (input == null || resolution == null) {
        return request
    }
    val action = resolution.action ?: input.action
    // Unknown values in the resolution never replace what the request already has.
    val operateStatus = resolution.operateStatus.takeUnless { it == OperateStatus.Unknown } ?: input.operateStatus
    // Dismissal is sticky: true on either side gives true, so a resolution cannot un-dismiss a
    // card that is already dismissed.
    val dismissed = resolution.dismissed || input.dismissed
    val selectedIndex = resolution.selectedIndex ?: input.selectedIndex
    val cardStatus = resolution.cardStatus.takeUnless { it == CardStatus.Unknown } ?: input.cardStatus
    return request.copy(
        requestUserInput =
            input.copy(
                operateStatus = operateStatus,
                dismissed = dismissed,
                selectedIndex = selectedIndex,
                cardStatus = cardStatus,
                action = action,
                answers = resolution.answers ?: input.answers,
            ),
    )
}

/**
 * Gives Resolved when the incoming status is already Resolved, or the card is Completed, or
 * operateStatus is Cancelled, Skipped or Submitted; otherwise Pending. Any other incoming status,
 * such as Expired, collapses to Pending unless the card facts show it is finished. Example: status
 * Pending with cardStatus Completed yields Resolved.
 */
internal fun resolveItemStatus(
    status: LandeMexRequestStatus,
    input: LandeMexRequestUserInput,
): LandeMexRequestStatus {
    val resolved = LandeMexRequestStatus.Resolved
    if (status != resolved &&
        input.cardStatus != CardStatus.Completed &&
        input.operateStatus !in setOf(OperateStatus.Cancelled, OperateStatus.Skipped, OperateStatus.Submitted)
    ) {
        return LandeMexRequestStatus.Pending
    }
    return resolved
}

/**
 * Returns the turn id carried by a live or replayed event of the listed kinds, and null for any
 * other source (Local, Cache, History, Response and the rest) or any other event kind.
 */
internal fun extractEventText(event: LandeMexSessionEvent): String? {
    if (!isLiveSourceKind(event.source)) {
        return null
    }
    return when (event) {
        is LandeMexSessionEvent.TurnStarted -> event.turnId
        is LandeMexSessionEvent.UserMessageOrderAnchor -> event.turnId
        is LandeMexSessionEvent.ItemStarted -> event.turnId
        is LandeMexSessionEvent.ItemDelta -> event.turnId.takeIf { event.method == event.envelope.method }
        is LandeMexSessionEvent.ItemCompleted -> event.turnId
        is LandeMexSessionEvent.TurnPlanSnapshotUpdated -> {
            val snapshotSessionId = event.snapshotSessionId
            // A snapshot tagged with a different session is dropped; a missing snapshotSessionId
            // is accepted.
            if (snapshotSessionId != null && snapshotSessionId != event.sessionId) null else event.turnId
        }
        is LandeMexSessionEvent.InteractiveWidgetCreated -> event.turnId
        is LandeMexSessionEvent.ServerRequestPending ->
            event.request.requestUserInput?.turnId?.takeIf { !it.isBlank() }
        else -> null
    }
}

/**
 * Maps an email draft onto a progress step from 0 to 3; other item types give 0. Step 3 or a
 * status of "sent" in any letter case gives 3, steps 1 and 2 give 2, and any other step gives 0.
 * Examples: step 1 with status "draft" gives 2; step 5 with status "SENT" gives 3; step 5 with
 * status "draft" gives 0.
 */
internal fun emailSendProgress(item: ThreadItem): Int {
    val draft = item as? ThreadItem.EmailDraft ?: return 0
    if (draft.step != 3 && !draft.status.equals("sent", ignoreCase = true)) {
        val step = draft.step
        return if (step in 1 until 3) 2 else 0
    }
    return 3
}

/**
 * Decides whether an event for turnId may be applied when moving from current to incoming. The
 * result is true only when the turn is the last one in current and is Running, and then only if
 * incoming lacks the turn, shows it as not Running, or the event is TurnStarted. A turn missing
 * from current, or any earlier or non-running turn, gives false.
 */
internal fun canApplyEvent(
    current: LandeMexAggregateState,
    incoming: LandeMexAggregateState,
    turnId: String,
    event: LandeMexSessionEvent,
): Boolean {
    // An order anchor is refused when the incoming version of the turn already holds the local
    // steer message with the same client id, so the anchor would only duplicate it.
    if (event is LandeMexSessionEvent.UserMessageOrderAnchor &&
        incoming.turns.firstOrNull { it.turnId == turnId }?.items?.any {
            isSteerRequestFor(it, turnId, event.clientUserMessageId)
        } == true
    ) {
        return false
    }
    val index = current.turns.indexOfFirst { it.turnId == turnId }
    val turn = current.turns.getOrNull(index) ?: return false
    if (index == current.turns.lastIndex && turn.lifecycle == TurnStatus.Running) {
        val incomingTurn = incoming.turns.firstOrNull { it.turnId == turnId }
        return incomingTurn == null ||
            incomingTurn.lifecycle != TurnStatus.Running ||
            event is LandeMexSessionEvent.TurnStarted
    }
    return false
}

/**
 * Grows the list with null slots so that index exists, and puts "" at index only when that slot is
 * null, so existing text is kept. index must be zero or more. Example: ["a"] with index 2 gives
 * ["a", null, ""].
 */
private fun padStrings(
    parts: List<String?>,
    index: Int,
): List<String?> {
    val length = maxOf(parts.size, index + 1)
    val result = MutableList(length) { parts.getOrNull(it) }
    if (result[index] == null) {
        result[index] = ""
    }
    return result
}

/**
 * Grows the list like padStrings, then appends text at index, treating a null slot as "". Example:
 * ["a"] with index 2 and "x" gives ["a", null, "x"]; a second call with "y" turns that slot into
 * "xy".
 */
private fun appendStringAt(
    parts: List<String?>,
    index: Int,
    text: String,
): List<String?> {
    val length = maxOf(parts.size, index + 1)
    val result = MutableList(length) { parts.getOrNull(it) }
    val current = result[index]
    result[index] = (current ?: "") + text
    return result
}

/**
 * Reduces an event to a summary of method label, source, turn id, stable id and offset. Most kinds
 * get a fixed label, while item, anchor, goal, projection, widget, soft-intercept and
 * pending-request events report the method they carry.
 */
internal fun toEventRecord(event: LandeMexSessionEvent): LandeMexDomainEventSummary {
    // This when is an expression with no else branch, so it has to cover every event subtype, and
    // adding a subtype fails to compile until it gets a label here.
    val method =
        when (event) {
            is LandeMexSessionEvent.LocalTurnQueued -> "turn/start:queued"
            is LandeMexSessionEvent.LocalTurnAccepted -> "turn/start:accepted"
            is LandeMexSessionEvent.LocalTurnRejected -> "turn/start:rejected"
            is LandeMexSessionEvent.LocalSteerQueued -> "turn/steer:queued"
            is LandeMexSessionEvent.LocalSteerRejected -> "turn/steer:rejected"
            is LandeMexSessionEvent.UserMessageOrderAnchor -> event.method
            is LandeMexSessionEvent.SessionContextReceived -> "altavik/session/context"
            is LandeMexSessionEvent.LegacyMigrationStatusReceived -> "altavik/legacy-migration/status"
            is LandeMexSessionEvent.LegacyMigrationTargetBannerReceived ->
                "altavik/legacy-migration/target-banner"
            is LandeMexSessionEvent.TurnContextReceived -> "altavik/turn/context"
            is LandeMexSessionEvent.TurnStarted -> "turn/started"
            is LandeMexSessionEvent.TurnCompleted -> "turn/completed"
            is LandeMexSessionEvent.TurnStartTerminalResponse -> "turn/start:terminal_response"
            is LandeMexSessionEvent.AppServerError -> "error"
            is LandeMexSessionEvent.TransientRetryRequested -> "error:transient_retry"
            is LandeMexSessionEvent.ThreadNameUpdated -> "thread/name/updated"
            is LandeMexSessionEvent.TokenUsageUpdated -> "thread/tokenUsage/updated"
            is LandeMexSessionEvent.GoalChanged -> event.method
            is LandeMexSessionEvent.PostRunProjectionReceived -> event.method
            is LandeMexSessionEvent.TurnPlanSnapshotUpdated -> "turn/plan/updated"
            is LandeMexSessionEvent.ItemStarted -> event.method
            is LandeMexSessionEvent.ItemDelta -> event.method
            is LandeMexSessionEvent.ItemCompleted -> event.method
            is LandeMexSessionEvent.ItemSnapshot -> event.method
            is LandeMexSessionEvent.InteractiveWidgetCreated -> event.method
            is LandeMexSessionEvent.RuntimeError -> "altavik/runtime/error"
            is LandeMexSessionEvent.RuntimeStopped -> "altavik/runtime/stopped"
            is LandeMexSessionEvent.TurnTimedOut -> "altavik/turn/timedOut"
            is LandeMexSessionEvent.BillingLimitReached -> "altavik/billing/limitReached"
            is LandeMexSessionEvent.SoftInterceptReached -> event.method
            is LandeMexSessionEvent.ReplayGap -> "altavik/replay/gap"
            is LandeMexSessionEvent.ServerRequestPending -> event.request.method
            is LandeMexSessionEvent.ServerRequestResolved -> "serverRequest/resolved"
            is LandeMexSessionEvent.RequestUserInputBypassAcknowledged ->
                "requestUserInput:bypassAcknowledged"
        }
    // Local turn queue and reject events and goal changes put their thread id into the turnId
    // field; any kind not listed falls back to the event's threadId.
    val turnId =
        when (event) {
            is LandeMexSessionEvent.LocalTurnQueued -> event.threadId
            is LandeMexSessionEvent.LocalTurnAccepted -> event.turnId
            is LandeMexSessionEvent.LocalTurnRejected -> event.threadId
            is LandeMexSessionEvent.LocalSteerQueued -> event.turnId
            is LandeMexSessionEvent.LocalSteerRejected -> event.turnId
            is LandeMexSessionEvent.UserMessageOrderAnchor -> event.turnId
            is LandeMexSessionEvent.TurnContextReceived -> event.turnId
            is LandeMexSessionEvent.TurnStarted -> event.turnId
            is LandeMexSessionEvent.TurnCompleted -> event.turnId
            is LandeMexSessionEvent.TurnStartTerminalResponse -> event.turnId
            is LandeMexSessionEvent.AppServerError -> event.turnId
            is LandeMexSessionEvent.TransientRetryRequested -> event.turnId
            is LandeMexSessionEvent.TokenUsageUpdated -> event.usage.turnId
            is LandeMexSessionEvent.GoalChanged -> event.threadId
            is LandeMexSessionEvent.PostRunProjectionReceived -> event.projection.turnId
            is LandeMexSessionEvent.TurnPlanSnapshotUpdated -> event.turnId
            is LandeMexSessionEvent.ItemStarted -> event.turnId
            is LandeMexSessionEvent.ItemDelta -> event.turnId
            is LandeMexSessionEvent.ItemCompleted -> event.turnId
            is LandeMexSessionEvent.ItemSnapshot -> event.turnId
            is LandeMexSessionEvent.InteractiveWidgetCreated -> event.turnId
            is LandeMexSessionEvent.RuntimeError -> event.turnId
            is LandeMexSessionEvent.RuntimeStopped -> event.turnId
            is LandeMexSessionEvent.TurnTimedOut -> event.turnId
            is LandeMexSessionEvent.BillingLimitReached -> event.turnId
            is LandeMexSessionEvent.SoftInterceptReached -> event.turnId
            is LandeMexSessionEvent.ServerRequestPending -> event.request.turnId
            is LandeMexSessionEvent.RequestUserInputBypassAcknowledged -> event.turnId
            else -> event.threadId
        }
    // Item-level events report their own stable id. A bypass acknowledgement derives the key with
    // stableKeyOf, the same function keyOf uses for request cards, so the two summaries line up.
    // Steer events use the client message id, and a soft intercept builds its key from the card
    // id, or the turn id when there is no card.
    val stableId =
        when (event) {
            is LandeMexSessionEvent.ItemStarted -> event.stableId
            is LandeMexSessionEvent.ItemDelta -> event.stableId
            is LandeMexSessionEvent.ItemCompleted -> event.stableId
            is LandeMexSessionEvent.ItemSnapshot -> event.stableId
            is LandeMexSessionEvent.InteractiveWidgetCreated -> event.stableId
            is LandeMexSessionEvent.ServerRequestPending -> event.request.stableId
            is LandeMexSessionEvent.RequestUserInputBypassAcknowledged ->
                LandeMexRequestUserInput.stableKeyOf(event.requestId)
            is LandeMexSessionEvent.UserMessageOrderAnchor -> event.stableId
            is LandeMexSessionEvent.LocalSteerQueued -> event.clientMessageId
            is LandeMexSessionEvent.LocalSteerRejected -> event.clientMessageId
            is LandeMexSessionEvent.PostRunProjectionReceived -> event.projection.stableId
            is LandeMexSessionEvent.SoftInterceptReached -> "soft_intercept:${event.cardId ?: event.turnId}"
            else -> null
        }
    return LandeMexDomainEventSummary(
        method = method,
        source = event.source,
        turnId = turnId,
        stableId = stableId,
        offset = event.offset,
    )
}

/**
 * Makes sure a turn exists for turnId and appends a note to the caller-owned notices list. A blank
 * id adds "turn_id_invalid" and leaves the state as it was; an existing turn returns the state
 * with no note. Otherwise a partial Running turn is appended at the end through updateTurnState.
 */
internal fun ensurePartialTurnImpl(
    state: LandeMexAggregateState,
    turnId: String,
    notices: MutableList<String>,
): LandeMexAggregateState {
    if (turnId.isBlank()) {
        notices.add("turn_id_invalid")
        return state
    }
    if (containsTurn(state, turnId)) {
        return state
    }
    notices.add("partial_turn_created turnId=$turnId")
    return updateTurnState(
        state,
        turnId,
        partial = true,
        lifecycle = TurnStatus.Running,
        update = { it },
    )
}

/**
 * Force-completes every unfinished turn that sits before turnId. Each gets outcome Unknown, a
 * Synthetic authority and reason "superseded_by_newer_turn"; pending request items inside it
 * become Expired; its per-turn requests move into the state-level pending list as Expired copies;
 * and session requests tied to it are dropped. Example: for [A Completed, B Running, C] and turnId
 * C, only B changes.
 */
private fun expireOlderTurns(
    state: LandeMexAggregateState,
    turnId: String,
): LandeMexAggregateState {
    val index = state.turns.indexOfFirst { it.turnId == turnId }
    // An index of 0 (first turn) or -1 (turn not found) leaves nothing older to expire.
    if (index <= 0) {
        return state
    }
    val olderIds =
        state.turns
            .take(index)
            .filter { !isCompletedTurn(it.lifecycle) }
            .map { it.turnId }
            .toSet()
    if (olderIds.isEmpty()) {
        return state
    }
    val expiredRequests =
        state.turns
            .filter { it.turnId in olderIds }
            .flatMap { it.pendingServerRequests }
            .map { it.copy(status = LandeMexRequestStatus.Expired) }
    val turns =
        state.turns.map { turn ->
            if (turn.turnId in olderIds) {
                turn.copy(
                    lifecycle = TurnStatus.Completed,
                    outcome = OutcomeKind.Unknown,
                    terminal =
                        LandeMexTurnTerminal(
                            status = TurnStatus.Completed,
                            reason = "superseded_by_newer_turn",
                        ),
                    terminalAuthority = LandeMexTurnTerminalAuthority(source = EventSource.Synthetic),
                    items = turn.items.map { expirePendingRequestItem(it) },
                    pendingServerRequests = emptyList(),
                )
            } else {
                turn
            }
        }
    // The fold upserts every entry by keyOf, so an expired copy merges with a same-key state-level
    // entry through mergeServerRequest instead of being added twice. By that merge, an entry whose
    // card is already resolved is kept over its expired copy, and entries without a user-input
    // card are replaced by the copy.
    val pendingServerRequests =
        (state.pendingServerRequests + expiredRequests)
            .fold(emptyList<LandeMexServerRequest>()) { acc, request -> upsertItemList(acc, request) }
    return state.copy(
        turns = turns,
        sessionServerRequests = state.sessionServerRequests.filter { it.turnId !in olderIds },
        pendingServerRequests = pendingServerRequests,
    )
}

/**
 * Turns blank as well as null into null, so the elvis fallbacks in the merge helpers also skip
 * whitespace-only values.
 */
private fun nullIfBlank(value: String?): String? {
    return if (value.isNullOrBlank()) null else value
}

/**
 * Only server-request items that are still Pending change: the item becomes Completed and wraps a
 * copy of the request with status Expired. All other items come back unchanged.
 */
private fun expirePendingRequestItem(item: LandeMexItem): LandeMexItem {
    val content = item.content as? ThreadItem.ServerRequest
    if (content == null || content.request.status != LandeMexRequestStatus.Pending) {
        return item
    }
    return item.copy(
        lifecycle = ItemStatus.Completed,
        content =
            ThreadItem.ServerRequest(
                content.request.copy(status = LandeMexRequestStatus.Expired),
            ),
    )
}

/**
 * Ranks the incoming authority against the turn's current one with sourcePriority. When the turn
 * has no authority, it stands in one built from the turn's own source, or Synthetic if that is
 * null. Higher gives Accept, lower gives Reject and equal gives Incomparable. Example: current
 * Response (1) against incoming Live (2) gives Accept.
 */
private fun compareSourcePriority(
    turn: LandeMexTurn,
    incoming: LandeMexTurnTerminalAuthority,
): ReviewDecision {
    val current = turn.terminalAuthority ?: LandeMexTurnTerminalAuthority(source = turn.source ?: EventSource.Synthetic)
    val incomingRank = sourcePriority(incoming.source)
    val currentRank = sourcePriority(current.source)
    if (incomingRank > currentRank) {
        return ReviewDecision.Accept
    }
    if (incomingRank < currentRank) {
        return ReviewDecision.Reject
    }
    return ReviewDecision.Incomparable
}

/**
 * True when any of downloadUrl, previewHtml or contentText is non-blank or there is at least one
 * attachment.
 */
private fun hasContentFields(artifact: ThreadItem.AltavikArtifact): Boolean {
    return !(
        artifact.downloadUrl.isNullOrBlank() &&
            artifact.previewHtml.isNullOrBlank() &&
            artifact.attachments.isEmpty() &&
            artifact.contentText.isNullOrBlank()
    )
}

/**
 * Maps an outcome string onto OutcomeKind after trimming. Several spellings share one kind; for
 * example "timeout", "timed_out" and "timedOut" all give TimedOut. Matching is case-sensitive, so
 * "Success" gives Unknown, and so does null.
 */
internal fun parseOutcomeKind(value: String?): OutcomeKind {
    return when (value?.trim()) {
        "blockedByBilling" -> OutcomeKind.BlockedByBilling
        "timedOut" -> OutcomeKind.TimedOut
        "interrupted" -> OutcomeKind.Interrupted
        "success" -> OutcomeKind.Succeeded
        "completed" -> OutcomeKind.Succeeded
        "timeout" -> OutcomeKind.TimedOut
        "failed" -> OutcomeKind.Failed
        "soft_intercept_cost_exceeded" -> OutcomeKind.BlockedBySoftIntercept
        "canceled" -> OutcomeKind.Canceled
        "timed_out" -> OutcomeKind.TimedOut
        "error" -> OutcomeKind.Failed
        "blockedBySoftIntercept" -> OutcomeKind.BlockedBySoftIntercept
        "softIntercept" -> OutcomeKind.BlockedBySoftIntercept
        "cancelled" -> OutcomeKind.Canceled
        "succeeded" -> OutcomeKind.Succeeded
        "billingLimitReached" -> OutcomeKind.BlockedByBilling
        else -> OutcomeKind.Unknown
    }
}

internal fun containsTurn(
    state: LandeMexAggregateState,
    turnId: String,
): Boolean {
    return state.turns.any { it.turnId == turnId }
}

/**
 * Puts each source into one of three tiers: stream sources (Live, Replay, History) 2, Response 1,
 * and local, cache and synthetic sources 0. The when has no else, so a new EventSource value must
 * be given a tier here before the code compiles.
 */
private fun sourcePriority(source: EventSource): Int {
    return when (source) {
        EventSource.Live, EventSource.Replay, EventSource.History -> 2
        EventSource.Response -> 1
        EventSource.Local, EventSource.Cache, EventSource.Synthetic, EventSource.FutureCache -> 0
    }
}

/**
 * The item event checks below need a non-blank turn id (isUsableTurnId) and a non-blank stable id.
 */
internal fun isValidItemCompleted(event: LandeMexSessionEvent.ItemCompleted): Boolean {
    return isUsableTurnId(event.turnId, event.threadId) && !event.stableId.isBlank()
}

internal fun isValidItemDelta(event: LandeMexSessionEvent.ItemDelta): Boolean {
    return isUsableTurnId(event.turnId, event.threadId) && !event.stableId.isBlank()
}

internal fun isValidItemSnapshot(event: LandeMexSessionEvent.ItemSnapshot): Boolean {
    return isUsableTurnId(event.turnId, event.threadId) && !event.stableId.isBlank()
}

internal fun isValidItemStarted(event: LandeMexSessionEvent.ItemStarted): Boolean {
    return isUsableTurnId(event.turnId, event.threadId) && !event.stableId.isBlank()
}

/**
 * Plan snapshots, turn starts and order anchors need only a usable turn id, with no stable id
 * check.
 */
internal fun isValidPlanSnapshot(event: LandeMexSessionEvent.TurnPlanSnapshotUpdated): Boolean {
    return isUsableTurnId(event.turnId, event.threadId)
}

internal fun isValidTurnStarted(event: LandeMexSessionEvent.TurnStarted): Boolean {
    return isUsableTurnId(event.turnId, event.threadId)
}

internal fun isValidOrderAnchor(event: LandeMexSessionEvent.UserMessageOrderAnchor): Boolean {
    return isUsableTurnId(event.turnId, event.threadId)
}

/**
 * A widget also needs a non-blank widgetId on top of the usual item checks.
 */
internal fun isValidWidgetCreated(event: LandeMexSessionEvent.InteractiveWidgetCreated): Boolean {
    return isUsableTurnId(event.turnId, event.threadId) &&
        !event.stableId.isBlank() &&
        !event.widgetId.isBlank()
}

/**
 * Runs applyTurnWithResult and returns only the resulting state, dropping the acceptance flag.
 */
internal fun applyTurnTerminalUpdate(
    state: LandeMexAggregateState,
    turnId: String,
    threadId: String?,
    runId: String?,
    outcome: OutcomeKind,
    terminal: LandeMexTurnTerminal,
    source: EventSource,
    offset: Long?,
    connectionEpoch: Long?,
): LandeMexAggregateState {
    return applyTurnWithResult(state, turnId, threadId, runId, outcome, terminal, source, offset, connectionEpoch).state
}

/**
 * Applies a terminal event to turnId. An unknown turn gives the unchanged state and false.
 * Otherwise the turn is set to Completed and its ids, offsets and source are merged even when the
 * terminal is rejected; only outcome, terminal and terminalAuthority depend on acceptance.
 * Example: existing outcome rank 1 from Live and incoming rank 2 from Response: Response's tier 1
 * is below Live's 2, so outranksExisting is false and the new terminal is rejected.
 */
internal fun applyTurnWithResult(
    state: LandeMexAggregateState,
    turnId: String,
    threadId: String?,
    runId: String?,
    outcome: OutcomeKind,
    terminal: LandeMexTurnTerminal,
    source: EventSource,
    offset: Long?,
    connectionEpoch: Long?,
): TurnResult {
    val index = state.turns.indexOfFirst { it.turnId == turnId }
    if (index < 0) {
        return TurnResult(state, false)
    }
    val existing = state.turns[index]
    val authority =
        LandeMexTurnTerminalAuthority(
            source = source,
            connectionEpoch = connectionEpoch,
            lifecycleFence = offset,
        )
    // maxStatus and severityRank come from the outcome type; strongestOutcome is used only when
    // the terminal is accepted and is not a same-rank conflict.
    val strongestOutcome = existing.outcome.maxStatus(outcome)
    val incomingRank = outcome.severityRank()
    val existingRank = existing.outcome.severityRank()
    // Two different outcomes of equal severity conflict with each other.
    val sameRankConflict = outcome != existing.outcome && incomingRank == existingRank
    val decision = compareSourcePriority(existing, authority)
    val incomingPriority = sourcePriority(authority.source)
    // The same fallback chain as compareSourcePriority, used to find which source the turn's
    // current terminal came from.
    val existingSource = existing.terminalAuthority?.source ?: existing.source ?: EventSource.Synthetic
    // Uses >= so that a source in the same tier may still raise the turn to a more severe outcome.
    val outranksExisting = incomingPriority >= sourcePriority(existingSource)
    // A turn with no terminal yet takes any terminal. After that, a lower-severity outcome is
    // refused, and an equal-severity different outcome wins only when its source is strictly
    // higher in priority.
    val accepted =
        existing.terminal == null ||
            when {
                incomingRank > existingRank -> outranksExisting
                incomingRank < existingRank -> false
                else -> sameRankConflict && decision == ReviewDecision.Accept
            }
    // Equal-severity conflicts from sources of the same tier are logged as a diagnostic; the log
    // is written even when the terminal is accepted because the turn had none yet.
    if (sameRankConflict && decision == ReviewDecision.Incomparable) {
        LandeMexFilterLogger.log(
            LandeMexFilterDiagnostic(
                stage = CacheOrigin.Aggregator,
                reasonCode = Token.of("terminal_outcome_conflict"),
                fieldPaths = fieldPathsOf("turn.outcome", "turn.terminalAuthority"),
                expected = "comparable_terminal_authority",
                actualCategory = "incomparable_equal_priority_outcome",
                lifecycle = "Completed",
                source = source.name.lowercase(Locale.ROOT),
                turnId = turnId,
                lifecycleFence = offset,
            ),
        )
    }
    // A rejected terminal keeps the existing outcome; an accepted same-rank conflict takes the
    // incoming outcome as it is.
    val nextOutcome =
        when {
            !accepted -> existing.outcome
            sameRankConflict -> outcome
            else -> strongestOutcome
        }
    // threadId and runId are filled only when missing, firstOffset keeps the earliest value seen,
    // and latestOffset takes the larger of the two through maxLong.
    val updated =
        existing.copy(
            threadId = existing.threadId ?: threadId,
            runId = existing.runId ?: runId,
            lifecycle = TurnStatus.Completed,
            outcome = nextOutcome,
            terminal = if (accepted) terminal else existing.terminal,
            terminalAuthority = if (accepted) authority else existing.terminalAuthority,
            firstOffset = existing.firstOffset ?: offset,
            latestOffset = maxLong(existing.latestOffset, offset),
            source = pickSourceImpl(existing.source, source),
        )
    val turns = state.turns.toMutableList()
    turns[index] = updated
    // The flag is also true when the incoming outcome equals the existing one, so a repeated
    // delivery of the same terminal reports success even though it was not accepted again.
    return TurnResult(
        state.copy(turns = turns),
        accepted || existing.outcome == outcome,
    )
}

/**
 * Builds an optimistic header from the seed's session and thread ids with source Local. projectId
 * is placed into the id through a string template, so a null projectId appears there as the text
 * "null".
 */
internal fun buildLocalProjectHeader(
    seed: LandeMexProjectHeaderSeed,
    projectName: String?,
    projectPath: String?,
    projectId: String?,
    branch: String?,
    iconUrl: String?,
): LandeMexProjectHeader {
    // Locally built headers carry a reserved order key that mergePageDetails recognises.
    return LandeMexProjectHeader(
        seed.sessionId,
        seed.threadId,
        "local-project-header:$projectId",
        -9223372036854775807L,
        EventSource.Local,
        projectName,
        projectPath,
        projectId,
        branch,
        iconUrl,
        true,
    )
}

/**
 * Gives null for a null or blank name and trims the rest. Replay maps to RemoteReplay, and every
 * other source, local ones included, maps to RemoteLive.
 */
internal fun threadTitleFrom(event: LandeMexSessionEvent.ThreadNameUpdated): LandeMexThreadTitleState? {
    val title = event.name?.trim()?.takeUnless { it.isBlank() } ?: return null
    val sourceKind =
        if (event.source == EventSource.Replay) RemoteSourceKind.RemoteReplay else RemoteSourceKind.RemoteLive
    return LandeMexThreadTitleState(title, sourceKind, true, event.offset)
}

/**
 * True only for "item/tool/requestUserInput" requests whose non-blank turn id matches the card's
 * turn id. When neither side is restored, the request's RPC id and the card's rpcId must both be
 * valid and equal and the card needs a non-blank requestId; answer content is not checked. When
 * either side is restored, a non-blank answerText or at least one selected option is needed.
 */
internal fun hasAnsweredUserInput(request: LandeMexServerRequest): Boolean {
    val input = request.requestUserInput ?: return false
    if (request.method != "item/tool/requestUserInput") {
        return false
    }
    val turnId = request.turnId?.takeUnless { it.isBlank() } ?: return false
    if (input.turnId != turnId) {
        return false
    }
    if (!request.restored && !input.restored) {
        val rpcId = request.requestId?.takeIf { it.isValid } ?: return false
        input.requestId?.takeUnless { it.isBlank() } ?: return false
        val inputRpcId = input.rpcId?.takeIf { it.isValid } ?: return false
        return rpcId == inputRpcId
    }
    val answerText = input.answerText
    return !answerText.isNullOrBlank() || input.selectedOptions.isNotEmpty()
}

/**
 * Replaces the first item with the same stableId in place, keeping list order, or appends the item
 * when none matches.
 */
internal fun upsertItemByStableId(
    items: List<LandeMexItem>,
    item: LandeMexItem,
): List<LandeMexItem> {
    val index = items.indexOfFirst { it.stableId == item.stableId }
    if (index >= 0) {
        val result = items.toMutableList()
        result[index] = item
        return result
    }
    return items + item
}

/**
 * Replaces the card with the same cardId in place, or appends it when none matches.
 */
internal fun upsertSuggestionCard(
    cards: List<SuggestionCard>,
    card: SuggestionCard,
): List<SuggestionCard> {
    val index = cards.indexOfFirst { it.cardId == card.cardId }
    if (index < 0) {
        return cards + card
    }
    val result = cards.toMutableList()
    result[index] = card
    return result
}

/**
 * Applies update to the first page with pageNumber, or to a new empty page with that number, then
 * drops every page with that number, adds the result and sorts by pageNum. Any duplicates collapse
 * into one page. Example: pages [1, 3] updated at 2 give [1, 2, 3].
 */
private fun List<LandeMexPptPage>.updatePageAt(
    pageNumber: Int,
    update: (LandeMexPptPage) -> LandeMexPptPage,
): List<LandeMexPptPage> {
    val current = firstOrNull { it.pageNum == pageNumber }
    val updated = update(current ?: LandeMexPptPage(pageNum = pageNumber))
    return filterNot { it.pageNum == pageNumber }
        .plus(updated)
        .sortedBy { it.pageNum }
}

/**
 * Finds an existing entry by keyOf and merges into it with mergeServerRequest instead of replacing
 * it outright; entries with a new key are appended.
 */
internal fun upsertItemList(
    requests: List<LandeMexServerRequest>,
    request: LandeMexServerRequest,
): List<LandeMexServerRequest> {
    val key = request.keyOf()
    val index = requests.indexOfFirst { it.keyOf() == key }
    if (index >= 0) {
        val result = requests.toMutableList()
        result[index] = mergeServerRequest(result[index], request)
        return result
    }
    return requests + request
}

/**
 * Does nothing for a blank turnId. An existing turn is passed through update and stays at its
 * position. A missing turn is created with the given lifecycle and partial flag (Created and false
 * by default), passed through update and appended, so the partial and lifecycle arguments have no
 * effect on turns that already exist.
 */
internal fun updateTurnState(
    state: LandeMexAggregateState,
    turnId: String,
    partial: Boolean = false,
    lifecycle: TurnStatus = TurnStatus.Created,
    update: (LandeMexTurn) -> LandeMexTurn,
): LandeMexAggregateState {
    if (turnId.isBlank()) {
        return state
    }
    val index = state.turns.indexOfFirst { it.turnId == turnId }
    val turn =
        update(
            if (index >= 0) {
                state.turns[index]
            } else {
                LandeMexTurn(turnId = turnId, lifecycle = lifecycle, partial = partial)
            },
        )
    val turns =
        if (index >= 0) {
            state.turns.toMutableList().also { it[index] = turn }
        } else {
            state.turns + turn
        }
    return state.copy(turns = turns)
}

/**
 * Identity used by upsertItemList and removeServerRequest: first the stableKeyOf of the card's
 * requestId when that gives a key, then the request's stableId, then its raw RPC id. Requests that
 * lack all three share one fallback key and are treated as the same request.
 */
private fun LandeMexServerRequest.keyOf(): String {
    val inputRequestId = requestUserInput?.requestId
    if (inputRequestId != null) {
        val key = LandeMexRequestUserInput.stableKeyOf(inputRequestId)
        if (key != null) {
            return key
        }
    }
    return stableId ?: requestId?.rawValue ?: ""
}

/**
 * An artifact counts as a document when its type maps to a document format.
 */
private fun isDocumentArtifact(artifact: ThreadItem.AltavikArtifact): Boolean {
    return artifact.artifactType.toDocumentFormat() != null
}

/**
 * Matches the first item that shares either clientId or stableId with the new one and replaces it
 * in place; otherwise the item is appended.
 */
internal fun upsertItemByIdentity(
    items: List<LandeMexItem>,
    item: LandeMexItem,
): List<LandeMexItem> {
    val index = items.indexOfFirst { it.clientId == item.clientId || it.stableId == item.stableId }
    if (index >= 0) {
        val result = items.toMutableList()
        result[index] = item
        return result
    }
    return items + item
}

/**
 * Only Completed and Failed count as final.
 */
internal fun ItemStatus.isFinalStatus(): Boolean {
    return this == ItemStatus.Completed || this == ItemStatus.Failed
}

/**
 * Gives the wire name of each item family. The when has no else, so a new family needs its own
 * name here.
 */
internal fun itemTypeName(family: ItemFamily): String {
    return when (family) {
        ItemFamily.UserMessage -> "userMessage"
        ItemFamily.AgentMessage -> "agentMessage"
        ItemFamily.Reasoning -> "reasoning"
        ItemFamily.Plan -> "plan"
        ItemFamily.CommandExecution -> "commandExecution"
        ItemFamily.FileChange -> "fileChange"
        ItemFamily.InteractiveWidget -> "interactiveWidget"
        ItemFamily.AltavikArtifact -> "altavikArtifact"
        ItemFamily.WebSearch -> "webSearch"
        ItemFamily.McpToolCall -> "mcpToolCall"
        ItemFamily.EmailDraft -> "emailDraft"
        ItemFamily.BillingLimit -> "billingLimit"
        ItemFamily.SoftIntercept -> "softIntercept"
        ItemFamily.ServerRequest -> "serverRequest"
        ItemFamily.Error -> "error"
    }
}

/**
 * Looks only at the last turn: true when it has this id and is Running.
 */
internal fun isLatestTurnRunning(
    state: LandeMexAggregateState,
    turnId: String,
): Boolean {
    val last = state.turns.lastOrNull()
    return last != null && last.turnId == turnId && last.lifecycle == TurnStatus.Running
}

/**
 * Has effect only when both sides are artifacts; otherwise current comes back unchanged. The
 * result is built on the current artifact and takes only pptStyle and title from incoming, and
 * only when they are non-blank. mergeArtifactPreferCurrent applies the reverse order.
 */
internal fun mergeArtifactPreferIncoming(
    current: ThreadItem,
    incoming: ThreadItem,
): ThreadItem {
    val currentArtifact = current as? ThreadItem.AltavikArtifact ?: return current
    val incomingArtifact = incoming as? ThreadItem.AltavikArtifact ?: return current
    val pptStyle = nullIfBlank(incomingArtifact.pptStyle) ?: currentArtifact.pptStyle
    val title = nullIfBlank(incomingArtifact.title)
    return currentArtifact.copy(
        pptStyle = pptStyle,
        title = title ?: currentArtifact.title,
    )
}

/**
 * For an artifact with PPT facts and status Completed, marks the facts complete and sets
 * hasContent if it was already set or any content field is present. Every other item, or any other
 * status, comes back unchanged.
 */
internal fun completeUserItem(
    item: ThreadItem,
    status: ItemStatus,
): ThreadItem {
    val artifact = item as? ThreadItem.AltavikArtifact ?: return item
    val facts = artifact.pptFacts
    if (facts != null && status == ItemStatus.Completed) {
        return artifact.copy(
            pptFacts =
                facts.copy(
                    complete = true,
                    hasContent = facts.hasContent || hasContentFields(artifact),
                ),
        )
    }
    return item
}

/**
 * Only Live and Replay count; History does not.
 */
internal fun isLiveSourceKind(source: EventSource): Boolean {
    return source == EventSource.Live || source == EventSource.Replay
}

/**
 * Matches the optimistic local "turn/steer" user message in this turn with the given client id.
 * canApplyEvent and acknowledgeSteerItems both depend on this match.
 */
internal fun isSteerRequestFor(
    item: LandeMexItem,
    turnId: String,
    clientId: String?,
): Boolean {
    return item.turnId == turnId &&
        item.clientId == clientId &&
        item.source == EventSource.Local &&
        item.method == "turn/steer" &&
        item.content is ThreadItem.UserMessage
}

/**
 * Copies a streamed document body into the current artifact, but only if both sides are artifacts,
 * the current one is a document type and it has no stream text yet, so the first non-empty body is
 * kept. Without a usable incoming stream, one is built from the incoming streamedText at revision
 * 0 with origin Live; if none can be built, current comes back unchanged.
 */
internal fun mergeDocumentStream(
    current: ThreadItem,
    incoming: ThreadItem,
): ThreadItem {
    val currentArtifact = current as? ThreadItem.AltavikArtifact ?: return current
    val incomingArtifact = incoming as? ThreadItem.AltavikArtifact ?: return current
    var stream = incomingArtifact.documentStream
    // A stream with empty text is treated as missing, so the streamedText fallback below can take
    // its place.
    if (stream != null && stream.text.isEmpty()) {
        stream = null
    }
    if (stream == null) {
        // Without a usable stream, build one from the incoming streamed text.
        var built: LandeMexDocumentStream? = null
        val text = incomingArtifact.streamedText?.takeIf { it.isNotEmpty() }
        if (text != null) {
            val format =
                incomingArtifact.artifactType.toDocumentFormat()
                    ?: currentArtifact.artifactType.toDocumentFormat()
            if (format != null) {
                built =
                    LandeMexDocumentStream(
                        format = format,
                        text = text,
                        revision = 0,
                        origin = StreamOrigin.Live,
                    )
            }
        }
        stream = built ?: return current
    }
    if (isDocumentArtifact(currentArtifact)) {
        val currentText = currentArtifact.documentStream?.text
        if (currentText != null && currentText.isNotEmpty()) {
            return current
        }
        // A Cache origin is kept; any other origin is recorded as Live.
        val origin =
            when (stream.origin) {
                StreamOrigin.Cache -> StreamOrigin.Cache
                else -> StreamOrigin.Live
            }
        return currentArtifact.copy(
            streamedText = stream.text,
            documentStream = stream.copy(origin = origin),
        )
    }
    return current
}

/**
 * A request without a user-input card is not resolved here, whatever its status says; otherwise
 * the status is worked out the same way as resolveItemStatus does.
 */
internal fun isResolved(request: LandeMexServerRequest): Boolean {
    val input = request.requestUserInput
    return input != null && resolveItemStatus(request.status, input) == LandeMexRequestStatus.Resolved
}

/**
 * Uses the current artifact's PPT facts as the base, or the incoming ones when current has none,
 * and returns current unchanged when neither has facts. Pages and flags are merged by
 * mergeTaskStateGroup; displayName keeps the current non-blank value and otherwise takes the
 * incoming one.
 */
internal fun mergePptFacts(
    current: ThreadItem,
    incoming: ThreadItem,
): ThreadItem {
    val currentArtifact = current as? ThreadItem.AltavikArtifact ?: return current
    val incomingArtifact = incoming as? ThreadItem.AltavikArtifact ?: return current
    val facts = currentArtifact.pptFacts ?: incomingArtifact.pptFacts ?: return current
    val merged = mergeTaskStateGroup(facts, incomingArtifact.pptFacts)
    val displayName = nullIfBlank(currentArtifact.displayName)
    return currentArtifact.copy(
        displayName = displayName ?: incomingArtifact.displayName,
        pptFacts = merged,
    )
}

/**
 * Local, Live, Replay, Response and Synthetic count as concrete; History, Cache, FutureCache and
 * null do not. pickSourceImpl relies on this split.
 */
private fun isConcreteSource(source: EventSource?): Boolean {
    return source == EventSource.Local ||
        source == EventSource.Live ||
        source == EventSource.Replay ||
        source == EventSource.Response ||
        source == EventSource.Synthetic
}

/**
 * Has effect only when both sides are artifacts. The current artifact is kept, and pptStyle and
 * title are taken from incoming only where the current value is blank.
 */
internal fun mergeArtifactPreferCurrent(
    current: ThreadItem,
    incoming: ThreadItem,
): ThreadItem {
    val currentArtifact = current as? ThreadItem.AltavikArtifact ?: return current
    val incomingArtifact = incoming as? ThreadItem.AltavikArtifact ?: return current
    val pptStyle = nullIfBlank(currentArtifact.pptStyle) ?: incomingArtifact.pptStyle
    val title = nullIfBlank(currentArtifact.title)
    return currentArtifact.copy(
        pptStyle = pptStyle,
        title = title ?: incomingArtifact.title,
    )
}

internal fun isCompletedTurn(status: TurnStatus): Boolean {
    return status == TurnStatus.Completed
}

/**
 * Merges two user messages according to mode; anything that is not a user message on either side
 * returns current. HistoryUserMessageSubmissionExact keeps the current facts and fills gaps from
 * incoming, and keeps the current resubmitInput. ForwardedUserMessage makes the incoming facts
 * primary with current filling gaps, and takes the incoming resubmitInput when it is non-null. Any
 * other mode, or null, keeps current as it is.
 */
internal fun mergeUserSubmissionItemImpl(
    current: ThreadItem,
    incoming: ThreadItem,
    mode: ItemSubmissionMode?,
): ThreadItem {
    val currentMessage = current as? ThreadItem.UserMessage ?: return current
    val incomingMessage = incoming as? ThreadItem.UserMessage ?: return current
    var facts = currentMessage.displayFacts
    when (mode) {
        ItemSubmissionMode.HistoryUserMessageSubmissionExact ->
            facts = facts.mergeDisplayFactsFallback(incomingMessage.displayFacts)
        ItemSubmissionMode.ForwardedUserMessage ->
            facts = incomingMessage.displayFacts.mergeDisplayFacts(facts)
        else -> {}
    }
    val input =
        when (mode) {
            ItemSubmissionMode.HistoryUserMessageSubmissionExact -> currentMessage.resubmitInput
            ItemSubmissionMode.ForwardedUserMessage -> incomingMessage.resubmitInput ?: currentMessage.resubmitInput
            else -> currentMessage.resubmitInput
        }
    return currentMessage.copy(
        displayFacts = facts,
        resubmitInput = input,
    )
}

/**
 * A turn id is usable when it is not blank.
 */
private fun isUsableTurnId(
    turnId: String,
    threadId: String?,
): Boolean {
    return !turnId.isBlank()
}

/**
 * Completed is sticky. Any other current status is replaced by incoming, including a move from
 * Running back to Created.
 */
internal fun keepCompletedStatus(
    current: TurnStatus,
    incoming: TurnStatus,
): TurnStatus {
    if (isCompletedTurn(current)) {
        return current
    }
    return incoming
}

/**
 * Marks a request with a card as Resolved and sets the card to Cancelled, Completed and Cancel, so
 * resolveItemStatus also reports it as resolved. A request without a card comes back unchanged.
 */
private fun cancelRequest(request: LandeMexServerRequest): LandeMexServerRequest {
    val input = request.requestUserInput ?: return request
    return request.copy(
        status = LandeMexRequestStatus.Resolved,
        requestUserInput =
            input.copy(
                operateStatus = OperateStatus.Cancelled,
                cardStatus = CardStatus.Completed,
                action = CardAction.Cancel,
            ),
    )
}

/**
 * Cancels every server-request item whose card requestId equals requestId and marks that item
 * Completed; other items come back unchanged.
 */
internal fun cancelRequestItems(
    items: List<LandeMexItem>,
    requestId: String,
): List<LandeMexItem> {
    return items.map { item ->
        val content = item.content as? ThreadItem.ServerRequest
        val input = content?.request?.requestUserInput
        if (content != null && input != null && input.requestId == requestId) {
            item.copy(
                lifecycle = ItemStatus.Completed,
                content = ThreadItem.ServerRequest(cancelRequest(content.request)),
            )
        } else {
            item
        }
    }
}

/**
 * Uses the same card requestId match as cancelRequestItems, applied to a bare request list.
 */
internal fun cancelRequests(
    requests: List<LandeMexServerRequest>,
    requestId: String,
): List<LandeMexServerRequest> {
    return requests.map { request ->
        val input = request.requestUserInput
        if (input != null && input.requestId == requestId) {
            cancelRequest(request)
        } else {
            request
        }
    }
}

/**
 * True only when a Completed item holds an artifact that has PPT facts or is of type Ppt and the
 * event adds to or completes a PPT page, so late page events reach an item that was already
 * finished.
 */
internal fun reopensCompletedPptItem(
    item: LandeMexItem,
    event: ItemEvent,
): Boolean {
    if (item.lifecycle == ItemStatus.Completed) {
        val artifact = item.content as? ThreadItem.AltavikArtifact
        if (artifact != null &&
            (artifact.pptFacts != null || artifact.artifactType == ArtifactType.Ppt) &&
            (event is ItemEvent.AltavikArtifactPptPageAppend || event is ItemEvent.AltavikArtifactPptPageCompleted)
        ) {
            return true
        }
    }
    return false
}

/**
 * Every server-request item that matches through matchesItemHint gets the resolution overlay,
 * status Resolved and lifecycle Completed; all matches are changed, not just the first.
 */
internal fun resolveMatchingItemsList(
    items: List<LandeMexItem>,
    requestId: JsonRpcId?,
    resolution: LandeMexRequestUserInputResolution?,
): List<LandeMexItem> {
    return items.map { item ->
        val content = item.content as? ThreadItem.ServerRequest
        if (content != null && matchesItemHint(content.request, requestId, resolution)) {
            val resolved =
                applyStatusOverride(content.request, resolution).copy(status = LandeMexRequestStatus.Resolved)
            item.copy(
                lifecycle = ItemStatus.Completed,
                content = ThreadItem.ServerRequest(resolved),
            )
        } else {
            item
        }
    }
}

/**
 * Uses the same match and overlay as resolveMatchingItemsList, applied to a bare request list.
 */
internal fun resolveMatchingRequests(
    requests: List<LandeMexServerRequest>,
    requestId: JsonRpcId?,
    resolution: LandeMexRequestUserInputResolution?,
): List<LandeMexServerRequest> {
    return requests.map { request ->
        if (matchesItemHint(request, requestId, resolution)) {
            applyStatusOverride(request, resolution).copy(status = LandeMexRequestStatus.Resolved)
        } else {
            request
        }
    }
}

/**
 * Fails every item that matches clientId directly, through its stableId, or through the stable id
 * LocalMessageKey derives for its turn. Each gets a diagnostic tag that holds the code and message
 * (null ones appear as "null" in the tag) and a localFailure record.
 */
internal fun failLocalMessagesList(
    items: List<LandeMexItem>,
    clientId: String,
    code: String?,
    message: String?,
): List<LandeMexItem> {
    return items.map { item ->
        if (item.clientId == clientId ||
            item.stableId == clientId ||
            item.stableId == LocalMessageKey.stableIdFor(item.turnId, clientId)
        ) {
            item.copy(
                lifecycle = ItemStatus.Failed,
                diagnostics = item.diagnostics + "local_user_message_failed:$code:$message",
                localFailure = LandeMexLocalItemFailure(code = code, message = message),
            )
        } else {
            item
        }
    }
}

/**
 * Matches when the raw values of the RPC ids are equal, or when the resolution's requestId equals
 * the card's requestId.
 */
internal fun matchesItemHint(
    request: LandeMexServerRequest,
    requestId: JsonRpcId?,
    resolution: LandeMexRequestUserInputResolution?,
): Boolean {
    if (requestId != null && request.requestId?.rawValue == requestId.rawValue) {
        return true
    }
    if (resolution != null && request.requestUserInput?.requestId == resolution.requestId) {
        return true
    }
    return false
}

/**
 * Maximum that tolerates null: a null side yields the other, and two nulls yield null. Example:
 * (5, null) gives 5 and (5, 9) gives 9.
 */
internal fun maxLong(
    first: Long?,
    second: Long?,
): Long? {
    if (first == null) return second
    if (second == null) return first
    return maxOf(first, second)
}

/**
 * The receiver's values win; empty attachments and a null template or capability options are
 * filled from fallback.
 */
private fun LandeMexUserMessageDisplayFacts.mergeDisplayFacts(
    fallback: LandeMexUserMessageDisplayFacts,
): LandeMexUserMessageDisplayFacts {
    return copy(
        inputAttachments = inputAttachments.ifEmpty { fallback.inputAttachments },
        template = template ?: fallback.template,
        skillCapabilityOptions = skillCapabilityOptions ?: fallback.skillCapabilityOptions,
    )
}

/**
 * Uses the same filling rules: receiver values are kept and only empty or null fields take the
 * fallback's values.
 */
private fun LandeMexUserMessageDisplayFacts.mergeDisplayFactsFallback(
    fallback: LandeMexUserMessageDisplayFacts,
): LandeMexUserMessageDisplayFacts {
    return copy(
        inputAttachments = inputAttachments.ifEmpty { fallback.inputAttachments },
        template = template ?: fallback.template,
        skillCapabilityOptions = skillCapabilityOptions ?: fallback.skillCapabilityOptions,
    )
}

/**
 * With no previous widget, current is returned. Otherwise each text field keeps the current value
 * unless it is blank, and each nullable field unless it is null. Options and payload are not
 * merged field by field: the flags decide whether the whole current value or the whole previous
 * value is kept.
 */
internal fun mergeWidget(
    current: ThreadItem.InteractiveWidget,
    previous: ThreadItem.InteractiveWidget?,
    keepCurrentOptions: Boolean,
    keepCurrentPayload: Boolean,
): ThreadItem.InteractiveWidget {
    if (previous == null) {
        return current
    }
    return current.copy(
        widgetId = nullIfBlank(current.widgetId) ?: previous.widgetId,
        widgetType = nullIfBlank(current.widgetType) ?: previous.widgetType,
        title = nullIfBlank(current.title) ?: previous.title,
        callId = nullIfBlank(current.callId) ?: previous.callId,
        toolName = nullIfBlank(current.toolName) ?: previous.toolName,
        status = nullIfBlank(current.status) ?: previous.status,
        url = nullIfBlank(current.url) ?: previous.url,
        interactive = current.interactive ?: previous.interactive,
        summary = nullIfBlank(current.summary) ?: previous.summary,
        expired = current.expired ?: previous.expired,
        options = if (keepCurrentOptions) current.options else previous.options,
        payloadJson = if (keepCurrentPayload) current.payloadJson else previous.payloadJson,
        updatedAtMs = current.updatedAtMs ?: previous.updatedAtMs,
    )
}

/**
 * Non-null incoming text and title replace the page's values rather than being appended, completed
 * stays true once set, and deltaCount keeps the larger count. Example: delta counts 3 and 5 give
 * 5.
 */
private fun LandeMexPptPage.mergePageValues(incoming: LandeMexPptPage): LandeMexPptPage {
    return copy(
        text = incoming.text ?: text,
        title = incoming.title ?: title,
        completed = completed || incoming.completed,
        deltaCount = maxOf(deltaCount, incoming.deltaCount),
    )
}

/**
 * An incoming null keeps current. A local header carrying the reserved key is replaced by incoming
 * but keeps that key, and an optimistic header gives way to a non-optimistic one while keeping its
 * own orderKey when it has one. An incoming header with no orderKey takes current's key, and
 * current's title when its own is null; in every other case incoming is returned as it is.
 */
internal fun mergePageDetails(
    current: LandeMexProjectHeader?,
    incoming: LandeMexProjectHeader?,
): LandeMexProjectHeader? {
    if (incoming == null) return current
    if (current != null) {
        val orderKey = current.orderKey
        if (orderKey != null && orderKey == -9223372036854775807L) {
            return incoming.copy(orderKey = current.orderKey)
        }
        if (current.isOptimistic && !incoming.isOptimistic) {
            return incoming.copy(orderKey = current.orderKey ?: incoming.orderKey)
        }
        if (incoming.orderKey == null) {
            return incoming.copy(title = incoming.title ?: current.title, orderKey = current.orderKey)
        }
    }
    return incoming
}

/**
 * Merges only when current has a user-input card; otherwise, or when incoming has no card,
 * incoming is returned as it is. A resolved current is not replaced by an unresolved incoming.
 * Otherwise incoming's card is kept with action and answers filled from current, the status is
 * computed again, firstOffset keeps the earliest value, and the diagnostics of both are combined.
 */
internal fun mergeServerRequest(
    current: LandeMexServerRequest?,
    incoming: LandeMexServerRequest,
): LandeMexServerRequest {
    if (current != null) {
        val currentInput = current.requestUserInput
        if (currentInput != null) {
            val incomingInput = incoming.requestUserInput ?: return incoming
            if (isResolved(current) && !isResolved(incoming)) {
                return current
            }
            val action = incomingInput.action ?: currentInput.action
            val mergedInput =
                incomingInput.copy(
                    action = action,
                    answers = incomingInput.answers ?: currentInput.answers,
                )
            val status = resolveItemStatus(incoming.status, mergedInput)
            return incoming.copy(
                status = status,
                requestUserInput = mergedInput,
                firstOffset = current.firstOffset ?: incoming.firstOffset,
                diagnostics = current.diagnostics + incoming.diagnostics,
            )
        }
    }
    return incoming
}

/**
 * Applies only to an existing turn that is not completed: it is set to Running and older
 * unfinished turns are then expired, even if it was already Running. Missing or completed turns
 * leave the state, and the older turns, untouched.
 */
internal fun markTurnRunningImpl(
    state: LandeMexAggregateState,
    turnId: String,
): LandeMexAggregateState {
    val index = state.turns.indexOfFirst { it.turnId == turnId }
    if (index >= 0 && !isCompletedTurn(state.turns[index].lifecycle)) {
        val turns = state.turns.toMutableList()
        val turn = turns[index]
        if (turn.lifecycle != TurnStatus.Running) {
            turns[index] = turn.copy(lifecycle = TurnStatus.Running)
        }
        return expireOlderTurns(state.copy(turns = turns), turnId)
    }
    return state
}

/**
 * Combines two sets of PPT facts. Pages are folded with incoming pages first and current pages
 * after, so non-null current text and titles win over incoming ones. Example: incoming page 1 text
 * "a" and current page 1 text "b" give "b"; a current null text keeps "a". Title and
 * expectedPageCount prefer current, completed page numbers from both sides are combined, and
 * complete and hasContent are true when either side has them.
 */
private fun mergeTaskStateGroup(
    facts: LandeMexPptStreamFacts,
    incomingFacts: LandeMexPptStreamFacts?,
): LandeMexPptStreamFacts {
    if (incomingFacts == null) return facts
    val pages =
        (incomingFacts.pages + facts.pages)
            .fold(emptyList<LandeMexPptPage>()) { merged, page ->
                merged.updatePageAt(page.pageNum) { existing -> existing.mergePageValues(page) }
            }
    val title = nullIfBlank(facts.title) ?: incomingFacts.title
    return facts.copy(
        title = title,
        expectedPageCount = facts.expectedPageCount ?: incomingFacts.expectedPageCount,
        pages = pages,
        completedPageNums = incomingFacts.completedPageNums + facts.completedPageNums,
        complete = facts.complete || incomingFacts.complete,
        hasContent = facts.hasContent || incomingFacts.hasContent,
    )
}

/**
 * Appends text to a page, creating the page if it is missing, and counts one delta per non-null
 * text. Example: page 2 with text "ab" and deltaCount 1, given "c", becomes "abc" with count 2.
 * Null text changes neither field but still creates the page and can update expectedPageCount.
 */
private fun updateGroupPage(
    facts: LandeMexPptStreamFacts,
    pageNum: Int,
    text: String?,
    pageCount: Int?,
): LandeMexPptStreamFacts {
    val pages =
        facts.pages.updatePageAt(pageNum) { page ->
            page.copy(
                text = text?.let { (page.text ?: "") + it } ?: page.text,
                deltaCount = page.deltaCount + if (text != null) 1 else 0,
            )
        }
    return facts.copy(
        expectedPageCount = pageCount ?: facts.expectedPageCount,
        pages = pages,
    )
}

/**
 * Keeps a concrete current source. A non-concrete current source is replaced only by a concrete
 * incoming one, and a null current takes incoming. Examples: Cache then Live gives Live; Cache
 * then History gives Cache; Local then Live gives Local.
 */
internal fun pickSourceImpl(
    current: EventSource?,
    incoming: EventSource,
): EventSource {
    if (isConcreteSource(current)) {
        if (current != null) {
            return current
        }
    } else if (!isConcreteSource(incoming) && current != null) {
        return current
    }
    return incoming
}

/**
 * Counts session-level requests plus each turn's pending requests; the state-level
 * pendingServerRequests list is not included in the count.
 */
internal fun countTurnEntriesImpl(state: LandeMexAggregateState): Int {
    return state.sessionServerRequests.size + state.turns.sumOf { it.pendingServerRequests.size }
}

/**
 * Applies a goal event. An update is adopted when no goal is set, or when it has the same thread
 * and goal id and a strictly higher revision; anything else leaves the state as it was. A clear is
 * ignored for another thread or goal, or when its revision is below the current one; a null
 * revision clears. Example: current revision 4 ignores a clear with revision 3 but accepts one
 * with revision 4.
 */
internal fun applyTurnEventStep(
    state: LandeMexAggregateState,
    event: GoalEvent,
): LandeMexAggregateState {
    when (event) {
        is GoalEvent.Updated -> {
            val current = state.goalState
                ?: return state.copy(goalState = event.goal, lastGoalChange = event)
            if (current.threadId == event.threadId &&
                current.goalId == event.goalId &&
                event.goal.revision > current.revision
            ) {
                return state.copy(goalState = event.goal, lastGoalChange = event)
            }
        }

        is GoalEvent.Cleared -> {
            val current = state.goalState
            if (current != null && (current.threadId != event.threadId || current.goalId != event.goalId)) {
                return state
            }
            val revision = event.revision
            if (current != null && revision != null && revision < current.revision) {
                return state
            }
            // With no goal set, a clear is recorded only when it differs from lastGoalChange, so a
            // repeated clear returns the same state.
            if (current != null || state.lastGoalChange != event) {
                return state.copy(goalState = null, lastGoalChange = event)
            }
        }
    }
    return state
}

/**
 * Makes sure the turn exists (created as partial with the Created default if it is new) and merges
 * the event's ids, offsets and source into it. When the event names a client user message, the
 * matching local user message gets a higher latestOffset, the event's diagnostic tags, and an
 * orderOffset set only once. The started item itself is not added here.
 */
internal fun applyItemStarted(
    state: LandeMexAggregateState,
    event: LandeMexSessionEvent.ItemStarted,
): LandeMexAggregateState {
    return updateTurnState(state, event.turnId, partial = true) { turn ->
        val clientId = event.clientUserMessageId
        val items =
            if (clientId != null && !clientId.isBlank()) {
                turn.items.map { item ->
                    if (item.clientId == event.clientUserMessageId &&
                        item.source == EventSource.Local &&
                        item.content is ThreadItem.UserMessage
                    ) {
                        // An existing orderOffset is kept; otherwise the event's user-message
                        // order offset is used, and failing that the event's own offset.
                        val orderOffset = item.orderOffset ?: event.userMessageOrderOffset ?: event.offset
                        item.copy(
                            latestOffset = maxLong(item.latestOffset, event.offset),
                            orderOffset = orderOffset,
                            diagnostics = item.diagnostics + event.diagnosticTags,
                        )
                    } else {
                        item
                    }
                }
            } else {
                turn.items
            }
        turn.copy(
            threadId = turn.threadId ?: event.threadId,
            runId = turn.runId ?: event.runId,
            items = items,
            firstOffset = turn.firstOffset ?: event.offset,
            latestOffset = maxLong(turn.latestOffset, event.offset),
            source = pickSourceImpl(turn.source, event.source),
        )
    }
}

/**
 * Applies one streaming delta to an item's content. When the content is null or of another type, a
 * fresh object of the type the event needs is made and the old content is dropped. The when is an
 * expression with no else, so every ItemEvent kind needs a branch.
 */
internal fun applyItemActionImpl(
    event: ItemEvent,
    item: ThreadItem?,
    itemId: String,
): ThreadItem {
    return when (event) {
        is ItemEvent.AgentMessageTextAppend -> {
            val message = item as? ThreadItem.AgentMessage ?: ThreadItem.AgentMessage(text = null)
            message.copy(text = (message.text ?: "") + event.text)
        }

        is ItemEvent.PlanTextAppend -> {
            val plan = item as? ThreadItem.Plan ?: ThreadItem.Plan(text = null)
            plan.copy(text = (plan.text ?: "") + event.text)
        }

        is ItemEvent.ReasoningContentAppend -> {
            val reasoning = item as? ThreadItem.Reasoning ?: ThreadItem.Reasoning()
            // Reasoning content is appended into the slot at event.index, growing the list with
            // null slots as needed.
            reasoning.copy(contentParts = appendStringAt(reasoning.contentParts, event.index, event.text))
        }

        is ItemEvent.ReasoningSummaryPartEnsure -> {
            val reasoning = item as? ThreadItem.Reasoning ?: ThreadItem.Reasoning()
            // Only makes sure the summary slot exists; text arrives through
            // ReasoningSummaryTextAppend.
            reasoning.copy(summaryParts = padStrings(reasoning.summaryParts, event.index))
        }

        is ItemEvent.ReasoningSummaryTextAppend -> {
            val reasoning = item as? ThreadItem.Reasoning ?: ThreadItem.Reasoning()
            reasoning.copy(summaryParts = appendStringAt(reasoning.summaryParts, event.index, event.text))
        }

        is ItemEvent.CommandOutputAppend -> {
            val command = item as? ThreadItem.CommandExecution ?: ThreadItem.CommandExecution(outputText = null)
            command.copy(outputText = (command.outputText ?: "") + event.text)
        }

        is ItemEvent.CommandTerminalInteractionSet -> {
            val command = item as? ThreadItem.CommandExecution ?: ThreadItem.CommandExecution(outputText = null)
            command.copy(terminalInteractionSummary = event.summary)
        }

        is ItemEvent.FileChangeOutputAppend -> {
            val fileChange = item as? ThreadItem.FileChange ?: ThreadItem.FileChange(patchText = null)
            fileChange.copy(outputText = (fileChange.outputText ?: "") + event.text)
        }

        is ItemEvent.FileChangePatchSet -> {
            val fileChange = item as? ThreadItem.FileChange ?: ThreadItem.FileChange(patchText = null)
            fileChange.copy(patchText = event.patch)
        }

        is ItemEvent.AltavikArtifactTextAppend -> {
            val artifact =
                item as? ThreadItem.AltavikArtifact
                    ?: ThreadItem.AltavikArtifact(
                        itemId = itemId,
                        artifactId = null,
                        fileUrl = null,
                        displayName = null,
                        pptStyle = null,
                        status = null,
                        fileName = null,
                        fileSize = null,
                        mimeType = null,
                        coverUrl = null,
                    )
            // The existing text is taken from the document stream first, then from streamedText.
            // Without a document format only streamedText grows. With one, the stream is rebuilt
            // with revision + 1 and origin Live, and truncated and range carry over. Example:
            // revision 2 with text "ab", given "c", becomes revision 3 with "abc".
            val existingText = artifact.documentStream?.text ?: artifact.streamedText ?: ""
            val format = artifact.documentStream?.format ?: artifact.artifactType.toDocumentFormat()
            val text = existingText + event.text
            if (format == null) {
                artifact.copy(streamedText = text)
            } else {
                artifact.copy(
                    streamedText = text,
                    documentStream =
                        LandeMexDocumentStream(
                            format = format,
                            text = text,
                            revision = (artifact.documentStream?.revision ?: 0) + 1,
                            origin = StreamOrigin.Live,
                            truncated = artifact.documentStream?.truncated == true,
                            range = artifact.documentStream?.range,
                        ),
                )
            }
        }

        is ItemEvent.AltavikArtifactPptPageAppend -> {
            val artifact = item as? ThreadItem.AltavikArtifact
            val target =
                artifact
                    ?: ThreadItem.AltavikArtifact(
                        itemId = itemId,
                        artifactId = null,
                        fileUrl = null,
                        displayName = null,
                        pptStyle = "pptx",
                        status = "streaming",
                        fileName = null,
                        fileSize = null,
                        mimeType = null,
                        coverUrl = null,
                    )
            // Facts are read from the original artifact, which is null when the placeholder was
            // just made, so a new facts title comes only from an existing displayName.
            val facts = pptFactsOrNew(artifact)
            target.copy(pptFacts = updateGroupPage(facts, event.pageNum, event.text, event.pageCount))
        }

        is ItemEvent.AltavikArtifactPptPageCompleted -> {
            val artifact = item as? ThreadItem.AltavikArtifact
            val target =
                artifact
                    ?: ThreadItem.AltavikArtifact(
                        itemId = itemId,
                        artifactId = null,
                        fileUrl = null,
                        displayName = null,
                        pptStyle = "pptx",
                        status = "streaming",
                        fileName = null,
                        fileSize = null,
                        mimeType = null,
                        coverUrl = null,
                    )
            // A completion for a page that was never appended still creates that page and records
            // its number.
            val facts = pptFactsOrNew(artifact)
            target.copy(pptFacts = completePptPage(facts, event.pageNum, event.pageCount))
        }

        is ItemEvent.McpToolCallProgress -> {
            val toolCall = item as? ThreadItem.McpToolCall
            val target = toolCall ?: ThreadItem.McpToolCall()
            // A null status or message in the event keeps the previous value.
            target.copy(
                status = event.status ?: toolCall?.status,
                progressMessage = event.message ?: toolCall?.progressMessage,
            )
        }
    }
}

/**
 * Non-MCP items count as Completed. An MCP call is Failed when its trimmed status is "failed" or
 * "error" in any letter case, or when it carries an error; a null status with no error counts as
 * Completed.
 */
internal fun itemStatusOf(item: ThreadItem): ItemStatus {
    if (item is ThreadItem.McpToolCall) {
        val status = item.status?.trim()
        if (!status.equals("failed", ignoreCase = true) &&
            !status.equals("error", ignoreCase = true) &&
            item.error == null
        ) {
            return ItemStatus.Completed
        }
        return ItemStatus.Failed
    }
    return ItemStatus.Completed
}

/**
 * Marks the page completed, creating it if missing, and records its number in completedPageNums; a
 * non-null pageCount also updates the expected count.
 */
private fun completePptPage(
    facts: LandeMexPptStreamFacts,
    pageNum: Int,
    pageCount: Int?,
): LandeMexPptStreamFacts {
    return facts.copy(
        expectedPageCount = pageCount ?: facts.expectedPageCount,
        pages = facts.pages.updatePageAt(pageNum) { page -> page.copy(completed = true) },
        completedPageNums = facts.completedPageNums + pageNum,
    )
}

/**
 * Returns the artifact's existing facts, or new facts whose title is the non-blank displayName, or
 * null if there is none.
 */
private fun pptFactsOrNew(artifact: ThreadItem.AltavikArtifact?): LandeMexPptStreamFacts {
    val facts = artifact?.pptFacts
    if (facts != null) {
        return facts
    }
    return LandeMexPptStreamFacts(title = nullIfBlank(artifact?.displayName))
}

/**
 * Every matching local steer message gets the larger latestOffset, an orderOffset only if it had
 * none, and the extra diagnostics; every other item comes back unchanged.
 */
internal fun acknowledgeSteerItems(
    items: List<LandeMexItem>,
    turnId: String,
    clientId: String?,
    orderOffset: Long?,
    offset: Long?,
    diagnostics: Set<String>,
): List<LandeMexItem> {
    return items.map { item ->
        if (isSteerRequestFor(item, turnId, clientId)) {
            item.copy(
                latestOffset = maxLong(item.latestOffset, offset),
                orderOffset = item.orderOffset ?: orderOffset,
                diagnostics = item.diagnostics + diagnostics,
            )
        } else {
            item
        }
    }
}

/**
 * Removes every entry that shares the request's keyOf, not only the first one.
 */
internal fun removeServerRequest(
    requests: List<LandeMexServerRequest>,
    request: LandeMexServerRequest,
): List<LandeMexServerRequest> {
    val key = request.keyOf()
    return requests.filter { it.keyOf() != key }
}

/**
 * Gives a key only for the Tracked state; any other state, or null, gives null.
 */
internal fun localMessageKey(state: LocalMessageState?): LocalMessageKey? {
    return (state as? LocalMessageState.Tracked)?.key
}
