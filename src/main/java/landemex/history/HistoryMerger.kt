/*
 * Merges one fetched page of conversation history into the turns already held, with behaviour
 * chosen by the hydration mode in the authority. mergePage first gives every page turn a settled
 * lifecycle, then mergeByMode either replaces the held turns or folds both lists together through
 * applyTurns, upsertTurn and mergeTurn. mergeTurn then merges items, pending server requests and
 * project headers field by field. The page's violation, refusal and diagnostic lists are copied
 * into mutable accumulators that the item merge appends to, and they are returned in the result
 * along with the fallback count and the latest lifecycle source. Turn and item lists are rebuilt
 * rather than changed in place.
 */
package landemex.history

import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexProjectHeader
import app.ralvedor.LandeMexServerRequest
import app.ralvedor.LandeMexTurn
import app.ralvedor.EventSource
import app.ralvedor.ItemCompleteness
import app.ralvedor.ItemSyncIssue
import app.ralvedor.TurnStatus
import app.ralvedor.LandeMexTurnTerminalAuthority

/**
 * Holds no state, so each call depends only on its arguments and the accumulator lists passed down
 * from mergePage.
 */
class HistoryMerger {
    /**
     * Builds the hydration result for one page, so the page must already carry its cursors, gate
     * offset and issue lists.
     */
    fun mergePage(
        currentTurns: List<LandeMexTurn>,
        page: LandeMexHistoryPage,
        authority: LandeMexHistoryHydrationAuthority,
    ): LandeMexHistoryHydrationResult {
        val mode = authority.mode
        // Normalizing runs before the merge, so every page turn reaches mergeByMode with a
        // lifecycle and a source.
        val normalized = normalizeTurns(page.turns, mode, page.explicitCreatedTurnIds)
        // These lists are copied so the merge can append refusals, violations and text diagnostics
        // without changing the page's own lists.
        val itemViolations = page.itemViolations.toMutableList()
        val refusals = page.refusals.toMutableList()
        val diagnostics = page.diagnostics.toMutableList()
        val merged = mergeByMode(
            currentTurns = currentTurns,
            normalized = normalized.turns,
            mode = mode,
            authority = authority,
            itemViolations = itemViolations,
            refusals = refusals,
            diagnostics = diagnostics,
        )
        // CacheRestore returns no page cursor. The history gate offset uses the projection replay
        // cursor when the page gives none.
        return LandeMexHistoryHydrationResult(
            turns = merged,
            pageCursor = if (mode == ChatMode.CacheRestore) null else page.pageCursor,
            projectionReplayCursor = page.projectionReplayCursor,
            historyGateAfterOffset = page.historyGateAfterOffset ?: page.projectionReplayCursor,
            tokenUsage = page.tokenUsage,
            goalState = page.goalState,
            lastGoalChange = page.lastGoalChange,
            postRunProjections = page.postRunProjections,
            legacyMigration = page.legacyMigration,
            diagnostics = diagnostics,
            emptyBaselineConfirmed = page.emptyBaselineConfirmed,
            itemViolations = itemViolations,
            refusals = refusals,
            historyPositionFallbackCount = normalized.fallbackCount,
            latestTurnLifecycleSource = normalized.latestLifecycleSource,
        )
    }

    /**
     * Turns match by questionId when it is set, otherwise by turnId. Two turns with different
     * turnIds but the same questionId therefore count as one.
     */
    fun turnKey(turn: LandeMexTurn): String = turn.questionId ?: turn.turnId

    fun isCompleted(status: TurnStatus): Boolean = status == TurnStatus.Completed

    /**
     * Decides whether the page replaces the held turns or is merged with them, and which list acts
     * as the base.
     */
    fun mergeByMode(
        currentTurns: List<LandeMexTurn>,
        normalized: List<LandeMexTurn>,
        mode: ChatMode,
        authority: LandeMexHistoryHydrationAuthority,
        itemViolations: MutableList<ItemSyncIssue>,
        refusals: MutableList<AgentStepType>,
        diagnostics: MutableList<String>,
    ): List<LandeMexTurn> =
        when (mode) {
            // The held turns are dropped, and every turn is tagged Cache, overriding the History
            // source that normalizeTurns set.
            ChatMode.CacheRestore -> normalized.map { turn -> turn.copy(source = EventSource.Cache) }
            // The normalized page alone becomes the turn list, and any held turns not in the page
            // are lost.
            ChatMode.InitialRemoteReplace,
            ChatMode.RecoveryRehydrateReplace,
            -> keepTurns(normalized)

            // The page is the base and the held turns are upserted onto it. Page turns stay first,
            // unmatched held turns are appended after them, and on a key clash the held turn is
            // primary.
            ChatMode.PrependOlder -> applyTurns(
                normalized,
                currentTurns,
                MergeStrategy.PreferIncoming,
                itemViolations,
                refusals,
                diagnostics,
            )

            // The held turns are the base and page turns are upserted onto them. New keys are
            // appended at the end, and clashes go through calibration.
            ChatMode.AppendNewer,
            ChatMode.ReconnectProjectionAppend,
            -> applyTurns(
                currentTurns,
                normalized,
                MergeStrategy.CalibrateForward(authority),
                itemViolations,
                refusals,
                diagnostics,
            )
        }

