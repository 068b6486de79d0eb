/*
 * Assembles one timeline snapshot from conversation turns and runtime state, returning visible
 * rows plus a parallel log of render states. Rows come first from an initial-query preview, which
 * is used only when there are no turns. Each turn's ordered items are then mapped through
 * LandeMexItemMapper, and the rows are finalized. After that come a skill suggestion, a migration
 * notice placed first, notices for the latest turn, a status row, server-request rows and a bottom
 * anchor. The log records every rendered, state-only, suppressed or diagnostic outcome and is
 * handed to finalization, so step order shapes both lists.
 */
package app.landemex.render

import app.ralvedor.LandeMexTurn
import app.ralvedor.OutcomeKind
import app.ralvedor.SuggestionCard
import app.ralvedor.TurnStatus
import app.ralvedor.LandeMexRequestStatus
import app.chat.ws.ConnectionState
import app.llm.LlmModelProvider
import app.timeline.ChatMessageType
import app.timeline.Diagnostic
import app.timeline.ProjectDetailTimelineFeedExtraState
import app.timeline.Render
import app.timeline.ResultState
import app.timeline.StateOnly
import app.timeline.StateReason
import app.timeline.Suppress
import app.timeline.SuppressReason
import app.timeline.ProjectDetailItem
import app.userinput.RequestUserInputOperatedStateUiModel
import app.userinput.SkippedCards
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

/**
 * Holds no state; each call builds fresh lists, so the result depends only on the arguments.
 */
