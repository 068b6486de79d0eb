/*
 * Turns one page of stored chat history rows into a history page of turns. mapPage maps each row,
 * in page order, to at most one session event plus diagnostics. It folds accepted events into an
 * aggregate state through the timeline reducer, then passes the result through the vote step and
 * the history merger. mapRow picks a mapper by card type, then by the native envelope method, and
 * otherwise falls back to role-based turn rows. Rows that yield no event, or whose event the
 * reducer flags, feed a separate filtered offset, which goes into the page's gate offset. The
 * remaining functions parse JSON fragments for the mappers; all per-page state lives in mapPage's
 * locals.
 */
package landemex.history

import app.chat3.FeedbackLike
import app.ralvedor.LandeMexAggregateState
import app.ralvedor.ItemSyncIssue
import app.ralvedor.LandeMexItem
import app.ralvedor.ArtifactType
import app.ralvedor.LandeMexDisplayTextEntry
import app.ralvedor.LandeMexDocumentStream
import app.ralvedor.LandeMexItemDisplay
import app.ralvedor.LandeMexPptStreamFacts
import app.ralvedor.LandeMexProjectHeader
import app.ralvedor.LandeMexTurnContext
import app.ralvedor.DeliveryScope
import app.ralvedor.DocumentFormat
import app.ralvedor.EventSource
import app.ralvedor.GoalEvent
import app.ralvedor.LandeMexGoalState
import app.ralvedor.ItemFamily
import app.ralvedor.ReviewDecision
import app.ralvedor.LandeMexSessionEvent
import app.ralvedor.SourceKind
import app.ralvedor.EventKind
import app.ralvedor.SuggestionCard
import app.ralvedor.ThreadItem
import app.ralvedor.LandeMexTokenUsageState
import app.ralvedor.TurnResult
import app.ralvedor.TurnSubmission
import app.ralvedor.LandeMexTurn
import app.ralvedor.toGoalStatus
import app.ralvedor.TurnPlanParser
import app.ralvedor.VideoMetadataParser
import app.ralvedor.toDocumentFormat
import app.chatv2.landemex.CacheOrigin
import app.chatv2.landemex.LandeMexFilterDiagnostic
import app.chatv2.landemex.LandeMexFilterLogger
import app.chatv2.landemex.Outcome
import app.chatv2.landemex.CodeEventMapper
import app.chatv2.landemex.SoftInterceptParser
import app.chatv2.landemex.Token
import app.chatv2.landemex.UserInputParser
import app.chatv2.landemex.EventPayload
import app.landemex.timeline.TimelineReducer
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexInputAttachment
import com.altavik.shared.chatv2.landemex.domain.LandeMexSkillCapabilityOptions
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitExtra
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserTemplateDisplayFact
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessagePageDto
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryVoteDto
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import app.landemex.LogRegistry
import app.chatv2.landemex.interactiveWidgetKey
import landemex.history.BillingStatusParser.appendHistoryItem
import landemex.history.BillingStatusParser.billingPayload
import landemex.history.BillingStatusParser.billingStatus
import landemex.history.BillingStatusParser.booleanValue
import landemex.history.BillingStatusParser.deliveryOffset
import landemex.history.BillingStatusParser.fileUrls
import landemex.history.BillingStatusParser.firstBooleanValue
import landemex.history.BillingStatusParser.firstLongValue
import landemex.history.BillingStatusParser.firstPresentKey
import landemex.history.BillingStatusParser.firstStringValue
import landemex.history.BillingStatusParser.firstTextValue
import landemex.history.BillingStatusParser.followUpQueries
import landemex.history.BillingStatusParser.hasNullOrArray
import landemex.history.BillingStatusParser.isContentTrue
import landemex.history.BillingStatusParser.itemTypeAliases
import landemex.history.BillingStatusParser.jsonSummary
import landemex.history.BillingStatusParser.longValue
import landemex.history.BillingStatusParser.maxOffset
import landemex.history.BillingStatusParser.mergeRefs
import landemex.history.BillingStatusParser.nestedObject
import landemex.history.BillingStatusParser.normalizeUrl
import landemex.history.BillingStatusParser.parseStringList
import landemex.history.BillingStatusParser.rechargeEnabled
import landemex.history.BillingStatusParser.softInterceptHistoryItem
import landemex.history.BillingStatusParser.stringContent
import landemex.history.BillingStatusParser.stringList
import landemex.history.BillingStatusParser.stringValue
import landemex.history.BillingStatusParser.stringsList
import landemex.history.BillingStatusParser.textValue
import landemex.history.BillingStatusParser.websiteId
import landemex.history.BillingStatusParser.withThreadId

/**
 * Each collaborator has a default instance and can be replaced through the constructor. The
 * reducer and the merger are used only by mapPage. The soft intercept parser serves the error and
 * turn/completed rows, and also reads the soft intercept fields of artifact payloads in
 * buildItemPayload.
 */