    // Fills in a lifecycle for turns the page did not settle, based on position and hydration mode.
    fun normalizeTurns(
        turns: List<LandeMexTurn>,
        mode: ChatMode,
        explicitIds: Set<String>,
    ): HistoryDefaults {
        // Counts turns whose lifecycle was changed here. historyFallback records whether the last
        // turn was one of them.
        var fallbackCount = 0
        var historyFallback = false
        // Example in AppendNewer: lifecycles Created (not explicit), Running, Running become
        // Completed, Completed, Running. The fallback count is 2, because the last turn already
        // matched its fallback.
        val normalized = turns.mapIndexed { index, turn ->
            if (isCompleted(turn.lifecycle) || (turn.lifecycle == TurnStatus.Created && turn.turnId in explicitIds)) {
                turn.copy(source = turn.source ?: EventSource.History)
            } else {
                // Only turns that are neither completed nor explicitly created reach this point.
                val fallback = when (mode) {
                    // A cache restore keeps whatever lifecycle was stored, so it never adds to the
                    // fallback count.
                    ChatMode.CacheRestore -> turn.lifecycle
                    // Only the newest turn of these pages can still be in progress, so it becomes
                    // Running and all earlier unsettled turns become Completed.
                    ChatMode.InitialRemoteReplace,
                    ChatMode.RecoveryRehydrateReplace,
                    ChatMode.AppendNewer,
                    ChatMode.ReconnectProjectionAppend,
                    -> if (index == turns.lastIndex) TurnStatus.Running else TurnStatus.Completed
                    // Older pages sit before the held turns, so none of their turns is treated as
                    // still running.
                    ChatMode.PrependOlder -> TurnStatus.Completed
                }
                if (fallback != turn.lifecycle) fallbackCount += 1
                // A changed last turn sets history_position_fallback as the latest source, which
                // outranks the mode and source checks below.
                if (index == turns.lastIndex && fallback != turn.lifecycle) historyFallback = true
                turn.copy(lifecycle = fallback, source = turn.source ?: EventSource.History)
            }
        }
        val lastSource = normalized.lastOrNull()?.source
        // Reports where the last turn's lifecycle came from. An empty page, or a source outside
        // the listed ones, gives unknown.
        val latestSource = when {
            normalized.isEmpty() -> "unknown"
            historyFallback -> "history_position_fallback"
            mode == ChatMode.CacheRestore -> "cache"
            lastSource == EventSource.Live -> "live"
            lastSource == EventSource.Replay -> "replay"
            lastSource == EventSource.History -> "explicit"
            else -> "unknown"
        }
        return HistoryDefaults(normalized, fallbackCount, latestSource)
    }

    /**
     * Normalized turns, together with the counters that mergePage copies into the result.
     */
    data class HistoryDefaults(
        val turns: List<LandeMexTurn>,
        val fallbackCount: Int,
        val latestLifecycleSource: String,
    )

    /**
     * PreferIncoming lets the incoming turn win outright. CalibrateForward carries the authority
     * whose checks and connection epoch decide each field.
     */
    sealed interface MergeStrategy {
        data object PreferIncoming : MergeStrategy

        data class CalibrateForward(val authority: LandeMexHistoryHydrationAuthority) : MergeStrategy
    }

    /**
     * Returns the same list, with no copy or filtering.
     */
    fun keepTurns(turns: List<LandeMexTurn>): List<LandeMexTurn> = turns

    /**
     * Folds incoming turns into current one at a time, so a later incoming turn sees the results
     * of earlier ones, including duplicates within incoming.
     */
    fun applyTurns(
        current: List<LandeMexTurn>,
        incoming: List<LandeMexTurn>,
        strategy: MergeStrategy,
        itemViolations: MutableList<ItemSyncIssue>,
        refusals: MutableList<AgentStepType>,
        diagnostics: MutableList<String>,
    ): List<LandeMexTurn> {
        var merged = current
        incoming.forEach { turn ->
            merged = upsertTurn(merged, turn, strategy, itemViolations, refusals, diagnostics)
        }
        return merged
    }

