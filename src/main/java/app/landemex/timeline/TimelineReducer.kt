/*
 * Folds session events into the aggregate one at a time, one call of aggregate per event, and
 * returns a LandeMexTurnAggregateResult holding the new state, this event alone and its offset.
 * Item events go through upsertItem, which finds or adds the item by stableId inside its turn.
 * Every turn-level change goes through updateTurn, which finds or creates the turn, runs the
 * change and then fills request id, offsets and source only where they are still empty. Goal
 * events pass applyGoal's thread, id and revision checks, and a post-run projection replaces any
 * entry with the same card id and goes last. The reducer keeps no fields, so each result depends
 * only on the two arguments.
 */
package app.landemex.timeline

import app.ralvedor.EventSource
import app.ralvedor.GoalEvent
import app.ralvedor.ItemStatus
import app.ralvedor.ItemSyncIssue
import app.ralvedor.LandeMexAggregateState
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexSessionEvent
import app.ralvedor.LandeMexTurn
import app.ralvedor.LandeMexTurnAggregateResult
import app.ralvedor.LandeMexTurnPlanSnapshot
import app.ralvedor.OutcomeKind
import app.ralvedor.TurnStatus
import app.ralvedor.maxStatus

/**
 * Folds one session event into the aggregate state. Items are placed in their turn by stable id;
 * turn lifecycle, context, plan, pending requests, goal and post-run cards follow their events. A
 * turn an event names that is not held yet is added. Events with nothing to fold leave the state
 * as it is; the event's offset is always the reduced offset.
 */