class HistoryRowMapper(
    private val turnAggregator: TimelineReducer = TimelineReducer(),
    private val hydrator: HistoryMerger = HistoryMerger(),
    private val softInterceptSignalParser: SoftInterceptParser = SoftInterceptParser(),
) {
    /**
     * Rows are mapped strictly in page order, and each row's position is passed to mapRow as the
     * index that becomes displayOrderKey on item events, so reordering page.items reorders items
     * within a turn. Only the turns of the result come from the merger. The merger runs over an
     * empty current turn list, with the replay cursor as its coverage offset. Every other field of
     * the returned page is the pre-merge value built here.
     */
    fun mapPage(
        sessionId: String,
        page: LandeMexHistoryMessagePageDto,
        mode: ChatMode,
    ): LandeMexHistoryPage {
        // This is computed before any row is mapped, so every id named by a "created" row is
        // reported even if that row is later dropped. Example: a row with status " Created " and
        // questionId "q1" adds "q1", plus any non-blank data.turnId or data.turn_id on the same
        // row.
        val createdTurnIds = page.items
            .filter { row -> isCreatedStatus(row) }
            .flatMap { row -> collectTurnIds(row) }
            .toSet()
        // The state is reassigned twice per accepted event: once by appendHistoryItem before the
        // reducer runs, and again by mergeRefs with the reducer's state. When the reducer reports
        // violations, only the first assignment happens.
        var aggregateState = LandeMexAggregateState()
        val diagnostics = mutableListOf<String>()
        val itemsViolations = mutableListOf<ItemSyncIssue>()
        // Last writer wins. A row-level tokenUsage on the mapped result and the usage carried by a
        // TokenUsageUpdated event both overwrite it, so the page reports the usage of the latest
        // such row in page order.
        var tokenUsage: LandeMexTokenUsageState? = null
        val refusals = mutableListOf<AgentStepType>()
        // replayCursor follows offsets the reducer accepted (its reducedOffset), while
        // filteredOffset follows offsets of rows that produced no event or were rejected for item
        // violations. Both start null, and each update goes through maxOffset.
        var replayCursor: Long? = null
        var filteredOffset: Long? = null

        page.items.forEachIndexed { index, row ->
            val mapped = mapRow(sessionId, row, index.toLong())

            // Diagnostics from every row are kept, including rows that are dropped, so the page's
            // diagnostics list can be longer than its turns suggest.
            diagnostics += mapped.diagnostics
            mapped.tokenUsage?.let { tokenUsage = it }

            val event = mapped.event
            if (event == null) {
                // A dropped row reports consumedOffset when its mapper reached the envelope.
                // Otherwise the row's own delivery offset is used, so even a row dropped before
                // its offset was read still counts toward the gate.
                val maybeOffset = mapped.consumedOffset ?: row.deliveryOffset()
                filteredOffset = maxOffset(filteredOffset, maybeOffset)
                // The phase string becomes part of the reason code, so this logs
                // history_row_mapping, while the reducer branch below logs
                // history_row_aggregation.
                reportHistoryRow(sessionId, row, maybeOffset, "mapping")
            } else {
                // The reducer is handed the state that already contains this event, not the state
                // from before it.
                aggregateState = appendHistoryItem(aggregateState, event)
                val aggregatedResult = turnAggregator.aggregate(aggregateState, event)

                diagnostics += aggregatedResult.diagnostics
                itemsViolations += aggregatedResult.itemViolations
                (event as? LandeMexSessionEvent.TokenUsageUpdated)?.usage?.let { tokenUsage = it }

                // On a violation the reducer's diagnostics and violations are still collected, but
                // its state is discarded. aggregateState keeps the appended state from above, and
                // the event offset goes to filteredOffset instead of the replay cursor.
                if (aggregatedResult.itemViolations.isNotEmpty()) {
                    filteredOffset = maxOffset(filteredOffset, event.offset)
                    reportHistoryRow(sessionId, row, event.offset, "aggregation")
                } else {
                    // Extra history items from the row, such as the soft intercept item, are
                    // attached only here, after a clean reduction. The replay cursor uses the
                    // reducer's reducedOffset rather than the event's own offset.
                    aggregateState = mergeRefs(aggregatedResult.state, mapped.historyItems)
                    replayCursor = maxOffset(replayCursor, aggregatedResult.reducedOffset)
                }
            }
        }

        // The first row is taken as the oldest and the last as the latest, and blank message ids
        // become null. An empty page gives null for both, with hasOlder copied from the page.
        val newCursor = LandeMexHistoryPageCursor(
            oldestMessageId = page.items.firstOrNull()?.messageId?.takeIf { it.isNotBlank() },
            latestMessageId = page.items.lastOrNull()?.messageId?.takeIf { it.isNotBlank() },
            hasOlder = page.hasMore,
        )

        // historyGateAfterOffset combines the replay and filtered cursors through maxOffset, so
        // rows that were dropped still influence the gate even though they never reach the
        // reducer. emptyBaselineConfirmed is true only when the page has zero rows, not when every
        // row was dropped.
        val returningPage = LandeMexHistoryPage(
            turns = aggregateState.turns,
            pageCursor = newCursor,
            projectionReplayCursor = replayCursor,
            historyGateAfterOffset = maxOffset(replayCursor, filteredOffset),
            tokenUsage = tokenUsage,
            goalState = aggregateState.goalState,
            lastGoalChange = aggregateState.lastGoalChange,
            postRunProjections = aggregateState.postRunProjections,
            diagnostics = diagnostics,
            emptyBaselineConfirmed = page.items.isEmpty(),
            itemViolations = itemsViolations,
            refusals = refusals.toList(),
            explicitCreatedTurnIds = createdTurnIds,
        )

        // Vote feedback from the rows is stamped onto the raw turns before merging. This copy is
        // used only as the merger's input.
        val adjustedStatusPage = returningPage.copy(turns = applyTurnStatuses(returningPage.turns, page.items))

        // An empty currentTurns list means the page is merged against nothing already held. The
        // authority carries the chat mode and the replay cursor, not the gate offset, as the
        // offset the page covers.
        val merged = hydrator.mergePage(
            currentTurns = emptyList(),
            page = adjustedStatusPage,
            authority = LandeMexHistoryHydrationAuthority(
                mode = mode,
                coveredThroughOffset = returningPage.projectionReplayCursor,
            ),
        )

        // Only turns are taken from the merge. Cursors, goal state, diagnostics and the rest stay
        // as built before the merge.
        val resolvedPage = returningPage.copy(turns = merged.turns)

        // The summary string is built only when logging is enabled or forced and at least one sink
        // is registered. In the summary, rawTurns versus turns shows how the merge changed the
        // turn count, and "-" marks null offsets.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=history_page_parsed " +
                    "mode=$mode " +
                    "rows=${page.items.size} " +
                    "rawTurns=${returningPage.turns.size} " +
                    "turns=${resolvedPage.turns.size} " +
                    "cursor=${returningPage.projectionReplayCursor ?: "-"} " +
                    "gateAfter=${returningPage.historyGateAfterOffset ?: "-"} " +
                    "hasOlder=${returningPage.pageCursor.hasOlder} " +
                    "emptyBaseline=${returningPage.emptyBaselineConfirmed} " +
                    "filteredOffset=${filteredOffset ?: "-"} " +
                    "tokenUsage=${returningPage.tokenUsage != null} " +
                    "goal=${returningPage.goalState != null} " +
                    "postRunProjections=${returningPage.postRunProjections.size}"

            // Every registered sink receives the same message under the
            // "chat.shared.landemex.history" tag, with a null third argument.
            for (logger in LogRegistry.sinks) {
                logger.log("chat.shared.landemex.history", message, null)
            }
        }
        return resolvedPage
    }

    /**
     * The order of the checks matters. Goal status cards, user-input cards carrying the request
     * method, and plan_update cards are matched by card type before any method routing, so they
     * never reach mapItemMethod even when an envelope method is present. Other rows with a native
     * method go to mapItemMethod. A metadata.message method of thread/tokenUsage/updated yields a
     * TokenUsageUpdated event. Everything else falls back to mapTurnRow.
     */
    fun mapRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        index: Long,
    ): RowMapResult {
        val metadata = row.metadata
        // In the metadata, delivery holds the transport offset and the replayable flag, and
        // _code_native holds the method, item_id and its own offset. The variable named payload
        // holds the delivery offset, not a payload.
        val delivery = metadata?.nestedObject("delivery")
        val payload = delivery?.longValue("offset")
        val landeMex = metadata?.nestedObject("_code_native")
        val method = landeMex?.stringValue("method")

        // Goal status cards combine the envelope offset with the delivery offset through
        // maxOffset, and use metadata.data as the goal fields.
        if (row.cardType == "altavik_code_goal_status") {
            return mapGoalRow(
                sessionId,
                row,
                method,
                metadata?.nestedObject("data"),
                maxOffset(landeMex?.longValue("offset"), payload),
            )
        }

        // Only user-input requests carry their envelope into the user-input mapping.
        val userInputEnvelope = if (method == "item/tool/requestUserInput") landeMex else null
        // A user_input card without the request method skips this branch and is routed like any
        // other row by its method or by card type and role.
        if (row.cardType == "altavik_code_user_input" && userInputEnvelope != null) {
            return mapUserInputRow(
                sessionId,
                row,
                metadata,
                userInputEnvelope,
                metadata?.nestedObject("data"),
                maxOffset(userInputEnvelope.longValue("offset"), payload),
                index,
            )
        }

        // plan_update cards come here whatever their method. mapPlanUpdateRow itself rejects a
        // method other than the plan update one.
        if (row.cardType == "plan_update") {
            return mapPlanUpdateRow(
                sessionId,
                row,
                method,
                metadata?.nestedObject("data"),
                maxOffset(landeMex?.longValue("offset"), payload),
            )
        }

        // A non-null method implies landeMex, and so metadata, is non-null; that is why metadata
        // is dereferenced without a safe call here. The delivery offset is passed separately and
        // combined with the envelope offset inside mapItemMethod.
        if (method != null) {
            return mapItemMethod(
                sessionId,
                row,
                method,
                landeMex,
                metadata.nestedObject("data"),
                payload,
                index,
            )
        }

        val message = metadata?.nestedObject("message")
        // Token usage rows sit under metadata.message rather than the native envelope and use only
        // the delivery offset. A params object without tokenUsage.total is dropped, but its
        // delivery offset is still reported as consumed.
        if (message?.stringValue("method") == "thread/tokenUsage/updated") {
            val usage = parseTokenUsage(message.nestedObject("params"))
                ?: return RowMapResult(
                    diagnostics = listOf("history_token_usage_drop invalid_payload"),
                    consumedOffset = delivery?.longValue("offset"),
                )

            // The replayable flag is copied from delivery.replayable and may be null, unlike most
            // method-routed events here, which hard-code true.
            return RowMapResult(
                event = LandeMexSessionEvent.TokenUsageUpdated(
                    sessionId = sessionId,
                    questionId = row.questionId.takeIf { it.isNotBlank() },
                    requestId = row.requestId.takeIf { it.isNotBlank() },
                    usage = usage,
                    source = EventSource.History,
                    offset = delivery?.longValue("offset"),
                    deliveryScope = DeliveryScope.Session,
                    deliveryReplayable = delivery?.booleanValue("replayable"),
                ),
            )
        }

        // This handles rows with neither a native method nor a token-usage message. The delivery
        // offset and the replayable flag are passed on unchanged.
        return mapTurnRow(
            sessionId,
            row,
            payload,
            delivery?.booleanValue("replayable"),
            index,
        )
    }

    /**
     * Parsing is delegated to UserInputParser, which gets the row id, status and content, the
     * metadata, the envelope as sidecar, and the index as display order. A Parsed request becomes
     * a replayable ServerRequestPending event. Dropped and ThreadMismatch results mark the offset
     * as consumed. Blocked results leave consumedOffset null, so mapPage falls back to the row's
     * delivery offset for them.
     */
    fun mapUserInputRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        metadata: JsonObject?,
        landeMex: JsonObject,
        data: JsonObject?,
        offset: Long?,
        index: Long,
    ): RowMapResult =
        when (
            val payload = UserInputParser.parseHistoryRequest(
                sessionId = sessionId,
                rowId = row.messageId,
                rowStatus = row.status,
                contentElement = row.content,
                rowTurnId = row.questionId.takeIf { it.isNotBlank() },
                fallbackThreadId = row.threadId?.takeIf { it.isNotBlank() },
                payload = metadata,
                sidecar = landeMex,
                rowData = data,
                heldOffset = offset,
                displayOrderKey = index,
            )
        ) {
            is EventPayload.Parsed -> {
                RowMapResult(
                    event = LandeMexSessionEvent.ServerRequestPending(
                        sessionId = sessionId,
                        request = payload.request,
                        questionId = row.questionId.takeIf { it.isNotBlank() },
                        requestId = row.requestId.takeIf { it.isNotBlank() },
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                    ),
                )
            }

            is EventPayload.Dropped -> {
                RowMapResult(
                    diagnostics = payload.diagnostics.toList(),
                    consumedOffset = offset,
                )
            }

            is EventPayload.ThreadMismatch -> {
                RowMapResult(
                    diagnostics = payload.diagnostics.toList(),
                    consumedOffset = offset,
                )
            }

            is EventPayload.Blocked -> {
                RowMapResult(
                    diagnostics = payload.diagnostics.toList(),
                )
            }
        }

    /**
     * Required fields are checked in the order revision, status, id, and the first missing one
     * names the drop reason. None of these drops set consumedOffset, so mapPage uses the delivery
     * offset instead. The goal id is required even for cleared goals, although Cleared takes only
     * the session, thread and revision. Any status other than "cleared" also needs an objective
     * and a status that toGoalStatus accepts.
     */
    fun mapGoalRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String?,
        data: JsonObject?,
        offset: Long?,
    ): RowMapResult {
        val revision = data?.longValue("revision") ?: return RowMapResult(
            diagnostics = listOf("history_goal_drop missing_revision"),
        )

        val status = data.stringValue("status")
            ?: return RowMapResult(
                diagnostics = listOf("history_goal_drop missing_status"),
            )

        val goalId = data.stringValue("id") ?: return RowMapResult(
            diagnostics = listOf("history_goal_drop missing_goal_identity"),
        )

        // Example: data {revision: 7, status: "cleared", id: "g1"} yields Cleared(sessionId,
        // threadId or sessionId, 7). The same data with status "active" would also need an
        // objective before toGoalStatus is consulted.
        val change: GoalEvent = if (status == "cleared") {
            GoalEvent.Cleared(
                sessionId,
                row.threadId?.takeIf { it.isNotBlank() } ?: sessionId,
                revision,
            )
        } else {
            val objective = data.stringValue("objective") ?: return RowMapResult(
                diagnostics = listOf("history_goal_drop missing_objective"),
            )
            val goalStatus = status.toGoalStatus()
                ?: return RowMapResult(
                    diagnostics = listOf("history_goal_drop unsupported_status"),
                )

            GoalEvent.Updated(
                goal = LandeMexGoalState(
                    sessionId = sessionId,
                    threadId = row.threadId?.takeIf { it.isNotBlank() } ?: sessionId,
                    id = goalId,
                    objective = objective,
                    status = goalStatus,
                    revision = revision,
                ),
            )
        }
        // Without an envelope method, the event method is "history/goal/status".
        return RowMapResult(
            event = LandeMexSessionEvent.GoalChanged(
                sessionId = sessionId,
                questionId = row.questionId.takeIf { it.isNotBlank() },
                requestId = row.requestId.takeIf { it.isNotBlank() },
                change = change,
                method = method ?: "history/goal/status",
                source = EventSource.History,
                offset = offset,
                deliveryScope = DeliveryScope.Session,
                deliveryReplayable = true,
            ),
        )
    }

    /**
     * A null method is accepted, so plan cards without a native envelope still parse. withThreadId
     * injects the row's thread id into the data before TurnPlanParser reads it. The row's question
     * id is the explicit turn id, and data.turnId is only the fallback.
     */
    fun mapPlanUpdateRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String?,
        data: JsonObject?,
        offset: Long?,
    ): RowMapResult {
        val questionId = row.questionId.takeIf { it.isNotBlank() }
        val requestId = row.requestId.takeIf { it.isNotBlank() }

        if (method != null && method != "turn/plan/updated") {
            return RowMapResult(
                diagnostics = listOf("history_plan_update_drop method_card_type_conflict"),
                consumedOffset = offset,
            )
        }

        val payload = TurnPlanParser.parsePlanSnapshot(
            sessionId = sessionId,
            explicitTurnId = questionId,
            fallbackTurnId = data?.stringValue("turnId"),
            payload = withThreadId(data, row.threadId),
        )

        // Accepted snapshots carry the parser's diagnostics on the event itself, not in
        // RowMapResult.diagnostics, so mapPage's page-level diagnostics do not include them.
        // Rejections put their diagnostics on the row result and mark the offset as consumed.
        return when (payload) {
            is TurnResult.Accepted ->
                RowMapResult(
                    event = LandeMexSessionEvent.TurnPlanSnapshotUpdated(
                        sessionId = sessionId,
                        questionId = questionId,
                        requestId = requestId,
                        turnId = payload.turnId,
                        threadId = payload.threadId,
                        explanation = payload.explanation,
                        steps = payload.steps,
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                        diagnostics = payload.diagnostics,
                    ),
                )

            is TurnResult.Rejected ->
                RowMapResult(
                    diagnostics = payload.diagnostics.toList(),
                    consumedOffset = offset,
                )
        }
    }

    /**
     * This handles rows without a native method, matching on card type, with the role used only
     * when the card type is blank. data is metadata.data, or the row content itself when that is a
     * JSON object. A missing turn id drops the row with no consumed offset, so mapPage falls back
     * to the delivery offset.
     */
    fun mapTurnRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        offset: Long?,
        replayable: Boolean?,
        index: Long,
    ): RowMapResult {
        val questionId = row.questionId.takeIf { it.isNotBlank() }
        val requestId = row.requestId.takeIf { it.isNotBlank() }
        val data = row.metadata?.nestedObject("data")
            ?: row.content as? JsonObject

        val turnId = questionId
            ?: data?.stringValue("turnId")
            ?: return RowMapResult(
                diagnostics = listOf("history_row_drop missing_turn_id row=${row.messageId}"),
            )

        // A conflict is reported but does not stop mapping, because the question id already won.
        // Example: questionId "q1" with data.turnId "q2" keeps turnId "q1", and
        // turn_id_identity_conflict is placed before the branch's own diagnostics, even when the
        // branch drops the row.
        val authorityDiagnostics =
            if (questionId != null && data?.stringValue("turnId") != null && questionId != data.stringValue("turnId")) {
                listOf("turn_id_identity_conflict")
            } else {
                emptyList()
            }

        // && binds tighter than ||, so this reads as card type "user", or a blank card type with
        // role "user". The assistant branch below uses the same shape.
        val result = if (row.cardType == "user" || row.cardType.isBlank() && row.role == "user") {
            // buildCardId is called with the turn id, a fixed label and no item id, so every
            // role-based user row of one turn is given the same arguments.
            val itemId = CodeEventMapper.buildCardId(turnId, "userMessage", null)
            // Plain string content wins. extractUserText is consulted only when the content is not
            // a string.
            val text = row.content.stringContent() ?: extractUserText(data)
            val payload = ThreadItem.UserMessage(text = text)
            // isContentTrue decides whether this event carries an authoritative snapshot shape.
            // Without it the shape is null.
            val authoritativeSnapshotShape = if (row.content.isContentTrue()) {
                EventKind.HistoryUser
            } else {
                null
            }
            RowMapResult(
                event = LandeMexSessionEvent.ItemCompleted(
                    sessionId = sessionId,
                    questionId = questionId,
                    requestId = requestId,
                    turnId = turnId,
                    stableId = itemId,
                    itemId = null,
                    clientId = null,
                    method = "history/user",
                    type = "userMessage",
                    content = payload,
                    authoritativeSnapshotShape = authoritativeSnapshotShape,
                    displayOrderKey = index,
                    source = EventSource.History,
                    offset = offset,
                    deliveryScope = DeliveryScope.Session,
                    deliveryReplayable = replayable,
                ),
            )
        } else if (row.cardType == "finish") {
            // finish rows become TurnCompleted events. The status is resolved from the data, the
            // row metadata and the row status, in the order shown in resolveTurnStatus.
            val status = resolveTurnStatus(row, data)
            val event = LandeMexSessionEvent.TurnCompleted(
                sessionId = sessionId,
                questionId = questionId,
                requestId = requestId,
                turnId = turnId,
                status = status,
                source = EventSource.History,
                offset = offset,
                deliveryScope = DeliveryScope.Session,
                deliveryReplayable = replayable,
            )

            RowMapResult(event = event)
        } else if (itemTypeAliases.containsKey(row.cardType)) {
            // Card types found in itemTypeAliases are mapped to an item type. The checkNotNull
            // calls throw IllegalStateException, instead of dropping the row, when an alias has no
            // family or canonical label.
            val mappedType = itemTypeAliases.getValue(row.cardType)
            val family = checkNotNull(CodeEventMapper.familyForLabel(mappedType))
            val canonicalCardType = checkNotNull(CodeEventMapper.resolveLabel(family, mappedType))

            val itemId = CodeEventMapper.buildCardId(turnId, canonicalCardType, null)
            // The method records the original card type, for example "history/use_tool", not the
            // mapped item type.
            val method = "history/" + row.cardType
            // The stable id argument is null here, so an artifact payload built on this path gets
            // an empty itemId. An unknown mapped type is dropped with its offset consumed.
            val payload = buildItemPayload(row, data, mappedType, null)
                ?: return RowMapResult(
                    diagnostics = listOf("history_item_drop unsupported_type=$mappedType"),
                    consumedOffset = offset,
                )

            // resolveHistoryType sets a snapshot shape only for command, file change and artifact
            // items whose data has the fields listed there; other types get null.
            val snapshotShape = resolveHistoryType(mappedType, data)

            RowMapResult(
                event = LandeMexSessionEvent.ItemCompleted(
                    sessionId = sessionId,
                    questionId = questionId,
                    requestId = requestId,
                    turnId = turnId,
                    stableId = itemId,
                    itemId = null,
                    method = method,
                    type = mappedType,
                    content = payload,
                    authoritativeSnapshotShape = snapshotShape,
                    displayOrderKey = index,
                    source = EventSource.History,
                    offset = offset,
                    deliveryScope = DeliveryScope.Session,
                    deliveryReplayable = replayable,
                ),
            )
        } else if (
            row.cardType == "assistant" || row.cardType.isBlank() && row.role == "assistant"
        ) {
            val itemId = CodeEventMapper.buildCardId(turnId, "agentMessage", null)
            // Assistant text is only the raw string content. Unlike user rows, there is no
            // fallback into data.
            val text = row.content.stringContent()
            val payload = ThreadItem.AgentMessage(text = text)
            val authoritativeSnapshotShape =
                if (row.content.isContentTrue()) {
                    EventKind.HistoryAssistant
                } else {
                    null
                }
            RowMapResult(
                event = LandeMexSessionEvent.ItemCompleted(
                    sessionId = sessionId,
                    questionId = questionId,
                    requestId = requestId,
                    turnId = turnId,
                    stableId = itemId,
                    itemId = null,
                    method = "history/assistant",
                    type = "agentMessage",
                    content = payload,
                    authoritativeSnapshotShape = authoritativeSnapshotShape,
                    displayOrderKey = index,
                    source = EventSource.History,
                    offset = offset,
                    deliveryScope = DeliveryScope.Session,
                    deliveryReplayable = replayable,
                ),
            )
        } else {
            // An unknown card type carries no consumed offset, so mapPage counts the row's
            // delivery offset.
            RowMapResult(
                diagnostics = listOf("history_row_drop unknown_card_type=${row.cardType} row=${row.messageId}"),
            )
        }
        return result.copy(diagnostics = authorityDiagnostics + result.diagnostics)
    }

    /**
     * Routes rows that carry a native method. The offset combines the envelope offset with the
     * row's delivery offset through maxOffset. The item/completed, turn context, emit and
     * turn/completed branches return a drop with no consumed offset when no turn id can be found.
     * Branches that reject an otherwise identified row usually report the offset as consumed, so
     * the page gate still covers it.
     */
    fun mapItemMethod(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String,
        landeMex: JsonObject?,
        data: JsonObject?,
        rowOffset: Long?,
        index: Long,
    ): RowMapResult {
        val offset = maxOffset(landeMex.longValue("offset"), rowOffset)
        val questionId = row.questionId.takeIf { it.isNotBlank() }
        val requestId = row.requestId.takeIf { it.isNotBlank() }

        // Turn-context rows prefer the payload turn id; everything else prefers the row's question id.
        val turnId = when (method) {
            "altavik/turn/context" -> data?.stringValue("turnId") ?: questionId
            else -> questionId
                ?: data?.stringValue("turnId")
        }

        // This runs before the method switch. An interactive_widget card under any other method is
        // dropped with its offset consumed, and mapInteractiveWidgetRow performs the opposite
        // check.
        if (row.cardType == "interactive_widget" && method != "altavik/interactiveWidget/created") {
            return RowMapResult(
                diagnostics = listOf("history_interactive_widget_drop method_card_type_conflict row=${row.messageId}"),
                consumedOffset = offset,
            )
        }

        return when (method) {
            "item/completed" -> {
                if (turnId == null) {
                    return RowMapResult(
                        diagnostics = listOf("history_row_drop missing_turn_id row=${row.messageId}"),
                    )
                }

                // userMessage items leave for the stricter mapUserMessageRow, which receives the
                // whole row metadata as its item object.
                val type = data?.stringValue("type")
                if (type == "userMessage") {
                    return mapUserMessageRow(
                        sessionId = sessionId,
                        row = row,
                        method = method,
                        landeMex = landeMex,
                        item = row.metadata,
                        data = data,
                        offset = offset,
                        index = index,
                    )
                }

                // A null or unknown type has no family and is dropped with its offset consumed. A
                // null type prints as "-" in the diagnostic.
                val family = CodeEventMapper.familyForLabel(type)
                    ?: return RowMapResult(
                        diagnostics = listOf("history_item_drop unsupported_type=${type ?: "-"}"),
                        consumedOffset = offset,
                    )

                // Only a Render outcome produces an item. Any other contract outcome drops the row
                // but still consumes its offset.
                val contract = CodeEventMapper.resolveFamilyEvent(family, type, method)
                if (contract !is Outcome.Render) {
                    return RowMapResult(
                        diagnostics = listOf("history_item_drop unsupported_contract type=${type ?: "-"}"),
                        consumedOffset = offset,
                    )
                }

                // For MCP tool calls, the envelope item_id and data.id must both exist and be
                // equal. For other types the item id may be null and is passed on as null.
                val itemId = landeMex.stringValue("item_id")
                if (type == "mcpToolCall") {
                    val responseItemId = data?.stringValue("id")
                    if (itemId == null || responseItemId == null) {
                        return RowMapResult(
                            diagnostics = listOf("history_mcp_item_drop missing_item_id row=${row.messageId}"),
                            consumedOffset = offset,
                        )
                    }
                    if (itemId != responseItemId) {
                        return RowMapResult(
                            diagnostics = listOf("history_mcp_item_drop item_id_mismatch row=${row.messageId}"),
                            consumedOffset = offset,
                        )
                    }
                }

                // The stable id is built from the turn, the contract's canonical card type and the
                // envelope item id, so two completed items of the same type in one turn differ
                // only by item id.
                val stableId = CodeEventMapper.buildCardId(turnId, contract.canonicalCardType, itemId)

                // The web search check applies only to use_tool rows of type webSearch. An invalid
                // one is dropped with its offset consumed.
                val invalidWebSearch = checkWebSearchItem(
                    row = row,
                    data = data,
                    type = type,
                    stableId = stableId,
                    offset = offset,
                )
                if (invalidWebSearch != null) {
                    return invalidWebSearch
                }

                // parseToolDisplay appends to this list, and the list is returned as the row's
                // diagnostics even though the item itself is kept.
                val displayDiagnostics = mutableListOf<String>()

                val display = data?.nestedObject("display")?.let { parseToolDisplay(it, row.messageId, displayDiagnostics) }
                val clientId = data?.stringValue("clientId")
                val cardId = data?.stringValue("cardId")

                // The envelope item id goes in as buildItemPayload's stableId argument, which only
                // artifact payloads use.
                val payloadParsed = buildItemPayload(row, data, type, itemId)
                    ?: return RowMapResult(
                        diagnostics = listOf("history_item_drop unsupported_type=${type ?: "-"}"),
                        consumedOffset = offset,
                    )

                // The completed shape is set only when the type-specific completeness test in
                // resolveCompletedType passes.
                val authoritativeSnapshotShape = resolveCompletedType(method, type, row, data)

                RowMapResult(
                    event = LandeMexSessionEvent.ItemCompleted(
                        sessionId = sessionId,
                        questionId = questionId,
                        requestId = requestId,
                        turnId = turnId,
                        stableId = stableId,
                        itemId = itemId,
                        clientId = clientId,
                        cardId = cardId,
                        method = method,
                        type = type,
                        display = display,
                        content = payloadParsed,
                        authoritativeSnapshotShape = authoritativeSnapshotShape,
                        displayOrderKey = index,
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                    ),
                    diagnostics = displayDiagnostics,
                )
            }

            "altavik/turn/context" -> {
                // For turn context, the payload turn id is preferred over the question id (see the
                // turnId selection above).
                if (turnId == null) {
                    return RowMapResult(
                        diagnostics = listOf("history_row_drop missing_turn_context row=${row.messageId}"),
                    )
                }

                // The question id falls back to the turn id only inside the context object. The
                // event itself keeps the row's question id, which may be null.
                val resolvedQuestionId = questionId ?: turnId
                // The model is llm_name, then model, each ignored when blank. The header summary
                // is header_str, else a JSON summary of the whole data object.
                val context = LandeMexTurnContext(
                    turnId = turnId,
                    questionId = resolvedQuestionId,
                    requestId = requestId,
                    model = data?.textValue("llm_name")?.takeIf { it.isNotBlank() }
                        ?: data?.textValue("model")?.takeIf { it.isNotBlank() },
                    projectHeaderSummary = data?.textValue("header_str") ?: jsonSummary(data, "data"),
                )
                // The project header title defaults to an empty string, and its cardId is the row
                // message id when that is not blank.
                RowMapResult(
                    event = LandeMexSessionEvent.TurnContextReceived(
                        sessionId = sessionId,
                        questionId = questionId,
                        requestId = requestId,
                        turnId = turnId,
                        context = context,
                        projectHeader = LandeMexProjectHeader(
                            title = data?.textValue("header_str") ?: "",
                            avatarUrl = data?.textValue("header_avatar")?.takeIf { it.isNotBlank() },
                            cardId = row.messageId.takeIf { it.isNotBlank() },
                            orderKey = index,
                            source = EventSource.History,
                        ),
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                    ),
                )
            }

            "altavik/item/snapshot" -> {
                // Either the row card type or data.type/card_type marks an email draft, and both
                // spellings in the set are accepted.
                val emailDraftCardTypes = setOf("altavik_email_draft", "emailDraft")
                val mappedItemType = data?.firstStringValue("type", "card_type")
                if (
                    row.cardType in emailDraftCardTypes ||
                    mappedItemType in emailDraftCardTypes
                ) {
                    mapEmailDraftRow(
                        sessionId = sessionId,
                        row = row,
                        method = method,
                        landeMex = landeMex,
                        data = data,
                        offset = offset,
                        index = index,
                    )
                } else {
                    // Any other snapshot goes to mapItemSnapshot, which accepts only assistant
                    // agentMessage snapshots.
                    mapItemSnapshot(sessionId, row, method, landeMex, data, offset)
                }
            }

            "altavik/billing/limitReached" ->
                mapBillingLimit(
                    sessionId,
                    row,
                    data,
                    offset,
                )

            "error" ->
                mapSoftInterceptRow(
                    sessionId,
                    row,
                    method,
                    data,
                    offset,
                )

            "thread/goal/cleared" -> {
                // The revision is optional here, unlike on goal status cards. The thread id, or the
                // session id when it is missing, goes into the second GoalEvent.Cleared argument.
                val resolvedThreadId = row.threadId?.takeIf { it.isNotBlank() } ?: sessionId
                val revision = data?.longValue("revision")
                val change = GoalEvent.Cleared(
                    sessionId,
                    resolvedThreadId,
                    revision,
                )
                RowMapResult(
                    event = LandeMexSessionEvent.GoalChanged(
                        sessionId = sessionId,
                        questionId = questionId,
                        requestId = requestId,
                        change = change,
                        method = method,
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                    ),
                )
            }

            "item/altavik/emit" -> {
                val resolvedTurnId = turnId
                if (resolvedTurnId == null) {
                    return RowMapResult(
                        diagnostics = listOf("history_row_drop missing_emit_turn row=${row.messageId}"),
                    )
                }
                // skill_suggestion is handled in the else branch. Among other card types only
                // recommend_follow_up is supported, and the rest are dropped with their offset
                // consumed.
                if (row.cardType != "skill_suggestion") {
                    if (row.cardType == "recommend_follow_up") {
                        // The follow-up card id comes from metadata.metadata.upstream_card_id, not
                        // from the row's message id.
                        val upstreamCardId = row.metadata
                            ?.nestedObject("metadata")
                            ?.stringValue("upstream_card_id") ?: return RowMapResult(
                                diagnostics = listOf("history_follow_up_drop missing_upstream_card_identity"),
                            )

                        // A null data object or a null result from followUpQueries drops the row
                        // without consuming the offset. Only each query's text is kept.
                        val queries = data?.let { followUpQueries(it) } ?: return RowMapResult(
                            diagnostics = listOf("history_follow_up_drop invalid_queries"),
                        )

                        RowMapResult(
                            event = LandeMexSessionEvent.PostRunProjectionReceived(
                                sessionId = sessionId,
                                questionId = questionId,
                                requestId = requestId,
                                projection = SuggestionCard.RecommendFollowUp(
                                    sessionId = sessionId,
                                    turnId = resolvedTurnId,
                                    cardId = upstreamCardId,
                                    queries = queries.map { it.text },
                                ),
                                method = method,
                                source = EventSource.History,
                                offset = offset,
                                deliveryScope = DeliveryScope.Session,
                                deliveryReplayable = true,
                            ),
                        )
                    } else {
                        RowMapResult(
                            diagnostics = listOf("history_emit_drop unsupported_card_type=${row.cardType}"),
                            consumedOffset = offset,
                        )
                    }
                } else {
                    // A skill suggestion's card id is the row's own message id, and the upstream
                    // id is kept separately as upstreamCardId.
                    val messageId = row.messageId.takeIf(String::isNotBlank)
                        ?: return RowMapResult(
                            diagnostics = listOf("history_skill_suggestion_drop missing_card_identity"),
                        )
                    val upstreamCardId = row.metadata
                        ?.nestedObject("metadata")
                        ?.stringValue("upstream_card_id") ?: return RowMapResult(
                            diagnostics = listOf("history_skill_suggestion_drop missing_upstream_card_identity"),
                        )

                    if (data == null) {
                        return RowMapResult(
                            diagnostics = listOf("history_skill_suggestion_drop missing_data"),
                        )
                    }

                    // operate_status is read from the top level of the row metadata and narrowed
                    // with toInt.
                    val operateStatus = row.metadata
                        .longValue("operate_status")
                        ?.toInt() ?: return RowMapResult(
                            diagnostics = listOf("history_skill_suggestion_drop missing_operate_status"),
                        )

                    // The question id inside the projection falls back to the turn id, while the
                    // event keeps the row's possibly null question id.
                    val resolvedQuestionId = questionId ?: resolvedTurnId

                    // Each required text field returns early from inside the constructor
                    // arguments, so evaluation stops at the first missing field, in the order
                    // title, description, action_query, skill_name, target_skill_name, kind. No
                    // partial projection is built.
                    RowMapResult(
                        event = LandeMexSessionEvent.PostRunProjectionReceived(
                            sessionId = sessionId,
                            questionId = questionId,
                            requestId = requestId,
                            projection = SuggestionCard.SkillSuggestion(
                                sessionId = sessionId,
                                turnId = resolvedTurnId,
                                cardId = messageId,
                                questionId = resolvedQuestionId,
                                requestId = requestId,
                                title = data.textValue("title") ?: return RowMapResult(
                                    diagnostics = listOf("history_skill_suggestion_drop missing_title"),
                                ),
                                description = data.textValue(
                                    "description",
                                ) ?: return RowMapResult(
                                    diagnostics = listOf("history_skill_suggestion_drop missing_description"),
                                ),
                                actionQuery = data.textValue(
                                    "action_query",
                                ) ?: return RowMapResult(
                                    diagnostics = listOf("history_skill_suggestion_drop missing_action_query"),
                                ),
                                skillName = data.textValue(
                                    "skill_name",
                                ) ?: return RowMapResult(
                                    diagnostics = listOf("history_skill_suggestion_drop missing_skill_name"),
                                ),
                                targetSkillName = data.textValue(
                                    "target_skill_name",
                                ) ?: return RowMapResult(
                                    diagnostics = listOf("history_skill_suggestion_drop missing_target_skill_name"),
                                ),
                                kind = data.textValue(
                                    "kind",
                                ) ?: return RowMapResult(
                                    diagnostics = listOf("history_skill_suggestion_drop missing_kind"),
                                ),
                                operateStatus = operateStatus,
                                method = method,
                                upstreamCardId = upstreamCardId,
                            ),
                            method = method,
                            source = EventSource.History,
                            offset = offset,
                            deliveryScope = DeliveryScope.Session,
                            deliveryReplayable = true,
                        ),
                    )
                }
            }

            "altavik/interactiveWidget/created" ->
                mapInteractiveWidgetRow(
                    sessionId = sessionId,
                    row = row,
                    method = method,
                    landeMex = landeMex,
                    data = data,
                    offset = offset,
                    index = index,
                )

            "turn/completed" -> {
                if (turnId == null) {
                    return RowMapResult(
                        diagnostics = listOf("history_row_drop missing_turn_completed row=${row.messageId}"),
                    )
                }

                // A soft intercept signal found in the turn/completed data replaces the
                // TurnCompleted event. The card id falls back to the message id, and a matching
                // history item is attached so that mapPage merges it with mergeRefs after a clean
                // reduction.
                softInterceptSignalParser.parseSoftIntercept(data, "turn/completed")?.let { signal ->
                    val cardId = signal.cardId
                        ?: row.messageId.takeIf { it.isNotBlank() }

                    val event = LandeMexSessionEvent.SoftInterceptReached(
                        sessionId = sessionId,
                        questionId = questionId,
                        requestId = requestId,
                        turnId = turnId,
                        cardId = cardId,
                        method = signal.method,
                        reason = signal.reason,
                        message = signal.message,
                        codexErrorInfo = signal.codexErrorInfo,
                        willRetry = signal.willRetry,
                        softInterceptInfo = signal.softInterceptInfo,
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                    )
                    RowMapResult(
                        event = event,
                        historyItems = listOf(softInterceptHistoryItem(event)),
                    )
                } ?: RowMapResult(
                    event = LandeMexSessionEvent.TurnCompleted(
                        sessionId = sessionId,
                        questionId = questionId,
                        requestId = requestId,
                        turnId = turnId,
                        status = resolveTurnStatus(row, data),
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                    ),
                )
            }

            else -> RowMapResult(
                diagnostics = listOf("history_row_drop unknown_method=$method cardType=${row.cardType} row=${row.messageId}"),
            )
        }
    }

    /**
     * Only assistant agentMessage snapshots are accepted: role and card type must both be
     * "assistant", data.type must be "agentMessage", and an offset is required. These shape
     * failures do not consume the offset. Failures on turn id, item id, content or contract after
     * that point do consume it.
     */
    fun mapItemSnapshot(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String,
        landeMex: JsonObject?,
        data: JsonObject?,
        offset: Long?,
    ): RowMapResult {
        val type = data?.stringValue("type")
        if (row.role != "assistant" || row.cardType != "assistant" || type != "agentMessage") {
            return RowMapResult(
                diagnostics = listOf(
                    "history_row_drop unsupported_snapshot_shape cardType=${row.cardType} type=${type ?: "-"} row=${row.messageId}",
                ),
            )
        }
        if (offset == null) {
            return RowMapResult(
                diagnostics = listOf("history_row_drop unsupported_snapshot_missing_offset row=${row.messageId}"),
            )
        }

        val questionId = row.questionId.takeIf { it.isNotBlank() }
        val requestId = row.requestId.takeIf { it.isNotBlank() }
        val turnId = questionId
            ?: data?.stringValue("turnId")
            ?: return RowMapResult(
                diagnostics = listOf("history_item_snapshot_drop missing_turn_id row=${row.messageId}"),
                consumedOffset = offset,
            )
        // As in mapTurnRow, a mismatch between the question id and data.turnId is only reported,
        // and the question id is kept.
        val rowDiagnostics =
            if (questionId != null && data?.stringValue("turnId") != null && questionId != data.stringValue("turnId")) {
                listOf("turn_id_identity_conflict")
            } else {
                emptyList()
            }
        // The row item id and the payload item id must agree when both exist, and either one alone
        // is enough. Example: item_id "a" with no data.id gives itemId "a", while item_id "a" with
        // data.id "b" drops the row.
        val rowItemId = landeMex.stringValue("item_id")
        val payloadItemId = data?.stringValue("id")
        if (rowItemId != null && payloadItemId != null && rowItemId != payloadItemId) {
            return RowMapResult(
                diagnostics = listOf("history_item_snapshot_drop item_id_mismatch row=${row.messageId}"),
                consumedOffset = offset,
            )
        }
        val itemId = rowItemId ?: payloadItemId
            ?: return RowMapResult(
                diagnostics = listOf("history_item_snapshot_drop missing_item_id row=${row.messageId}"),
                consumedOffset = offset,
            )
        // The snapshot text must be plain string content. Any other content drops the row.
        val content = row.content.stringContent()
            ?: return RowMapResult(
                diagnostics = listOf("history_item_snapshot_drop missing_string_content row=${row.messageId}"),
                consumedOffset = offset,
            )

        // The event kind is given explicitly, so the contract is resolved for the history snapshot
        // shape rather than a live event.
        val contract = CodeEventMapper.resolveFamilyEvent(
            family = ItemFamily.AgentMessage,
            label = type,
            method = method,
            eventKind = EventKind.HistoryItemSnapshotAgentMessage,
        )
        if (contract !is Outcome.Render) {
            return RowMapResult(
                diagnostics = listOf("history_item_snapshot_drop unsupported_contract row=${row.messageId}"),
                consumedOffset = offset,
            )
        }

        return RowMapResult(
            event = LandeMexSessionEvent.ItemSnapshot(
                sessionId = sessionId,
                questionId = questionId,
                requestId = requestId,
                turnId = turnId,
                stableId = CodeEventMapper.buildCardId(turnId, contract.canonicalCardType, itemId),
                itemId = itemId,
                method = method,
                type = type,
                content = ThreadItem.AgentMessage(text = content),
                authoritativeSnapshotShape = EventKind.HistoryItemSnapshotAgentMessage,
                source = EventSource.History,
                offset = offset,
                deliveryScope = DeliveryScope.Session,
                deliveryReplayable = true,
            ),
            diagnostics = rowDiagnostics,
        )
    }

    /**
     * This is stricter than the role-based user path. It needs role and card type "user", a
     * non-blank question id used as the turn id, an envelope item_id, a data.clientId equal to
     * data.id, and typed text in the first content entry. None of its drops set consumedOffset.
     */
    fun mapUserMessageRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String,
        landeMex: JsonObject?,
        item: JsonObject?,
        data: JsonObject?,
        offset: Long?,
        index: Long,
    ): RowMapResult {
        if (row.role != "user" || row.cardType != "user") {
            return RowMapResult(
                diagnostics = listOf("history_user_message_drop invalid_user_shape row=${row.messageId}"),
            )
        }
        val turnId = row.questionId.takeIf(String::isNotBlank)
            ?: return RowMapResult(
                diagnostics = listOf("history_user_message_drop missing_turn_id row=${row.messageId}"),
            )
        val requestId = row.requestId.takeIf(String::isNotBlank)
        val itemId = landeMex.stringValue("item_id")
            ?: return RowMapResult(
                diagnostics = listOf("history_user_message_drop missing_item_id row=${row.messageId}"),
            )

        val clientId = data?.stringValue("clientId")
            ?: return RowMapResult(
                diagnostics = listOf("history_user_message_drop missing_client_id row=${row.messageId}"),
            )
        val payloadId = data.stringValue("id")
            ?: return RowMapResult(
                diagnostics = listOf("history_user_message_drop missing_data_id row=${row.messageId}"),
            )
        // Example: clientId "c9" with id "c9" passes, while id "c10" drops the row as
        // id_client_mismatch.
        if (payloadId != clientId) {
            return RowMapResult(
                diagnostics = listOf("history_user_message_drop id_client_mismatch row=${row.messageId}"),
            )
        }

        val text = extractTypedText(data)
            ?: return RowMapResult(
                diagnostics = listOf("history_user_message_drop missing_typed_text row=${row.messageId}"),
            )

        // TurnSubmission.parse validates the turn and client id pair. Its accepted identity
        // supplies the stable id (userMessageKey) and the clientId recorded on the event.
        return when (val identity = TurnSubmission.parse(turnId = turnId, submittedUserMessageId = clientId)) {
            is ReviewDecision.Accepted -> {
                val submission = identity.identity
                // Raw string content that differs from the typed text is reported, but the typed
                // text is the one kept.
                val rowDiagnostics = buildList {
                    val rawText = row.content.stringContent()
                    if (rawText != null && rawText != text) {
                        add("history_user_message_text_mismatch row=${row.messageId}")
                    }
                }
                val displayDiagnostics = mutableListOf<String>()
                val userDisplay = data.nestedObject("display")?.let { parseToolDisplay(it, row.messageId, displayDiagnostics) }
                val displayFacts = parseUserMessageDisplayFacts(item, text)
                // A resubmit input is built only when the row has a request id.
                val submitInput = if (requestId != null) {
                    buildSubmitInput(item, data, text, displayFacts)
                } else {
                    null
                }
                // Diagnostics appear twice: as a set on the event and as a list on the row result.
                RowMapResult(
                    event = LandeMexSessionEvent.ItemCompleted(
                        sessionId = sessionId,
                        questionId = turnId,
                        requestId = requestId,
                        turnId = turnId,
                        stableId = submission.userMessageKey,
                        itemId = itemId,
                        clientId = submission.submittedUserMessageId,
                        cardId = data.stringValue("cardId"),
                        method = method,
                        type = "userMessage",
                        display = userDisplay,
                        content = ThreadItem.UserMessage(
                            text = text,
                            contentSummary = data.stringValue("summary"),
                            displayFacts = displayFacts,
                            resubmitInput = submitInput,
                        ),
                        authoritativeSnapshotShape = EventKind.HistoryUserMessageSubmissionExact,
                        displayOrderKey = index,
                        source = EventSource.History,
                        offset = offset,
                        deliveryScope = DeliveryScope.Session,
                        deliveryReplayable = true,
                        diagnostics = (rowDiagnostics + displayDiagnostics).toSet(),
                    ),
                    diagnostics = rowDiagnostics + displayDiagnostics,
                )
            }

            is ReviewDecision.Rejected ->
                RowMapResult(
                    diagnostics = listOf("history_user_message_drop identity_rejected=${identity.reason} row=${row.messageId}"),
                )
        }
    }

    /**
     * A data object is required. The turn id is the question id, then data turnId or turn_id. The
     * row message id serves as both stable id and card id, and the item id is optional. Every drop
     * in this function consumes the offset.
     */
    fun mapEmailDraftRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String,
        landeMex: JsonObject?,
        data: JsonObject?,
        offset: Long?,
        index: Long,
    ): RowMapResult {
        val draftState = data ?: return RowMapResult(
            diagnostics = listOf("history_email_draft_drop missing_data row=${row.messageId}"),
            consumedOffset = offset,
        )
        val turnId = row.questionId.takeIf(String::isNotBlank)
            ?: draftState.firstStringValue("turnId", "turn_id")
            ?: return RowMapResult(
                diagnostics = listOf("history_email_draft_drop missing_turn_id row=${row.messageId}"),
                consumedOffset = offset,
            )
        // The item id is the draft's id or item_id, otherwise the envelope's item_id or itemId. It
        // may remain null.
        val itemId = draftState.firstStringValue("id", "item_id") ?: landeMex.firstStringValue("item_id", "itemId")
        val stableId = row.messageId.takeIf(String::isNotBlank)
            ?: return RowMapResult(
                diagnostics = listOf("history_email_draft_drop missing_card_id"),
                consumedOffset = offset,
            )
        val contract = CodeEventMapper.resolveFamilyEvent(
            family = ItemFamily.EmailDraft,
            label = draftState.firstStringValue("type", "card_type") ?: row.cardType,
            method = method,
            eventKind = EventKind.ItemSnapshotEmailDraft,
        )
        if (contract !is Outcome.Render) {
            return RowMapResult(
                diagnostics = listOf("history_email_draft_drop unsupported_contract row=${row.messageId}"),
                consumedOffset = offset,
            )
        }

        // Operate status is only meaningful in 0..3.
        val cardMetadataStatus = row.metadata
            ?.firstLongValue("operate_status", "operateStatus")
            ?.toInt()
            ?.takeIf { it in 0..3 }
        val topLevelStatus = draftState.firstLongValue("operate_status", "operateStatus")
            ?.toInt()
            ?.takeIf { it in 0..3 }
        // When both sources give in-range statuses that differ, the card metadata wins and a
        // conflict is noted. Example: metadata 2 and data 1 give status 2 plus a diagnostic.
        // Metadata 5 is out of range and ignored, so data 1 gives 1. Neither present gives 0.
        val rowDiagnostics = buildList {
            if (
                cardMetadataStatus != null &&
                topLevelStatus != null &&
                cardMetadataStatus != topLevelStatus
            ) {
                add("history_email_draft_operate_status_conflict row=${row.messageId}")
            }
        }
        val status = cardMetadataStatus
            ?: topLevelStatus
            ?: 0
        // Many fields accept both snake_case and camelCase keys through the first*Value helpers.
        // The revision is read from the row metadata, not from the draft data, and the boolean
        // flags default to false.
        val content = ThreadItem.EmailDraft(
            cardId = stableId,
            providerDraftId = draftState.firstStringValue("draft_id", "draftId"),
            connector = draftState.stringValue("connector"),
            status = draftState.stringValue("status"),
            tool = draftState.firstStringValue("tool"),
            providerThreadId = draftState.firstStringValue("thread_id", "threadId", "email_thread_id", "provider_thread_id"),
            messageId = draftState.firstStringValue("message_id", "messageId"),
            gmailMessageId = draftState.firstStringValue("gmail_message_id", "gmailMessageId"),
            sessionId = draftState.firstStringValue("session_id", "sessionId"),
            sourceToolCallId = draftState.firstStringValue("source_tool_call_id", "sourceToolCallId"),
            to = draftState.stringList("to"),
            cc = draftState.stringList("cc"),
            bcc = draftState.stringList("bcc"),
            subject = draftState.firstTextValue("subject"),
            bodyText = draftState.firstTextValue("body_text", "bodyText", "body"),
            bodyPreview = draftState.firstTextValue("body_preview", "bodyPreview"),
            bodyTruncated = draftState.firstBooleanValue("body_truncated", "bodyTruncated") ?: false,
            requiresUserConfirmation = draftState.firstBooleanValue("requires_user_confirmation", "requiresUserConfirmation") ?: false,
            operateStatus = status,
            sentStatus = draftState.firstStringValue("sent_status", "sentStatus"),
            revision = row.metadata?.firstLongValue("email_draft_revision"),
        )
        return RowMapResult(
            event = LandeMexSessionEvent.ItemSnapshot(
                sessionId = sessionId,
                questionId = row.questionId.takeIf { it.isNotBlank() },
                requestId = row.requestId.takeIf { it.isNotBlank() },
                turnId = turnId,
                stableId = stableId,
                itemId = itemId,
                method = method,
                type = "emailDraft",
                content = content,
                authoritativeSnapshotShape = EventKind.ItemSnapshotEmailDraft,
                source = EventSource.History,
                offset = offset,
                deliveryScope = DeliveryScope.Session,
                deliveryReplayable = true,
                displayOrderKey = index,
                cardId = stableId,
            ),
            diagnostics = rowDiagnostics,
        )
    }

    /**
     * The card type must be interactive_widget, mirroring the check before mapItemMethod's switch.
     * Unlike the other mappers, the payload turn id wins over the row question id. The item id
     * comes from the payload, then the envelope. Every drop here consumes the offset.
     */
    fun mapInteractiveWidgetRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String,
        landeMex: JsonObject?,
        data: JsonObject?,
        offset: Long?,
        index: Long,
    ): RowMapResult {
        if (row.cardType != "interactive_widget") {
            return RowMapResult(
                diagnostics = listOf("history_interactive_widget_drop method_card_type_conflict row=${row.messageId}"),
                consumedOffset = offset,
            )
        }
        val widgetPayload = data ?: return RowMapResult(
            diagnostics = listOf("history_interactive_widget_drop missing_data row=${row.messageId}"),
            consumedOffset = offset,
        )
        val questionId = row.questionId.takeIf(String::isNotBlank)
        val turnId = widgetPayload.firstStringValue("turnId", "turn_id") ?: questionId
            ?: return RowMapResult(
                diagnostics = listOf("history_interactive_widget_drop missing_turn_id row=${row.messageId}"),
                consumedOffset = offset,
            )
        val itemId = widgetPayload.firstStringValue("itemId", "item_id")
            ?: landeMex.firstStringValue("item_id", "itemId")
            ?: return RowMapResult(
                diagnostics = listOf("history_interactive_widget_drop missing_item_id row=${row.messageId}"),
                consumedOffset = offset,
            )
        val contract = CodeEventMapper.resolveFamilyEvent(
            family = ItemFamily.InteractiveWidget,
            label = "interactive_widget",
            method = method,
        )
        if (contract !is Outcome.Render) {
            return RowMapResult(
                diagnostics = listOf("history_interactive_widget_drop unsupported_contract row=${row.messageId}"),
                consumedOffset = offset,
            )
        }

        val rowDiagnostics = mutableListOf<String>()

        // Absent and Invalid both yield an empty list, but only Present sets
        // loadingMessagesPresent. Invalid adds a diagnostic without dropping the row.
        val loadingField = widgetPayload.parseStringList("loadingMessages", "loading_messages")
        val loadingMessagesPresent = loadingField is StringListField.Present
        val loadingMessages = when (loadingField) {
            is StringListField.Present -> loadingField.values
            StringListField.Absent -> emptyList()
            StringListField.Invalid -> {
                rowDiagnostics += "history_interactive_widget_drop invalid_loading_messages row=${row.messageId}"
                emptyList()
            }
        }
        // A key that is present but blank, not text, or rejected by normalizeUrl yields a null URL
        // and a diagnostic. interactiveLinkUrlPresent still reports the key as present.
        val interactiveLinkUrlField = widgetPayload.firstPresentKey(
            "interactiveLinkUrl",
            "interactive_link_url",
        )
        val interactiveLinkUrl = interactiveLinkUrlField
            ?.let { field -> widgetPayload.textValue(field)?.trim()?.takeIf(String::isNotEmpty) }
            ?.let { normalizeUrl(it) }
        if (interactiveLinkUrlField != null && interactiveLinkUrl == null) {
            rowDiagnostics += "history_interactive_widget_drop invalid_interactive_link_url row=${row.messageId}"
        }
        // The card id is the payload cardId or card_id, else the row message id when that is not
        // blank.
        val cardId = widgetPayload.firstStringValue("cardId", "card_id")
            ?: row.messageId.takeIf(String::isNotBlank)
        val requestId = row.requestId.takeIf(String::isNotBlank)
        // The widget stable id is derived from turn and item id through its own helper, not
        // through CodeEventMapper.buildStableId.
        val stableId = interactiveWidgetKey(turnId, itemId)
        // The session and thread ids each fall back from the payload to the row and then to the
        // mapper's sessionId, so neither ends up null.
        val widgetContent = ThreadItem.InteractiveWidget(
            sessionId = widgetPayload.firstStringValue("sessionId", "session_id")
                ?: row.sessionId.takeIf(String::isNotBlank)
                ?: sessionId,
            threadId = widgetPayload.firstStringValue("threadId", "thread_id")
                ?: row.threadId?.takeIf(String::isNotBlank)
                ?: sessionId,
            turnId = turnId,
            itemId = itemId,
            cardId = cardId,
            widgetId = widgetPayload.firstStringValue("widgetId", "widget_id"),
            title = widgetPayload.textValue("title"),
            widgetType = widgetPayload.firstStringValue("widgetType", "widget_type"),
            persistChoice = widgetPayload.firstBooleanValue("persistChoice", "persist_choice"),
            state = widgetPayload.stringValue("state"),
            readonly = widgetPayload.booleanValue("readonly"),
            loadingMessages = loadingMessages,
            interactiveLinkUrl = interactiveLinkUrl,
            mode = widgetPayload.longValue("mode"),
        )
        return RowMapResult(
            event = LandeMexSessionEvent.InteractiveWidgetCreated(
                sessionId = sessionId,
                questionId = questionId,
                requestId = requestId,
                turnId = turnId,
                stableId = stableId,
                itemId = itemId,
                cardId = cardId,
                method = method,
                type = contract.canonicalCardType,
                content = widgetContent,
                loadingMessagesPresent = loadingMessagesPresent,
                interactiveLinkUrlPresent = interactiveLinkUrlField != null,
                displayOrderKey = index,
                source = EventSource.History,
                offset = offset,
                deliveryScope = DeliveryScope.Session,
                deliveryReplayable = true,
                diagnostics = rowDiagnostics.toSet(),
            ),
            diagnostics = rowDiagnostics,
        )
    }

    /**
     * The question id doubles as the turn id. The card type, when not blank, is passed to the
     * parser along with the method. A missing question id or the absence of a signal drops the row
     * without consuming the offset. A found signal also yields a history item for mergeRefs.
     */
    fun mapSoftInterceptRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        method: String,
        data: JsonObject?,
        offset: Long?,
    ): RowMapResult {
        val questionId = row.questionId.takeIf { it.isNotBlank() }
            ?: return RowMapResult(
                diagnostics = listOf("history_soft_intercept_drop missing_turn_id row=${row.messageId}"),
            )
        val signal = softInterceptSignalParser.parseSoftIntercept(
            data,
            method,
            row.cardType.takeIf { it.isNotBlank() },
        ) ?: return RowMapResult(
            diagnostics = listOf("history_soft_intercept_drop no_exact_signal row=${row.messageId}"),
        )
        val event = LandeMexSessionEvent.SoftInterceptReached(
            sessionId = sessionId,
            questionId = questionId,
            requestId = row.requestId.takeIf { it.isNotBlank() },
            turnId = questionId,
            cardId = signal.cardId ?: row.messageId.takeIf { it.isNotBlank() },
            method = signal.method,
            reason = signal.reason,
            message = signal.message,
            codexErrorInfo = signal.codexErrorInfo,
            willRetry = signal.willRetry,
            softInterceptInfo = signal.softInterceptInfo,
            source = EventSource.History,
            offset = offset,
            deliveryScope = DeliveryScope.Session,
            deliveryReplayable = true,
        )
        return RowMapResult(
            event = event,
            historyItems = listOf(softInterceptHistoryItem(event)),
        )
    }

    /**
     * recoverable is always null on billing events built here. billingPayload combines the row
     * metadata with data, and the reason falls back to the card type. A missing question id drops
     * the row without a consumed offset.
     */
    fun mapBillingLimit(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        data: JsonObject?,
        offset: Long?,
    ): RowMapResult {
        val questionId = row.questionId.takeIf { it.isNotBlank() }
            ?: return RowMapResult(diagnostics = listOf("history_billing_drop missing_turn_id row=${row.messageId}"))
        val billingData = billingPayload(row.metadata, data)
        val event = LandeMexSessionEvent.BillingLimitReached(
            sessionId = sessionId,
            questionId = questionId,
            requestId = row.requestId.takeIf { it.isNotBlank() },
            turnId = questionId,
            reason = billingData?.stringValue("reason") ?: row.cardType.takeIf { it.isNotBlank() },
            recoverable = null,
            cardId = row.messageId.takeIf { it.isNotBlank() },
            stateSummary = jsonSummary(billingData, "state"),
            rechargeEligible = billingData.rechargeEnabled(),
            billingStatus = billingData.billingStatus(),
            source = EventSource.History,
            offset = offset,
            deliveryScope = DeliveryScope.Session,
            deliveryReplayable = true,
        )
        return RowMapResult(event = event)
    }

    /**
     * Returns null both when the row is not a use_tool web search and when it is a valid one.
     * Reasons are checked in order, so a row with neither query nor results reports missing_query.
     */
    fun checkWebSearchItem(
        row: LandeMexHistoryMessageRow,
        data: JsonObject?,
        type: String?,
        stableId: String,
        offset: Long?,
    ): RowMapResult? {
        if (row.cardType != "use_tool" || type != "webSearch") {
            return null
        }
        val reason = when {
            data == null -> "missing_data"
            data.stringValue("query") == null -> "missing_query"
            !data.containsKey("results") -> "missing_results"
            !data.hasNullOrArray("results") -> "invalid_results"
            else -> return null
        }
        return RowMapResult(
            diagnostics = listOf(
                "history_item_dropped type=webSearch itemId=$stableId offset=${offset ?: "-"} reason=$reason row=${row.messageId}",
            ),
            consumedOffset = offset,
        )
    }

    /**
     * The method recorded in the log prefers the native envelope, then metadata.message.
     */
    fun reportHistoryRow(
        sessionId: String,
        row: LandeMexHistoryMessageRow,
        offset: Long?,
        phase: String,
    ) {
        val landeMex = row.metadata?.nestedObject("_code_native")
        LandeMexFilterLogger.log(
            LandeMexFilterDiagnostic(
                stage = CacheOrigin.HistoryAdapter,
                reasonCode = Token.create("history_row_$phase"),
                fieldPaths = listOf("history_row"),
                expected = "admitted_history_row",
                lifecycle = phase,
                method = landeMex?.stringValue("method")
                    ?: row.metadata
                        ?.nestedObject("message")
                        ?.stringValue("method"),
                cardType = row.cardType.takeIf { it.isNotBlank() },
                source = "history",
                sessionId = sessionId,
                turnId = row.questionId.takeIf { it.isNotBlank() },
                itemId = landeMex?.stringValue("item_id"),
                offset = offset,
            ),
        )
    }

    /**
     * Each short key falls back to its file_ counterpart, and each file_ field falls back to the
     * short value. Example: {file_id: "f1", name: "a.png"} gives id and fileId "f1", and name and
     * fileName "a.png". With neither id nor file_id the attachment is null.
     */
    fun parseInputAttachment(source: JsonObject): LandeMexInputAttachment? {
        val id = source.stringValue("id") ?: source.stringValue("file_id") ?: return null
        val name = source.stringValue("name") ?: source.stringValue("file_name")
        val type = source.stringValue("type") ?: source.stringValue("file_type")
        val url = source.stringValue("url") ?: source.stringValue("file_url")
        return LandeMexInputAttachment(
            id = id,
            fileId = source.stringValue("file_id") ?: id,
            name = name,
            fileName = source.stringValue("file_name") ?: name,
            type = type,
            fileType = source.stringValue("file_type") ?: type,
            refType = source.stringValue("ref_type"),
            displayCount = source.stringValue("display_count"),
            url = url,
            fileUrl = source.stringValue("file_url") ?: url,
            previewUrl = source.stringValue("preview_url"),
            thumbnailUrl = source.stringValue("thumbnail_url"),
            screenUrl = source.stringValue("screen_url"),
        )
    }

    /**
     * Returns null when hasContent finds nothing to show. details accept a single string, while
     * summaryParts require an array. Parse problems go into the caller's diagnostics list rather
     * than failing.
     */
    fun parseToolDisplay(
        source: JsonObject,
        messageId: String,
        diagnostics: MutableList<String>,
    ): LandeMexItemDisplay? {
        val display = LandeMexItemDisplay(
            name = source.stringValue("name"),
            nameFallback = source.stringValue("nameFallback"),
            toolName = source.stringValue("toolName"),
            title = source.stringValue("title"),
            summary = source.stringValue("summary"),
            summaryFallback = source.stringValue("summaryFallback"),
            summaryParts = parseDisplayEntries(source, "summaryParts", messageId, diagnostics),
            details = parseDisplayEntries(source, "details", messageId, diagnostics, scalarDetails = true),
            toolType = source.stringValue("toolType"),
        )
        return display.takeIf(LandeMexItemDisplay::hasContent)
    }

    /**
     * A missing field returns an empty list silently. A non-array value adds one diagnostic. Each
     * non-object element adds an indexed diagnostic, such as invalid_details[2], and is skipped.
     * Entries without display text are skipped without a diagnostic.
     */
    fun parseDisplayEntries(
        source: JsonObject,
        field: String,
        messageId: String,
        diagnostics: MutableList<String>,
        scalarDetails: Boolean = false,
    ): List<LandeMexDisplayTextEntry> {
        val value = source[field] ?: return emptyList()
        // Details may also arrive as a single string instead of an array of entries.
        if (scalarDetails && value is JsonPrimitive && value.isString) {
            return value.contentOrNull
                ?.takeIf(String::isNotBlank)
                ?.let { listOf(LandeMexDisplayTextEntry(text = it)) }
                ?: emptyList()
        }
        val array = value as? JsonArray ?: run {
            diagnostics += "history_display_drop invalid_$field row=$messageId"
            return emptyList()
        }

        return array.mapIndexedNotNull { index, element ->
            val item = element as? JsonObject
            if (item == null) {
                diagnostics += "history_display_drop invalid_$field[$index] row=$messageId"
                return@mapIndexedNotNull null
            }

            LandeMexDisplayTextEntry(
                text = item.stringValue("text"),
                label = item.stringValue("label"),
                fallback = item.stringValue("fallback"),
            ).takeIf { it.hasDisplayText() }
        }
    }

    /**
     * Because readInt accepts only numeric primitives, template "1" given as a string does not
     * match. The fact is dropped when the template has no non-blank name or file_name.
     */
    fun parseTemplateDisplayFact(source: JsonObject): LandeMexUserTemplateDisplayFact? {
        val objects = source["objects"] as? JsonArray ?: return null
        // The template object is the first one flagged template=1 that carries an id or file id.
        val template = objects.firstOrNull { element ->
            val candidate = element as? JsonObject ?: return@firstOrNull false
            if (readInt(candidate, "template") != 1) return@firstOrNull false
            !candidate.stringValue("id").isNullOrBlank() || !candidate.stringValue("file_id").isNullOrBlank()
        } as? JsonObject ?: return null

        val id = template.stringValue("id") ?: template.stringValue("file_id") ?: return null
        val templateType = readInt(template, "template_type")
        val name = template.stringValue("name") ?: template.stringValue("file_name")
        val fileType = template.stringValue("file_type") ?: template.stringValue("type")
        // The URL falls back to the content field. The cover tries template_first_image, then
        // cover, then image_list.first_image.
        val url = template.stringValue("url") ?: template.stringValue("content")
        val cover = template.stringValue("template_first_image")
            ?: template.stringValue("cover")
            ?: template.nestedObject("image_list")?.stringValue("first_image")
        val subType = template.stringValue("template_type_l2")
        val fact = LandeMexUserTemplateDisplayFact(id, name, fileType, url, cover, templateType, subType)
        return fact.takeIf { !it.name.isNullOrBlank() }
    }

    /**
     * Only a vote with status 1 counts. opType 1 maps to Liked and 2 to Disliked, and anything
     * else, including a null dto, maps to None.
     */
    fun parseVote(dto: LandeMexHistoryVoteDto?): FeedbackLike {
        if (dto == null) {
            return FeedbackLike.None
        }
        if (dto.status != 1) {
            return FeedbackLike.None
        }
        return when (dto.opType) {
            1 -> FeedbackLike.Liked
            2 -> FeedbackLike.Disliked
            else -> FeedbackLike.None
        }
    }

    fun parseReferenceAttachments(text: String): List<LandeMexInputAttachment> =
        LandeMexReferenceParser.extractPicCommentAttachments(text)

    /**
     * Missing arrays become empty lists, but any present non-array, non-string array element or
     * non-string option value rejects the whole object with null. Example: selected_skill_ids
     * ["a", 1] gives null. selected_options keeps JSON key order.
     */
    fun parseSkillCapabilityOptions(source: JsonObject): LandeMexSkillCapabilityOptions? {
        // Arrays must hold only string primitives; anything else rejects the whole options object.
        fun readStringArray(container: JsonObject, key: String): List<String>? {
            val element = container[key] ?: return emptyList()
            val array = element as? JsonArray ?: return null
            return array.map { item ->
                (item as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull ?: return null
            }
        }

        val selectedOptions = LinkedHashMap<String, String>()
        val options = source.nestedObject("selected_options")
        if (options != null) {
            for ((key, value) in options) {
                val text = (value as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull ?: return null
                selectedOptions[key] = text
            }
        }
        val skillIds = readStringArray(source, "selected_skill_ids") ?: return null
        val skillKeys = readStringArray(source, "selected_skill_keys") ?: return null
        val legacySubOfficeIds = readStringArray(source, "selected_legacy_sub_office_ids") ?: return null
        return LandeMexSkillCapabilityOptions(
            skillIds,
            skillKeys,
            legacySubOfficeIds,
            selectedOptions,
            source.stringValue("effective_skill_id"),
            readInt(source, "mode"),
            source.stringValue("llm_name"),
            source.stringValue("llm_name_for_skill"),
        )
    }

    /**
     * Explicit input_attachments come first, and attachments referenced in the text are appended
     * with mergeAttachments. The template fact is read from the same source object.
     */
    fun parseUserMessageDisplayFacts(
        source: JsonObject?,
        text: String,
    ): LandeMexUserMessageDisplayFacts {
        val attachments = source?.let { parseInputAttachments(it) }
        val mergedAttachments = mergeAttachments(attachments ?: emptyList(), parseReferenceAttachments(text))
        val template = source?.let { parseTemplateDisplayFact(it) }
        return LandeMexUserMessageDisplayFacts(mergedAttachments, template)
    }

    /**
     * Mode 1 selects the smart preference, and mode 2 with a non-blank model selects that agent.
     * Any other mode, or mode 2 without a model, gives no preference. goalMode is data.goalMode,
     * then item.metadata.goal_mode, then item.goal_mode. The parsed skill options go into both the
     * payload and its display facts.
     */
    fun buildSubmitInput(
        item: JsonObject?,
        data: JsonObject,
        text: String,
        displayFacts: LandeMexUserMessageDisplayFacts,
    ): LandeMexSubmitInput {
        val skillOptions = item?.nestedObject("skill_capability_options")?.let { parseSkillCapabilityOptions(it) }
        val objects = (item?.get("objects") as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()
        val mode = data.longValue("mode")?.toInt()
        val model = data.stringValue("model")?.takeIf { it.isNotBlank() }
        val preference = when {
            mode == 1 -> LandeMexTurnModelPreference.smart()
            mode == 2 && model != null -> LandeMexTurnModelPreference.ofAgent(model)
            else -> null
        }
        val metadata = item?.nestedObject("metadata")
        val goalMode = data.booleanValue("goalMode")
            ?: metadata?.booleanValue("goal_mode")
            ?: item?.booleanValue("goal_mode")
        return LandeMexSubmitInput(
            LandeMexCommandInput(text),
            preference,
            LandeMexSubmitPayload(
                inputAttachments = displayFacts.inputAttachments,
                skillCapabilityOptions = skillOptions,
                objects = objects,
                extra = LandeMexSubmitExtra(goalMode),
                displayFacts = displayFacts.copy(skillCapabilityOptions = skillOptions),
            ),
        )
    }

    /**
     * turnId is read from the params object and the counts from tokenUsage.total. A missing
     * tokenUsage or total gives null, while individual missing counts stay null inside the state.
     */
    fun parseTokenUsage(source: JsonObject?): LandeMexTokenUsageState? {
        val usage = source?.nestedObject("tokenUsage") ?: return null
        val total = usage.nestedObject("total") ?: return null
        return LandeMexTokenUsageState(
            turnId = source.stringValue("turnId"),
            inputTokens = total.longValue("inputTokens"),
            outputTokens = total.longValue("outputTokens"),
            totalTokens = total.longValue("totalTokens"),
        )
    }

    /**
     * Non-object elements and attachments without an id are skipped. A missing or non-array field
     * gives an empty list.
     */
    fun parseInputAttachments(source: JsonObject): List<LandeMexInputAttachment> =
        (source["input_attachments"] as? JsonArray)
            ?.mapNotNull { element -> (element as? JsonObject)?.let { parseInputAttachment(it) } }
            ?: emptyList()

    /**
     * Only the first content entry counts. It must have type "text" and non-blank text, so a text
     * entry in second position is ignored.
     */
    fun extractTypedText(data: JsonObject): String? {
        val item = (data["content"] as? JsonArray)?.firstOrNull() as? JsonObject
        if (item == null || item.stringValue("type") != "text") return null
        return item.stringValue("text")?.takeIf(String::isNotBlank)
    }

    /**
     * The text is the first content entry's text, else data.text, else data.content as a string.
     * Unlike extractTypedText, the entry type is not checked and blank text is returned as it is.
     */
    fun extractUserText(data: JsonObject?): String? {
        val first = (data?.get("content") as? JsonArray)?.firstOrNull() as? JsonObject
        first?.stringValue("text")?.let { return it }
        return data?.stringValue("text") ?: data?.stringValue("content")
    }

    /**
     * Example: 3 gives 3, while "3" and 3.5 give null, the latter because toIntOrNull rejects
     * "3.5".
     */
    fun readInt(source: JsonObject, key: String): Int? {
        // Only non-string primitives are read as numbers.
        val primitive = (source[key] as? JsonPrimitive)?.takeIf { !it.isString } ?: return null
        return primitive.contentOrNull?.toIntOrNull()
    }

    /**
     * Explicit attachments are kept unchanged, duplicates included. A referenced attachment is
     * appended only if it has a key and that key has not been seen yet, which also removes
     * duplicates among the references. Example: explicit [f1] and referenced [f1, f2, f2] give
     * [f1, f2].
     */
    fun mergeAttachments(
        attachments: List<LandeMexInputAttachment>,
        referenced: List<LandeMexInputAttachment>,
    ): List<LandeMexInputAttachment> {
        if (referenced.isEmpty()) {
            return attachments
        }
        val seenKeys = LinkedHashSet<String>()
        for (attachment in attachments) {
            attachmentKey(attachment)?.let { seenKeys.add(it) }
        }
        return buildList {
            addAll(attachments)
            for (attachment in referenced) {
                val key = attachmentKey(attachment) ?: continue
                if (seenKeys.add(key)) {
                    add(attachment)
                }
            }
        }
    }

    /**
     * The key is the trimmed fileId, else the trimmed fileUrl. A blank or missing value for both
     * gives null.
     */
    fun attachmentKey(attachment: LandeMexInputAttachment): String? {
        attachment.fileId?.trim()?.takeIf { it.isNotBlank() }?.let { return it }
        return attachment.fileUrl?.trim()?.takeIf { it.isNotBlank() }
    }

    /**
     * Returns null for any type not listed, and callers turn that into unsupported_type drops.
     * stableId is used only by the artifact branch. An mcpToolCall status defaults to "completed".
     */
    fun buildItemPayload(
        row: LandeMexHistoryMessageRow,
        data: JsonObject?,
        type: String?,
        stableId: String?,
    ): ThreadItem? =
        when (type) {
            "mcpToolCall" ->
                ThreadItem.McpToolCall(
                    server = data?.stringValue("server"),
                    tool = data?.stringValue("tool"),
                    displayName = data?.stringValue("display_name") ?: data?.stringValue("displayName"),
                    status = data?.stringValue("status") ?: "completed",
                    arguments = data?.nestedObject("arguments"),
                    result = data?.nestedObject("result"),
                    error = data?.nestedObject("error"),
                    appContext = data?.get("appContext"),
                    mcpAppResourceUri = data?.stringValue("mcpAppResourceUri"),
                    pluginId = data?.stringValue("pluginId"),
                    readOnlyHint = data?.booleanValue("readOnlyHint"),
                )

            "agentMessage" ->
                ThreadItem.AgentMessage(
                    text = row.content.stringContent(),
                )

            "webSearch" ->
                ThreadItem.WebSearch(
                    query = data?.textValue("query"),
                    resultCount = (data?.get("results") as? JsonArray)?.size,
                )

            "reasoning" ->
                ThreadItem.Reasoning(
                    summaryParts = data?.stringsList("summary")?.filterNotNull() ?: emptyList(),
                    contentParts = data?.stringsList("content")?.filterNotNull() ?: emptyList(),
                )

            "altavikArtifact" -> {
                // The artifact type is resolved from artifactType and fileType. When that maps to
                // a document format, a history stream is built whose text is the raw content, then
                // data content, text or streamedText, else an empty string, with zero deltas.
                val fileType = data?.stringValue("fileType")
                val artifactType = data?.stringValue("artifactType")
                val resolved = ThreadItem.AltavikArtifact.resolveType(artifactType, fileType)
                val documentFormat = resolved.toDocumentFormat()
                val stream = if (documentFormat != null) {
                    LandeMexDocumentStream(
                        format = documentFormat,
                        text = row.content.stringContent()
                            ?: data?.textValue("content")
                            ?: data?.textValue("text")
                            ?: data?.textValue("streamedText")
                            ?: "",
                        deltaCount = 0,
                        source = SourceKind.History,
                        isHtml = documentFormat == DocumentFormat.Html,
                    )
                } else {
                    null
                }
                // fileUrls are also used below to decide isBinding for PPT artifacts.
                val fileUrls = data?.fileUrls() ?: emptyList()
                val artifactId = data?.stringValue("artifactId")
                val artifactVersionId = data?.stringValue("artifactVersionId")
                ThreadItem.AltavikArtifact(
                    itemId = stableId ?: "",
                    artifactId = artifactId,
                    artifactVersionId = artifactVersionId,
                    websiteId = data?.nestedObject("metadata")?.websiteId(),
                    title = data?.stringValue("title"),
                    artifactType = artifactType,
                    status = data?.stringValue("status"),
                    workspacePath = data?.stringValue("workspacePath"),
                    path = data?.stringValue("path"),
                    previewUrl = data?.stringValue("previewUrl"),
                    pdfUrl = data?.stringValue("pdfUrl"),
                    fileUrls = fileUrls.map { it.url },
                    zipUrl = data?.stringValue("zipUrl"),
                    fileType = fileType,
                    viewType = data?.stringValue("viewType"),
                    posterId = data?.stringValue("posterId"),
                    posterPageId = data?.stringValue("posterPageId"),
                    pptStyle = data?.stringValue("pptStyle"),
                    renderMode = data?.stringValue("renderMode"),
                    isNanoPpt = data?.booleanValue("isNanoPpt"),
                    usedNanoBanana = data?.booleanValue("usedNanoBanana"),
                    width = data?.longValue("width"),
                    height = data?.longValue("height"),
                    mediaFacts = data?.nestedObject("metadata")?.let { VideoMetadataParser.parseVideoMetadata(it) },
                    pptStreamFacts = if (resolved == ArtifactType.Ppt) {
                        // total_pages is kept only within 0..Int.MAX_VALUE. Example: 12 gives 12,
                        // while -1 gives null. isBinding is true when an artifact id, a version id
                        // or any file URL is present.
                        LandeMexPptStreamFacts(
                            title = data?.stringValue("title"),
                            expectedPageCount = data?.nestedObject("metadata")
                                ?.longValue("total_pages")
                                ?.takeIf { it in 0L..Int.MAX_VALUE.toLong() }
                                ?.toInt(),
                            isChartJsAndAnchor = true,
                            isBinding = !artifactId.isNullOrBlank() ||
                                !artifactVersionId.isNullOrBlank() ||
                                fileUrls.isNotEmpty(),
                        )
                    } else {
                        null
                    },
                    metadataSummary = jsonSummary(data?.nestedObject("metadata"), "metadata"),
                    streamedText = stream?.text,
                    documentStream = stream,
                    softInterceptHit = softInterceptSignalParser.readSoftInterceptHit(data),
                    softInterceptInfo = softInterceptSignalParser.parseSoftInterceptInfo(data),
                )
            }

            "userMessage" ->
                ThreadItem.UserMessage(
                    text = row.content.stringContent() ?: extractUserText(data),
                    contentSummary = data?.stringValue("summary"),
                )

            "fileChange" ->
                ThreadItem.FileChange(
                    null,
                    data?.nestedObject("display")?.stringValue("summary"),
                    (data?.get("changes") as? JsonArray)?.size,
                )

            "commandExecution" ->
                ThreadItem.CommandExecution(
                    outputText = data?.textValue("aggregatedOutput"),
                )

            else -> null
        }

    /**
     * Sources are tried in a fixed order: data.turn.status, data.status, turn_status, turnStatus,
     * metadata.metadata terminal_status or terminalStatus, then the non-blank row status, then
     * "completed". Example: data {status: "failed"} with row status "done" gives "failed".
     */
    fun resolveTurnStatus(
        row: LandeMexHistoryMessageRow,
        data: JsonObject?,
    ): String {
        data?.nestedObject("turn")?.stringValue("status")?.let { return it }
        return data?.stringValue("status")
            ?: data?.stringValue("turn_status")
            ?: data?.stringValue("turnStatus")
            ?: row.metadata?.nestedObject("metadata")?.stringValue("terminal_status")
            ?: row.metadata?.nestedObject("metadata")?.stringValue("terminalStatus")
            ?: row.status.takeIf { it.isNotBlank() }
            ?: "completed"
    }

    /**
     * A shape is returned only for command, file change and artifact items whose data has
     * aggregatedOutput, a changes array or an artifactId. All other types get null.
     */
    fun resolveHistoryType(
        type: String,
        data: JsonObject?,
    ): EventKind? =
        when (type) {
            "commandExecution" ->
                EventKind.HistoryCommandExecution.takeIf { data != null && data.containsKey("aggregatedOutput") }

            "fileChange" ->
                EventKind.HistoryFileChange.takeIf { data?.get("changes") is JsonArray }

            "altavikArtifact" ->
                EventKind.HistoryArtifact.takeIf { data?.stringValue("artifactId") != null }

            else -> null
        }

    /**
     * Only item/completed rows can be complete, and each type has its own test: for example,
     * reasoning needs both summary and content arrays, and webSearch also requires a use_tool
     * card.
     */
    fun resolveCompletedType(
        method: String,
        type: String?,
        row: LandeMexHistoryMessageRow,
        data: JsonObject?,
    ): EventKind? {
        if (method != "item/completed") {
            return null
        }
        val complete = when (type) {
            "mcpToolCall" -> data?.stringValue("tool") != null
            "agentMessage" -> row.content.isContentTrue()
            "webSearch" ->
                row.cardType == "use_tool" &&
                    data?.stringValue("query") != null &&
                    data.hasNullOrArray("results")
            "reasoning" -> data?.get("summary") is JsonArray && data["content"] is JsonArray
            "altavikArtifact" -> data?.stringValue("artifactId") != null
            "fileChange" -> data?.get("changes") is JsonArray
            "commandExecution" -> data != null && data.containsKey("aggregatedOutput")
            else -> false
        }
        return EventKind.HistoryItemCompleted.takeIf { complete }
    }

    /**
     * The comparison is trimmed and case-insensitive. The row status is checked first, then
     * data.status, data.turn_status and data.turn.status.
     */
    fun isCreatedStatus(row: LandeMexHistoryMessageRow): Boolean {
        if (row.status.trim().lowercase() == "created") {
            return true
        }
        val data = row.metadata?.nestedObject("data") ?: return false
        val topLevelStatus = data.stringValue("status")?.trim()?.lowercase()
        val topLevelTurnStatus = data.stringValue("turn_status")?.trim()?.lowercase()
        val nestedTurnStatus = data.nestedObject("turn")
            ?.stringValue("status")
            ?.trim()
            ?.lowercase()
        return topLevelStatus == "created" || topLevelTurnStatus == "created" || nestedTurnStatus == "created"
    }

    /**
     * All three ids are trimmed and blanks are skipped, and the set removes repeats, so a row
     * whose question id and turnId are equal contributes one id.
     */
    fun collectTurnIds(row: LandeMexHistoryMessageRow): Set<String> =
        buildSet {
            row.questionId.trim().takeIf { it.isNotBlank() }?.let { add(it) }
            val data = row.metadata?.nestedObject("data")
            data?.stringValue("turnId")?.trim()?.takeIf { it.isNotBlank() }?.let { add(it) }
            data?.stringValue("turn_id")?.trim()?.takeIf { it.isNotBlank() }?.let { add(it) }
        }

    /**
     * A turn matches by its trimmed question id first, then its trimmed turn id. A vote that
     * parses to None still replaces the turn's status and marks it authoritative. Turns with no
     * matching row are returned unchanged.
     */
    fun applyTurnStatuses(
        items: List<LandeMexTurn>,
        rows: List<LandeMexHistoryMessageRow>,
    ): List<LandeMexTurn> {
        // The last voted row per question id decides the feedback shown on that turn.
        val voteByQuestion = rows
            .filter { row -> row.hasVoteField }
            .filter { it.questionId.isNotBlank() }
            .groupBy { it.questionId.trim() }
            .mapValues { parseVote(it.value.last().vote) }

        if (voteByQuestion.isEmpty()) {
            return items
        }

        return items.map { item ->
            val key = item.questionId?.trim().orEmpty()
            val status = voteByQuestion[key] ?: voteByQuestion[item.turnId.trim()]
            if (status == null) item else item.copy(likeStatus = status, hasAuthoritativeLikeStatus = true)
        }
    }

    /**
     * A result without an event means the row was dropped, and consumedOffset then tells mapPage
     * which offset the drop covers. historyItems are merged only after a clean reduction, and a
     * non-null tokenUsage overwrites the page's usage.
     */
    data class RowMapResult(
        val event: LandeMexSessionEvent? = null,
        val historyItems: List<LandeMexItem> = emptyList(),
        val tokenUsage: LandeMexTokenUsageState? = null,
        val diagnostics: List<String> = emptyList(),
        val consumedOffset: Long? = null,
    )
}