    fun upsertTurn(
        current: List<LandeMexTurn>,
        turn: LandeMexTurn,
        strategy: MergeStrategy,
        itemViolations: MutableList<ItemSyncIssue>,
        refusals: MutableList<AgentStepType>,
        diagnostics: MutableList<String>,
    ): List<LandeMexTurn> {
        val key = turnKey(turn)
        // Only the first held turn with a matching key is merged. Any later duplicates in current
        // stay untouched.
        val index = current.indexOfFirst { existing -> turnKey(existing) == key }
        // An unmatched turn is appended at the end, whatever its position in the page.
        if (index < 0) return current + turn
        return current.toMutableList().also { merged ->
            merged[index] = mergeTurn(
                existing = current[index],
                incoming = turn,
                strategy = strategy,
                itemViolations = itemViolations,
                refusals = refusals,
                diagnostics = diagnostics,
            )
        }
    }

    fun mergeTurn(
        existing: LandeMexTurn,
        incoming: LandeMexTurn,
        strategy: MergeStrategy,
        itemViolations: MutableList<ItemSyncIssue>,
        refusals: MutableList<AgentStepType>,
        diagnostics: MutableList<String>,
    ): LandeMexTurn {
        // Under PreferIncoming the incoming turn is primary, and the secondary only fills null
        // identity and context fields.
        val preferIncoming = strategy == MergeStrategy.PreferIncoming
        val primary = if (preferIncoming) incoming else existing
        val secondary = if (preferIncoming) existing else incoming
        // Calibration needs both the CalibrateForward strategy and an accepted snapshot. Otherwise
        // the existing turn stays primary under CalibrateForward.
        val canCalibrate = strategy is MergeStrategy.CalibrateForward &&
            isCalibratableSnapshot(strategy.authority, existing, incoming)
        // When calibrated, the lifecycle is taken from the incoming snapshot even though the
        // existing turn remains primary.
        val lifecycle = if (canCalibrate) incoming.lifecycle else primary.lifecycle
        val outcome = if (canCalibrate) {
            preferredOutcome(existing.outcome, incoming.outcome)
        } else {
            primary.outcome
        }
        // This is also true when preferredOutcome returns an outcome equal to the incoming one,
        // for example when both outcomes are the same.
        val terminalFromIncoming = canCalibrate && outcome == incoming.outcome
        // turnId always comes from the existing turn, so a match found through questionId keeps
        // the held turn's id.
        return primary.copy(
            turnId = existing.turnId,
            questionId = primary.questionId ?: secondary.questionId,
            requestId = primary.requestId ?: secondary.requestId,
            threadId = primary.threadId ?: secondary.threadId,
            lifecycle = lifecycle,
            outcome = outcome,
            terminal = when {
                // A turn that is not completed carries no terminal, even if the primary had one.
                !isCompleted(lifecycle) -> null
                terminalFromIncoming -> incoming.terminal
                else -> primary.terminal
            },
            terminalAuthority = if (terminalFromIncoming) {
                // Records that the terminal state came from history, at the authority's epoch and
                // the incoming turn's latest offset.
                LandeMexTurnTerminalAuthority(
                    source = EventSource.History,
                    connectionEpoch = (strategy as MergeStrategy.CalibrateForward).authority.connectionEpoch,
                    offset = incoming.latestOffset,
                )
            } else {
                primary.terminalAuthority
            },
            context = primary.context ?: secondary.context,
            projectHeader = mergeTiming(primary.projectHeader, secondary.projectHeader),
            items = mergeItems(
                current = existing.items,
                incoming = incoming.items,
                strategy = strategy,
                itemViolations = itemViolations,
                refusals = refusals,
                diagnostics = diagnostics,
            ),
            pendingServerRequests = mergeNativeCode(
                current = existing.pendingServerRequests,
                incoming = incoming.pendingServerRequests,
                strategy = strategy,
            ),
            source = if (terminalFromIncoming) incoming.source else primary.source,
            incrementalIncomplete = existing.incrementalIncomplete || incoming.incrementalIncomplete,
            partial = existing.partial && incoming.partial,
        )
    }