class TimelineReducer {
    /**
     * Each item event builds a LandeMexItem marked Completed, whatever the event. Only
     * ItemCompleted sets clientId, and InteractiveWidgetCreated has no display or snapshot shape.
     * The result keeps runtimePatch null and lists just this event.
     */
    internal fun aggregate(
        state: LandeMexAggregateState,
        event: LandeMexSessionEvent,
    ): LandeMexTurnAggregateResult {
        // Only the fallback branch writes here, naming the event class it passed over.
        val diagnostics = mutableListOf<String>()
        val violations = mutableListOf<ItemSyncIssue>()
        // Turn events change one turn. TurnCompleted maps its status text through outcomeOf, while
        // the soft-intercept and billing events pass a fixed OutcomeKind; all three set the
        // lifecycle to Completed and merge into the held outcome with maxStatus. Context keeps the
        // old project header when the event has none. A plan snapshot keeps the first plan offset
        // and an already known thread id.
        val next = when (event) {
            is LandeMexSessionEvent.ItemCompleted -> upsertItem(
                state,
                event,
                LandeMexItem(
                    stableId = event.stableId,
                    itemId = event.itemId,
                    clientId = event.clientId,
                    cardId = event.cardId,
                    turnId = event.turnId,
                    questionId = event.questionId,
                    requestId = event.requestId,
                    type = event.type,
                    method = event.method,
                    lifecycle = ItemStatus.Completed,
                    content = event.content,
                    display = event.display,
                    firstOffset = event.offset,
                    latestOffset = event.offset,
                    displayOrderKey = event.displayOrderKey,
                    source = event.source,
                    authoritativeSnapshotShape = event.authoritativeSnapshotShape,
                    diagnostics = event.diagnostics,
                ),
            )

            is LandeMexSessionEvent.ItemSnapshot -> upsertItem(
                state,
                event,
                LandeMexItem(
                    stableId = event.stableId,
                    itemId = event.itemId,
                    cardId = event.cardId,
                    turnId = event.turnId,
                    questionId = event.questionId,
                    requestId = event.requestId,
                    type = event.type,
                    method = event.method,
                    lifecycle = ItemStatus.Completed,
                    content = event.content,
                    display = event.display,
                    firstOffset = event.offset,
                    latestOffset = event.offset,
                    displayOrderKey = event.displayOrderKey,
                    source = event.source,
                    authoritativeSnapshotShape = event.authoritativeSnapshotShape,
                    diagnostics = event.diagnostics,
                ),
            )

            is LandeMexSessionEvent.InteractiveWidgetCreated -> upsertItem(
                state,
                event,
                LandeMexItem(
                    stableId = event.stableId,
                    itemId = event.itemId,
                    cardId = event.cardId,
                    turnId = event.turnId,
                    questionId = event.questionId,
                    requestId = event.requestId,
                    type = event.type,
                    method = event.method,
                    lifecycle = ItemStatus.Completed,
                    content = event.content,
                    firstOffset = event.offset,
                    latestOffset = event.offset,
                    displayOrderKey = event.displayOrderKey,
                    source = event.source,
                    diagnostics = event.diagnostics,
                ),
            )

            is LandeMexSessionEvent.TurnCompleted -> updateTurn(state, event.turnId, event) { turn ->
                turn.copy(lifecycle = TurnStatus.Completed, outcome = turn.outcome.maxStatus(outcomeOf(event.status)))
            }

            is LandeMexSessionEvent.SoftInterceptReached -> updateTurn(state, event.turnId, event) { turn ->
                turn.copy(
                    lifecycle = TurnStatus.Completed,
                    outcome = turn.outcome.maxStatus(OutcomeKind.BlockedBySoftIntercept),
                )
            }

            is LandeMexSessionEvent.BillingLimitReached -> updateTurn(state, event.turnId, event) { turn ->
                turn.copy(lifecycle = TurnStatus.Completed, outcome = turn.outcome.maxStatus(OutcomeKind.BlockedByBilling))
            }

            is LandeMexSessionEvent.TurnContextReceived -> updateTurn(state, event.turnId, event) { turn ->
                turn.copy(context = event.context, projectHeader = event.projectHeader ?: turn.projectHeader)
            }

            is LandeMexSessionEvent.TurnPlanSnapshotUpdated -> updateTurn(state, event.turnId, event) { turn ->
                turn.copy(
                    threadId = turn.threadId ?: event.threadId,
                    planSnapshot = LandeMexTurnPlanSnapshot(
                        turnId = event.turnId,
                        threadId = event.threadId,
                        requestId = event.requestId,
                        explanation = event.explanation,
                        steps = event.steps,
                        source = event.source,
                        offset = turn.planSnapshot?.offset ?: event.offset,
                        latestOffset = event.offset,
                        diagnostics = event.diagnostics,
                    ),
                )
            }

            is LandeMexSessionEvent.ServerRequestPending -> {
                val request = event.request
                val turnId = request.turnId
                // A request with a null or blank turn id is kept at session level. Either way, an
                // entry with the same stableId is removed first, so the newest copy sits last: [a,
                // b] plus a new b gives [a, b'].
                if (turnId.isNullOrBlank()) {
                    state.copy(sessionServerRequests = state.sessionServerRequests.filterNot { it.stableId == request.stableId } + request)
                } else {
                    updateTurn(state, turnId, event) { turn ->
                        turn.copy(pendingServerRequests = turn.pendingServerRequests.filterNot { it.stableId == request.stableId } + request)
                    }
                }
            }

            is LandeMexSessionEvent.GoalChanged -> applyGoal(state, event.change)

            is LandeMexSessionEvent.PostRunProjectionReceived -> state.copy(
                postRunProjections = state.postRunProjections.filterNot { it.cardId == event.projection.cardId } + event.projection,
            )

            else -> {
                // The event still appears in sessionEvents, and the diagnostics record its simple
                // class name after type=.
                diagnostics += "reducer_event_passed type=${event::class.simpleName}"
                state
            }
        }
        return LandeMexTurnAggregateResult(
            state = next,
            diagnostics = diagnostics,
            runtimePatch = null,
            sessionEvents = listOf(event),
            reducedOffset = event.offset,
            itemViolations = violations,
        )
    }