internal object TimelineBuilder {
    fun buildTimeline(
        turns: List<LandeMexTurn>,
        runtimeState: LandeMexRuntimeState,
        wsState: ConnectionState,
        extraState: ProjectDetailTimelineFeedExtraState,
        pendingOverlayId: String?,
        operatedRequestUserInputCards: Map<String, RequestUserInputOperatedStateUiModel>,
        initialQueryPreview: LandeMexInitialQueryPreview?,
        hiddenSkillSuggestionIds: Set<String>,
        projectHeaderLlmModelProvider: LlmModelProvider,
    ): ResultState {
        // The last turn's id is passed as activeTurnId, and it keeps that turn's interrupted
        // notice out of the per-turn loop.
        val lastTurnId = turns.lastOrNull()?.turnId
        val timelineItems = mutableListOf<ProjectDetailItem>()
        // Typed as Any because it mixes Render, StateOnly, Suppress and Diagnostic entries.
        val renderStates = mutableListOf<Any>()
        // Set when any item reports ReasoningWorking; it feeds the status row and forces a bottom
        // anchor even if no row is an anchor candidate.
        var reasoningInProgress = false
        // Follow-up cards only log a suppression and produce no row; skill suggestions add nothing
        // here.
        runtimeState.postRunProjections.forEach { projection ->
            when (projection) {
                is SuggestionCard.RecommendFollowUp -> {
                    renderStates += Suppress(SuppressReason.FollowUpInputUnavailable)
                }
                is SuggestionCard.SkillSuggestion -> Unit
            }
        }
        // Collects every turn that yielded at least one rendered row; the latest turn gets a
        // post-run projection only when it is in this set.
        val initialQueryRenderedTurnIds = mutableSetOf<String>()
        // The preview shows only while no turn exists; buildInitialQueryItems may return null, in
        // which case nothing is added.
        initialQueryPreview
            ?.takeIf { turns.isEmpty() }
            ?.let { preview ->
                LandeMexItemMapper.buildInitialQueryItems(
                    preview = preview,
                    sessionId = runtimeState.sessionId,
                    llmModelProvider = projectHeaderLlmModelProvider,
                )
                    ?.forEach { item ->
                        timelineItems += item
                        renderStates += Render(item.itemType)
                    }
            }

        // Per-turn plans are computed once and consulted for each item of the turn: Gmail search
        // matches decide which items collapse, and older Drive search keys mark superseded items.
        turns.forEach { turn ->
            val gmailSearchPlan = turn.collectGmailSearchMatches()
            val olderDriveSearchKeys = LandeMexItemMapper.olderDriveSearchKeys(turn)
            val messageTextAction =
                LandeMexItemMapper.buildMessageTextAction(
                    turn = turn,
                    sessionId = runtimeState.sessionId,
                    pendingOverlayId = pendingOverlayId,
                    operatedRequestUserInputCards = operatedRequestUserInputCards,
                )
            LandeMexItemMapper.orderedItems(turn).forEach { orderedItem ->
                when (orderedItem) {
                    is OrderedItem.Header -> {
                        timelineItems +=
                            LandeMexItemMapper.buildProjectHeader(
                                header = orderedItem.header,
                                turn = turn,
                                llmModelProvider = projectHeaderLlmModelProvider,
                            )
                        renderStates += Render(ChatMessageType.ProjectHeader)
                    }
                    is OrderedItem.Item -> {
                        val item = orderedItem.item
                        // Checks run in order: superseded Drive search, blank stable id, then
                        // collapsed Gmail search; only the blank-id case is reported as a failure,
                        // and it writes no render state.
                        if (orderedItem.fallbackIndex in olderDriveSearchKeys) {
                            renderStates += Suppress(SuppressReason.OlderDriveSearchSuperseded)
                            // return@forEach skips only this item and continues with the next.
                            return@forEach
                        }
                        if (item.stableId.isBlank()) {
                            LandeMexItemMapper.reportRenderFailure(
                                blockStage = "stable_identity",
                                reason = RenderFailure.MissingStableIdentity,
                                item = item,
                                turn = turn,
                                runtimeState = runtimeState,
                            )
                            return@forEach
                        }
                        if (orderedItem.fallbackIndex in gmailSearchPlan.nonRenderableItemIndices) {
                            renderStates += Suppress(SuppressReason.GmailSearchCollapsed)
                            return@forEach
                        }
                        // gmailSearchItemResolution is looked up by the same fallbackIndex, so it
                        // is null for items outside the Gmail plan.
                        when (
                            val outcome =
                                LandeMexItemMapper.renderItem(
                                    item = item,
                                    turn = turn,
                                    runtimeState = runtimeState,
                                    extraState = extraState,
                                    pendingOverlayId = pendingOverlayId,
                                    operatedRequestUserInputCards = operatedRequestUserInputCards,
                                    messageTextAction = messageTextAction,
                                    activeTurnId = lastTurnId,
                                    gmailSearchItemResolution = gmailSearchPlan.resolutionsByItemIndex[orderedItem.fallbackIndex],
                                )
                        ) {
                            is RenderOutcome.Render -> {
                                timelineItems += outcome.row
                                // Any rendered row of the turn adds its id, not only initial-query
                                // rows.
                                initialQueryRenderedTurnIds += turn.turnId
                                renderStates += Render(outcome.row.itemType)
                                outcome.diagnostics.forEach { renderStates += Diagnostic(it) }
                            }
                            is RenderOutcome.StateOnly -> {
                                renderStates += StateOnly(outcome.reason)
                                if (outcome.reason == StateReason.ReasoningWorking) {
                                    reasoningInProgress = true
                                }
                            }
                            is RenderOutcome.Suppress -> {
                                renderStates += Suppress(outcome.reason)
                            }
                            is RenderOutcome.Filtered -> {
                                // Filtered outcomes add no render-state entry; the failure is only
                                // reported.
                                LandeMexItemMapper.reportRenderFailure(
                                    blockStage = outcome.blockStage,
                                    reason = outcome.reason,
                                    item = item,
                                    turn = turn,
                                    runtimeState = runtimeState,
                                )
                            }
                        }
                    }
                }
            }
            // Interrupted notices for earlier turns follow that turn's items, while the last
            // turn's notice is appended after finalization below, so it is added once.
            if (turn.turnId != lastTurnId && turn.outcome == OutcomeKind.Interrupted) {
                timelineItems += LandeMexItemMapper.interruptedNotice(turn)
            }
        }

        // Finalization sees all turn rows and the render-state log; its result replaces the list
        // in place so later steps append after the finalized rows.
        val finalized =
            LandeMexItemMapper.finalizeItems(
                items = timelineItems,
                turns = turns,
                runtime = runtimeState,
                extraState = extraState,
                renderStates = renderStates,
            )
        timelineItems.clear()
        timelineItems += finalized

        // hiddenSkillSuggestionIds is passed as hiddenTerns; at most one suggestion row is added,
        // after the finalized rows.
        LandeMexItemMapper
            .findSkillRequestFor(
                runtime = runtimeState,
                turns = turns,
                hiddenTerns = hiddenSkillSuggestionIds,
            )
            ?.let { hint ->
                timelineItems += LandeMexItemMapper.buildSkillSuggestionItem(hint)
                renderStates += Render(ChatMessageType.SkillSuggestion)
            }

        // The migration notice is inserted at index 0, ahead of the preview and header rows, but
        // its render state is appended at the end of the log.
        LandeMexItemMapper.migrationNotice(runtimeState)?.let { notice ->
            timelineItems.add(0, notice)
            renderStates += Render(notice.itemType)
        }

        val latestTurn = turns.lastOrNull()
        if (latestTurn != null) {
            val latestOutcome = latestTurn.outcome
            // Interrupted wins; otherwise a post-run projection is added only for a completed,
            // succeeded turn that rendered at least one row, so a success with no rows gets none.
            when {
                latestOutcome == OutcomeKind.Interrupted -> {
                    timelineItems += LandeMexItemMapper.interruptedNotice(latestTurn)
                }
                latestTurn.lifecycle == TurnStatus.Completed &&
                    latestOutcome == OutcomeKind.Succeeded &&
                    latestTurn.turnId in initialQueryRenderedTurnIds -> {
                    timelineItems +=
                        LandeMexItemMapper.buildPostRunProjection(
                            turn = latestTurn,
                            sessionId = runtimeState.sessionId,
                            pendingOverlayId = pendingOverlayId,
                            operatedRequestUserInputCards = operatedRequestUserInputCards,
                        )
                }
            }
        }

        // Branches are tried in order: expired with a card, card in the pending overlay, operated
        // card, unoperated requestUserInput call, anything else. For example, with
        // pendingOverlayId "c1" and a non-expired request whose card id trims to "c1", no row is
        // produced and RequestUserInputOverlayPending is logged.
        val requestRows =
            runtimeState.sessionServerRequests.mapNotNull { request ->
                val requestUserInputCard = request.requestUserInput
                val cardId = requestUserInputCard?.cardId?.trim()
                val operatedCard = cardId?.let(operatedRequestUserInputCards::get)
                when {
                    request.status == LandeMexRequestStatus.Expired && requestUserInputCard != null -> {
                        LandeMexItemMapper.buildServerRequestItem(request)
                    }
                    cardId != null && cardId == pendingOverlayId -> {
                        renderStates += Suppress(SuppressReason.RequestUserInputOverlayPending)
                        null
                    }
                    operatedCard != null -> LandeMexItemMapper.buildRequestUserInputRow(request, operatedCard)
                    request.method == "item/tool/requestUserInput" && requestUserInputCard != null -> {
                        // A null card id becomes empty before the skipped-card lookup.
                        val resolvedCardId = requestUserInputCard.cardId?.trim().orEmpty()
                        val skippedCard = SkippedCards.skippedCard(resolvedCardId)
                        LandeMexItemMapper.buildRequestUserInputRow(request, skippedCard)
                    }
                    else -> LandeMexItemMapper.buildServerRequestItem(request)
                }
            }

        // Matches the condition under which preview rows were added, and is passed on to the
        // status builder.
        val usePromptEntryEmpty =
            initialQueryPreview != null && turns.isEmpty()
        // hasVisibleContent also counts request rows, since they are not yet in timelineItems at
        // this point.
        val statusItem =
            LandeMexItemMapper.buildProjectStatus(
                runtime = runtimeState,
                wsState = wsState,
                turns = turns,
                reasoningInProgress = reasoningInProgress,
                hasVisibleContent = timelineItems.isNotEmpty() || requestRows.isNotEmpty(),
                usePromptEntryEmpty = usePromptEntryEmpty,
            )
        statusItem?.let { timelineItems += it }
        // Request rows follow the status row.
        timelineItems += requestRows

        // The anchor always goes last, added when any row qualifies or reasoning is still in
        // progress.
        if (timelineItems.any(LandeMexItemMapper::isAnchorCandidate) || reasoningInProgress) {
            timelineItems += ProjectDetailItem.BottomAnchor
        }
        return ResultState.Success(timelineItems, renderStates)
    }
}