    fun mergeItems(
        current: List<LandeMexItem>,
        incoming: List<LandeMexItem>,
        strategy: MergeStrategy,
        itemViolations: MutableList<ItemSyncIssue>,
        refusals: MutableList<AgentStepType>,
        diagnostics: MutableList<String>,
    ): List<LandeMexItem> {
        var merged = current
        incoming.forEach { itemValue ->
            var item = itemValue
            // Items match only on an equal, non-blank stableId. Items without one are always
            // appended, so repeated merges can duplicate them.
            val index = merged.indexOfFirst { existing ->
                !existing.stableId.isNullOrBlank() &&
                    !itemValue.stableId.isNullOrBlank() &&
                    existing.stableId == itemValue.stableId
            }
            if (index >= 0) {
                val existing = merged[index]
                val textDiagnostic = userMessageTextMismatch(existing, item)
                item = when (strategy) {
                    // History then local user message keeps the existing item and only attaches
                    // the text diagnostic. Otherwise the incoming item replaces it, except that a
                    // local turn start absorbs a history completion.
                    MergeStrategy.PreferIncoming ->
                        if (isHistoryThenLocalUserMessage(existing, item)) {
                            textDiagnostic?.let(diagnostics::add)
                            existing.withDiagnostic(textDiagnostic)
                        } else if (isHistoryUserMessageCompletion(item) && isLocalTurnStart(existing)) {
                            textDiagnostic?.let(diagnostics::add)
                            existing.mergeRecord(item)
                        } else {
                            item
                        }
                    is MergeStrategy.CalibrateForward -> when (
                        val decision = calibrate(strategy.authority, existing, item)
                    ) {
                        // On acceptance the text mismatch diagnostic goes to the shared list and
                        // onto the item itself.
                        ReviewDecision.Accept -> {
                            textDiagnostic?.let(diagnostics::add)
                            // A completed history user message is merged into the local record,
                            // which is then restamped with the authority's epoch.
                            if (isHistoryUserMessageCompletion(item)) {
                                existing.mergeRecord(item).copy(
                                    connectionEpoch = strategy.authority.connectionEpoch,
                                    diagnostics = existing.diagnostics + item.diagnostics +
                                        listOfNotNull(textDiagnostic),
                                )
                            } else {
                                // Other accepted items take the incoming lifecycle and content,
                                // are marked Complete, and keep their own display order key when
                                // they have one.
                                existing.copy(
                                    lifecycle = item.lifecycle,
                                    completeness = ItemCompleteness.Complete,
                                    content = item.content,
                                    displayOrderKey = existing.displayOrderKey ?: item.displayOrderKey,
                                    connectionEpoch = strategy.authority.connectionEpoch,
                                    authoritativeSnapshotShape = item.authoritativeSnapshotShape,
                                    diagnostics = existing.diagnostics + item.diagnostics +
                                        listOfNotNull(textDiagnostic),
                                )
                            }
                        }
                        is ReviewDecision.Refuse -> {
                            // A refused update keeps the existing item unchanged and records only
                            // the parts of the refusal that are present.
                            decision.reason?.let(refusals::add)
                            decision.violation?.let(itemViolations::add)
                            existing
                        }
                    }
                }
                // Replacing in a fresh copy keeps the caller's current list unchanged.
                merged = merged.toMutableList().also { values -> values[index] = item }
            } else {
                merged = merged + item
            }
        }
        return merged
    }

    fun mergeNativeCode(
        current: List<LandeMexServerRequest>,
        incoming: List<LandeMexServerRequest>,
        strategy: MergeStrategy,
    ): List<LandeMexServerRequest> {
        var merged = current
        incoming.forEach { request ->
            val requestKey = request.requestId?.asString()
            // Requests without a requestId give a null key, so they match the first held request
            // that also has none.
            val index = merged.indexOfFirst { existing ->
                existing.requestId?.asString() == requestKey
            }
            // Under CalibrateForward a matched request keeps the held version and only new keys
            // are appended. PreferIncoming replaces the matched request.
            merged = when {
                index >= 0 && strategy == MergeStrategy.PreferIncoming ->
                    merged.toMutableList().also { values -> values[index] = request }
                index < 0 -> merged + request
                else -> merged
            }
        }
        return merged
    }

    fun mergeTiming(
        existing: LandeMexProjectHeader?,
        incoming: LandeMexProjectHeader?,
    ): LandeMexProjectHeader? =
        when {
            existing == null -> incoming
            incoming == null -> existing
            // A confirmed header wins over an optimistic one but keeps the optimistic side's order
            // key when that key is set.
            existing.isOptimistic && !incoming.isOptimistic ->
                incoming.copy(orderKey = existing.orderKey ?: incoming.orderKey)
            // The mirror case keeps the confirmed existing header and again prefers the optimistic
            // incoming side's order key.
            !existing.isOptimistic && incoming.isOptimistic ->
                existing.copy(orderKey = incoming.orderKey ?: existing.orderKey)
            else -> {
                // Sentinel order key that wins whenever either side carries it.
                val optimistic = -9223372036854775807L
                existing.copy(
                    cardId = existing.cardId ?: incoming.cardId,
                    orderKey = if (existing.orderKey == optimistic || incoming.orderKey == optimistic) {
                        // If both keys equal the sentinel, the existing one is returned; the value
                        // is the same either way.
                        if (existing.orderKey == optimistic) existing.orderKey else incoming.orderKey
                    } else {
                        existing.orderKey ?: incoming.orderKey
                    }
                )
            }
        }
}