    /** An item with the same stable id is replaced in place; a new one is added at the end. */
    private fun upsertItem(
        state: LandeMexAggregateState,
        event: LandeMexSessionEvent,
        item: LandeMexItem,
    ): LandeMexAggregateState = updateTurn(state, item.turnId, event) { turn ->
        val index = turn.items.indexOfFirst { it.stableId == item.stableId }
        val items = if (index < 0) {
            turn.items + item
        } else {
            val existing = turn.items[index]
            turn.items.toMutableList().also {
                // The replacement keeps the first firstOffset and displayOrderKey seen and appends
                // the diagnostics. With an existing firstOffset of 5 and a new event at 9,
                // firstOffset stays 5 while latestOffset becomes 9. Lifecycle, content and display
                // come from the new item.
                it[index] = item.copy(
                    firstOffset = existing.firstOffset ?: item.firstOffset,
                    displayOrderKey = existing.displayOrderKey ?: item.displayOrderKey,
                    diagnostics = existing.diagnostics + item.diagnostics,
                )
            }
        }
        turn.copy(items = items)
    }

    /**
     * Finds the turn by id, or starts one whose questionId falls back to the turn id. After the
     * change runs, fields that are already set are kept, and only empty ones take the event's
     * values.
     */
    private fun updateTurn(
        state: LandeMexAggregateState,
        turnId: String,
        event: LandeMexSessionEvent,
        change: (LandeMexTurn) -> LandeMexTurn,
    ): LandeMexAggregateState {
        val index = state.turns.indexOfFirst { it.turnId == turnId }
        val current = if (index < 0) {
            LandeMexTurn(turnId = turnId, questionId = event.questionId ?: turnId, requestId = event.requestId)
        } else {
            state.turns[index]
        }
        // latestOffset takes the larger of the held and event offsets, so an out-of-order event at
        // 3 after 7 leaves 7, while firstOffset is set only once.
        val changed = change(current).let { turn ->
            turn.copy(
                requestId = turn.requestId ?: event.requestId,
                firstOffset = turn.firstOffset ?: event.offset,
                latestOffset = listOfNotNull(turn.latestOffset, event.offset).maxOrNull(),
                source = turn.source ?: event.source,
            )
        }
        val turns = state.turns.toMutableList()
        // A new turn is appended at the end; an existing one keeps its position.
        if (index < 0) turns += changed else turns[index] = changed
        return state.copy(turns = turns)
    }

    /**
     * A goal update replaces the held goal only for the same thread and goal with a higher
     * revision; a clear for another thread, or older than the held goal, is ignored.
     */
    private fun applyGoal(state: LandeMexAggregateState, change: GoalEvent): LandeMexAggregateState {
        val current = state.goalState
        return when (change) {
            is GoalEvent.Updated -> when {
                // With no held goal, any update is taken, whatever its revision.
                current == null -> state.copy(goalState = change.goal, lastGoalChange = change)
                // A same-thread, same-goal update must raise the revision: with 3 held, an
                // incoming 3 is ignored and a 4 replaces it. An update with a different goal id on
                // the same thread is ignored too.
                current.threadId == change.goal.threadId &&
                    current.id == change.goal.id &&
                    change.goal.revision > current.revision -> state.copy(goalState = change.goal, lastGoalChange = change)
                else -> state
            }

            is GoalEvent.Cleared -> {
                val revision = change.revision
                when {
                    current != null && current.threadId != change.threadId -> state
                    // A clear without a revision, or with one at or above the held goal's, drops
                    // the goal. With nothing held, it still records lastGoalChange.
                    current != null && revision != null && revision < current.revision -> state
                    else -> state.copy(goalState = null, lastGoalChange = change)
                }
            }
        }
    }

    /**
     * Status text is matched case-sensitively after trimming, so "Completed" or "TIMEOUT" give
     * Unknown, and so does null.
     */
    private fun outcomeOf(status: String?): OutcomeKind =
        when (status?.trim()) {
            "completed", "success", "succeeded" -> OutcomeKind.Succeeded
            "failed", "error" -> OutcomeKind.Failed
            "canceled", "cancelled" -> OutcomeKind.Canceled
            "interrupted" -> OutcomeKind.Interrupted
            "timedOut", "timeout", "timed_out" -> OutcomeKind.TimedOut
            "blockedByBilling", "billingLimitReached" -> OutcomeKind.BlockedByBilling
            "blockedBySoftIntercept", "softIntercept", "soft_intercept_cost_exceeded" -> OutcomeKind.BlockedBySoftIntercept
            else -> OutcomeKind.Unknown
        }
}
