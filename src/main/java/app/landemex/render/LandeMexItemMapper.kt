/*
 * Turns the turns and items of a code-native conversation into the ProjectDetailItem rows of the
 * project timeline. renderItem maps one item to a RenderOutcome: a row, or the reason none is
 * shown. orderedItems sorts a turn's header and items, and finalizeItems folds consecutive tool
 * rows of one question into list rows. The other builders make the rows around the content:
 * initial query, project header, answer actions, skill suggestion, migration notice and the single
 * status row. Every row id is built from session, turn, item or card ids, so the same input always
 * yields the same id.
 */
package app.landemex.render

import app.chat.ws.ConnectionState
import app.chat3.ContentBlock
import app.common.ids.ResourceIds
import app.landemex.LogRegistry
import app.llm.LlmModelProvider
import app.projectdetail2.ProjectStatus as ProjectStatusKind
import app.ralvedor.ItemStatus
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexProjectHeader
import app.ralvedor.LandeMexServerRequest
import app.ralvedor.LandeMexTurn
import app.ralvedor.RuntimeState
import app.ralvedor.SuggestionCard
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import app.ralvedor.parseDriveSearch
import app.res.ArtifactStrings
import app.timeline.ArtifactBundle
import app.timeline.ArtifactLifecycle
import app.timeline.ChatMessageType
import app.timeline.ProjectDetailItem
import app.timeline.ProjectDetailMessageTextAction
import app.timeline.ProjectDetailTimelineFeedExtraState
import app.timeline.ResourceCardBuilder
import app.timeline.StateReason
import app.timeline.TimelineText
import app.userinput.RequestUserInputOperatedStateUiModel
import chat.QueryParser
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import com.fenvetra.tiangong.R

/**
 * 判断 Timeline 项是否为内容行。
 *
 * - 状态行、底部锚点与迁移提示不算；
 * - 其余行（消息、工具、产物、卡片）都算作内容行。
 */
fun isTimelineContentRow(item: ProjectDetailItem): Boolean {
    // Status, anchor and notice rows carry no content of the conversation.
    if (item is ProjectDetailItem.ProjectStatus) return false
    if (item is ProjectDetailItem.MigrationNotice) return false
    // Any row kind not excluded above counts as content, so a new row kind counts unless it is
    // added here.
    return item != ProjectDetailItem.BottomAnchor
}

/**
 * Turns the items of code-native turns into timeline rows. Rows built from one item carry the
 * item's stable id after [ITEM_ROW_PREFIX], which RenderKindTracker reads back.
 */
internal object LandeMexItemMapper {
    /**
     * renderItem prefixes every item row with this. The other builders here use other prefixes,
     * such as "project-header:" or "skill-suggestion:". A folded tool list becomes "tools:" plus
     * its first child's already prefixed id.
     */
    const val ITEM_ROW_PREFIX = "code-native:item:"
    private const val LOG_TAG = "chat.project.detail.code_native.feed"
    /**
     * Tool names are compared after trimming. A call with no tool name never matches, because null
     * is not in the set.
     */
    private val DRIVE_SEARCH_TOOLS = setOf("gdrive_search_files", "gdrive_list_items")

    fun buildInitialQueryItems(
        preview: LandeMexInitialQueryPreview,
        sessionId: String,
        llmModelProvider: LlmModelProvider,
    ): List<ProjectDetailItem>? {
        // A blank query yields null rather than an empty list.
        if (preview.text.isBlank()) return null
        // The header exists only when the preview carries a seed. Its model name is whatever the
        // provider returns for the key, with no fallback to the raw key as in buildProjectHeader.
        val header = preview.projectHeaderSeed?.let { seed ->
            ProjectDetailItem.ProjectHeader(
                stableId = "initial-query:header:$sessionId",
                title = seed.agentName,
                avatarUrl = seed.avatarUrl,
                llmName = seed.agentModelKey?.let(llmModelProvider),
            )
        }
        // Both ids embed the session id. The message is shown as Running and keeps the preview's
        // template.
        val message = userMessage("initial-query:message:$sessionId", preview.text)
            .copy(userInputTemplate = preview.template, lifecycle = ArtifactLifecycle.Running)
        return listOfNotNull(header, message)
    }

    /** Positions of drive searches followed by a later one of the same group in this turn. */
    fun olderDriveSearchKeys(turn: LandeMexTurn): Set<Int> {
        // Walking the items in order, this maps each group to the index of its latest search seen
        // so far.
        val latestByGroup = mutableMapOf<DriveSearchGroupKey, Int>()
        val older = mutableSetOf<Int>()
        turn.items.forEachIndexed { index, item ->
            val call = item.content as? ThreadItem.McpToolCall ?: return@forEachIndexed
            if (call.tool?.trim() !in DRIVE_SEARCH_TOOLS) return@forEachIndexed
            val facts = call.parseDriveSearch()
            // A group is the turn, the provider from the parsed search facts (or else the trimmed
            // server name), and the redacted flag. Null parts still form a valid key.
            val key = DriveSearchGroupKey(turn.turnId, facts?.provider ?: call.server?.trim(), facts?.redacted)
            // put returns the index the group held before, which is now followed by a later search
            // and so is older. With searches of one group at 1, 3 and 6, the result is {1, 3}.
            latestByGroup.put(key, index)?.let(older::add)
        }
        return older
    }

    /** The answer text of the turn, for copy and the long-press menu; null while it has none. */
    fun buildMessageTextAction(
        turn: LandeMexTurn,
        sessionId: String,
        pendingOverlayId: String?,
        operatedRequestUserInputCards: Map<String, RequestUserInputOperatedStateUiModel>,
    ): ProjectDetailMessageTextAction? {
        // All non-blank agent messages of the turn, joined with a blank line.
        val text = answerText(turn)
        if (text.isBlank()) return null
        // The menu waits while a request-user-input card of the session is still open.
        val cardOpen = pendingOverlayId != null && pendingOverlayId !in operatedRequestUserInputCards
        // The key ends in ":answer", which keeps it apart from the ":actions" key of
        // buildPostRunProjection. questionId falls back to the turn id, and requestId falls back
        // to empty.
        return ProjectDetailMessageTextAction(
            stableKey = "$sessionId:turn:${turn.turnId}:answer",
            questionId = turn.questionId ?: turn.turnId,
            requestId = turn.requestId.orEmpty(),
            text = text,
            canShowMenu = turn.lifecycle == TurnStatus.Completed && !cardOpen,
            canReport = true,
        )
    }

    /** Header first, then items by order key; items without a key keep their position. */
    fun orderedItems(turn: LandeMexTurn): List<OrderedItem> {
        // The header carries its own order key and index -1, but it is placed first whatever they
        // are.
        val header = turn.projectHeader?.let { OrderedItem.Header(it, it.orderKey, -1) }
        val items = turn.items.mapIndexed { index, item ->
            OrderedItem.Item(item, item.displayOrderKey ?: item.firstOffset, index)
        }
        // Items with neither displayOrderKey nor firstOffset sort after every keyed item, in their
        // original order among themselves. For example, items A (20), B (none) and C (10) come out
        // as C, A, B.
        return listOfNotNull(header) +
            items.sortedWith(compareBy<OrderedItem.Item>({ it.orderKey ?: Long.MAX_VALUE }, { it.fallbackIndex }))
    }

    fun buildProjectHeader(
        header: LandeMexProjectHeader,
        turn: LandeMexTurn,
        llmModelProvider: LlmModelProvider,
    ): ProjectDetailItem.ProjectHeader {
        val modelKey = turn.context?.model
        // The model name is the provider's label for the turn's model key, or the raw key when the
        // provider returns null. The row id is per turn.
        return ProjectDetailItem.ProjectHeader(
            stableId = "project-header:${turn.turnId}",
            title = header.title,
            avatarUrl = header.avatarUrl,
            llmName = modelKey?.let(llmModelProvider) ?: modelKey,
            modeTitle = turn.context?.projectHeaderSummary,
        )
    }

    fun reportRenderFailure(
        blockStage: String,
        reason: RenderFailure,
        item: LandeMexItem,
        turn: LandeMexTurn,
        runtimeState: LandeMexRuntimeState,
    ) {
        // Builds one key=value line naming stage, failure, session, turn, item and method.
        val message = "event=render_failure stage=$blockStage failure=$reason sessionId=${runtimeState.sessionId} " +
            "turnId=${turn.turnId} itemId=${item.stableId} method=${item.method}"
        // Each registered logger gets the same warning; with no logger registered, nothing is
        // written.
        for (logger in LogRegistry.registeredLoggers()) {
            logger.w(LOG_TAG, message, null)
        }
    }

    fun renderItem(
        item: LandeMexItem,
        turn: LandeMexTurn,
        runtimeState: LandeMexRuntimeState,
        extraState: ProjectDetailTimelineFeedExtraState,
        pendingOverlayId: String?,
        operatedRequestUserInputCards: Map<String, RequestUserInputOperatedStateUiModel>,
        messageTextAction: ProjectDetailMessageTextAction?,
        activeTurnId: String?,
        gmailSearchItemResolution: CardItem?,
    ): RenderOutcome {
        // Every row built from this item carries the prefixed id, and finalizeItems reuses it for
        // folded tool lists.
        val stableId = ITEM_ROW_PREFIX + item.stableId
        // Unknown item states follow the turn, so such a row becomes Completed when its turn does.
        val lifecycle = lifecycleOf(item, turn)
        // Ids come from the item first, then from the turn. A question id falls back to the turn
        // id, and a request id falls back to empty.
        val questionId = item.questionId ?: turn.questionId ?: turn.turnId
        val requestId = item.requestId ?: turn.requestId.orEmpty()
        // Built once and returned by each branch that has nothing to show. It records the
        // lifecycle the row would have had.
        val missing = RenderOutcome.Filtered(RenderFailure.MissingRenderableContent(lifecycle), "renderable_content")
        // The when has no else branch, so adding a ThreadItem kind does not compile until it is
        // handled here.
        val row: ProjectDetailItem = when (val content = item.content) {
            is ThreadItem.UserMessage -> {
                // The content summary stands in when there is no text.
                val text = content.text ?: content.contentSummary
                // A failed local send still renders with empty text, so its failure and recovery
                // token stay visible.
                if (text.isNullOrBlank() && item.localFailure == null) return missing
                userMessage(stableId, text.orEmpty()).copy(
                    lifecycle = if (item.localFailure != null) ArtifactLifecycle.Failed else lifecycle,
                    recoveryToken = item.localRestoreToken?.value,
                    questionId = questionId,
                    requestId = requestId,
                    userAction = text?.takeIf { it.isNotBlank() }?.let {
                        // Only non-blank text gets a per-message action. Its menu is always
                        // allowed, unlike the turn-level answer action.
                        ProjectDetailMessageTextAction(stableId, questionId, requestId, it, canShowMenu = true)
                    },
                    failureDescription = item.localFailure?.message,
                    failureReason = item.localFailure?.code,
                )
            }
            is ThreadItem.AgentMessage -> {
                val text = content.text
                if (text.isNullOrBlank()) return missing
                // Answers carry the turn-level action passed in, which may be null.
                ProjectDetailItem.Answer(stableId, text, lifecycle, messageTextAction)
            }
            is ThreadItem.Reasoning -> {
                // Blank parts are dropped before joining, so the parts "a", " " and "b" give "a"
                // and "b" on two lines.
                val summary = content.summaryParts.filter { it.isNotBlank() }.joinToString("\n")
                val detail = content.contentParts.filter { it.isNotBlank() }.joinToString("\n")
                // Only a running reasoning item of the active turn counts as working.
                val working = lifecycle == ArtifactLifecycle.Running && turn.turnId == activeTurnId
                if (summary.isBlank() && detail.isBlank()) {
                    // Empty reasoning that is still working yields a state change with no row; in
                    // every other case it is filtered.
                    return if (working) RenderOutcome.StateOnly(StateReason.ReasoningWorking) else missing
                }
                ProjectDetailItem.Detail(
                    stableId = stableId,
                    kind = ArtifactBundle.Thinking,
                    primaryText = summary.ifBlank { null },
                    secondaryText = detail.ifBlank { null },
                    lifecycle = lifecycle,
                    expanded = stableId in extraState.expandedFeedIds,
                    answerAction = messageTextAction,
                )
            }
            is ThreadItem.McpToolCall -> {
                // A resolution passed in for this item wins over projecting the item again.
                val card = gmailSearchItemResolution ?: McpResultProjector.projectItem(item)
                // Only these four card kinds show as a legacy tool card. Any other projection, or
                // null, falls back to a generic tool row.
                val toolCard = when (card) {
                    is CardItem.GmailSearch -> card.card
                    is CardItem.Drive -> card.card
                    is CardItem.CalendarList -> card.card
                    is CardItem.CalendarConfirm -> card.card
                    else -> null
                }
                // The fallback name is the display name, then the tool name, then "Tool".
                toolCard?.let { ProjectDetailItem.McpLegacyTool(stableId, it) }
                    ?: useTool(item, turn, stableId, questionId, requestId, lifecycle, messageTextAction,
                        content.displayName ?: content.tool ?: "Tool", content.progressSummary)
            }
            is ThreadItem.CommandExecution -> useTool(item, turn, stableId, questionId, requestId, lifecycle,
                messageTextAction, "Command", content.terminalInteractionSummary)
            is ThreadItem.FileChange -> useTool(item, turn, stableId, questionId, requestId, lifecycle,
                messageTextAction, "File change", content.summary)
            is ThreadItem.WebSearch -> useTool(item, turn, stableId, questionId, requestId, lifecycle,
                messageTextAction, "Web search", content.query)
            is ThreadItem.Plan -> {
                // A plan's summary is preferred over its full text.
                val text = content.summary ?: content.text
                if (text.isNullOrBlank()) return missing
                ProjectDetailItem.Detail(stableId, ArtifactBundle.Tools, text, null, lifecycle,
                    stableId in extraState.expandedFeedIds, messageTextAction)
            }
            is ThreadItem.AltavikArtifact -> artifactRow(content, stableId, lifecycle, messageTextAction)
            is ThreadItem.ServerRequest -> {
                // The card id is trimmed before it is compared with the overlay id and before it
                // is looked up among operated cards.
                val cardId = content.request.requestUserInput?.cardId?.trim()
                // The open card shows as the overlay, not as a row.
                if (cardId != null && cardId == pendingOverlayId) {
                    // Suppress carries no RenderFailure, unlike the filtered outcome.
                    return RenderOutcome.Suppress(app.timeline.SuppressReason.RequestUserInputOverlayPending)
                }
                // Once the user has operated the card, its state row replaces the raw request row.
                // A request with no card id always gets the raw row.
                val operated = cardId?.let(operatedRequestUserInputCards::get)
                if (operated != null) buildRequestUserInputRow(content.request, operated)
                else ProjectDetailItem.ServerRequest(stableId, content.request.method, content.request.status)
            }
            is ThreadItem.EmailDraft -> ProjectDetailItem.EmailDraft(stableId, turn.turnId, content, lifecycle)
            is ThreadItem.InteractiveWidget -> ProjectDetailItem.InteractiveWidget(
                stableId = stableId,
                title = content.title,
                fallbackTitleResId = R.string.codenative_widget_title,
                bodyResId = R.string.codenative_widget_body,
                actionTextResId = content.interactiveLinkUrl?.let { R.string.codenative_widget_open },
                interactiveLinkUrl = content.interactiveLinkUrl,
                state = content.state,
                readonly = content.readonly,
                answerAction = messageTextAction,
            )
            is ThreadItem.SoftIntercept -> ProjectDetailItem.SoftIntercept(
                stableId = stableId,
                reason = content.reason,
                message = content.message,
                tips = content.softInterceptInfo?.cardTipsText?.ifBlank { null },
                buttonText = content.softInterceptInfo?.cardSubscribeButtonText?.ifBlank { null },
                answerAction = messageTextAction,
                questionId = questionId,
                requestId = requestId,
                nodeKey = item.stableId,
                cardId = item.cardId,
            )
            is ThreadItem.Error -> {
                // An error the server marks as not for display produces no row.
                if (content.display == false) return missing
                // A null display flag still shows the error; only false hides it.
                ProjectDetailItem.ErrorStatus(stableId, questionId, requestId, item.stableId, content.message)
            }
            is ThreadItem.BillingLimit -> ProjectDetailItem.BillingLimit(
                stableId = stableId,
                reason = content.reason,
                stateSummary = content.stateSummary,
                canRecharge = content.rechargeEligible == true,
                cardId = item.cardId,
                billingStatus = content.billingStatus,
                answerAction = messageTextAction,
                questionId = questionId,
                requestId = requestId,
                nodeKey = item.stableId,
            )
        }
        // Diagnostics are sorted, so two outcomes with the same diagnostics are equal as data
        // classes whatever order they were recorded in.
        return RenderOutcome.Render(row, item.diagnostics.sorted())
    }

    /**
     * The id is per turn, so notices of different turns keep distinct ids.
     */
    fun interruptedNotice(turn: LandeMexTurn): ProjectDetailItem =
        ProjectDetailItem.UserAbort("turn:${turn.turnId}:interrupted", R.string.codenative_turn_interrupted)

    /**
     * Runs of two or more tool rows of one question fold into one list row; the list is expanded
     * while the user opened it, or while it is still running and the user has not touched it.
     */
    fun finalizeItems(
        items: List<ProjectDetailItem>,
        turns: List<LandeMexTurn>,
        runtime: LandeMexRuntimeState,
        extraState: ProjectDetailTimelineFeedExtraState,
        renderStates: MutableList<Any>,
    ): List<ProjectDetailItem> {
        val out = mutableListOf<ProjectDetailItem>()
        // The current run of consecutive tool rows of one question, waiting to be emitted.
        var run = mutableListOf<ProjectDetailItem.UseTool>()
        // Emits the current run: fewer than two rows pass through unchanged, and two or more
        // become one list row. Either way a new run starts.
        fun flush() {
            if (run.size < 2) {
                out += run
            } else {
                val first = run.first()
                // The list id is derived from its first child, so it stays the same while later
                // tools join the run.
                val listId = "tools:${first.stableId}"
                val running = run.any { it.lifecycle == ArtifactLifecycle.Running }
                val touched = listId in extraState.manualTouchedFeedIds
                // Auto expansion applies only while some child is running and the first child
                // belongs to the active turn.
                val autoExpand = running && first.turnId == runtime.activeTurnId
                // The list is expanded when the user opened it, or when it auto expands and has
                // not been touched. So a running list of the active turn that was touched, but is
                // not in expandedFeedIds, stays collapsed.
                out += ProjectDetailItem.MultiUseToolList(
                    stableId = listId,
                    questionId = first.questionId,
                    requestId = first.requestId,
                    nodeKey = first.nodeKey,
                    title = run.last().actionText,
                    children = run.toList(),
                    expanded = listId in extraState.expandedFeedIds || (autoExpand && !touched),
                    autoExpandAllowed = autoExpand,
                    manualTouched = touched,
                    answerAction = first.answerAction,
                )
                // One render state is appended for each folded list; single tool rows add none.
                renderStates += app.timeline.Render(ChatMessageType.MultiUseToolList)
            }
            run = mutableListOf()
        }
        for (item in items) {
            // A tool row joins the run when the run is empty or the run's last row has the same
            // question id.
            if (item is ProjectDetailItem.UseTool && (run.isEmpty() || run.last().questionId == item.questionId)) {
                run += item
            } else {
                flush()
                // After the flush, a tool row of another question starts a new run, and any other
                // row is emitted as it is. For example, tools q1, q1, then an answer, then tools
                // q1, q2, q2 give a list, the answer, one tool, and a list.
                if (item is ProjectDetailItem.UseTool) run += item else out += item
            }
        }
        // Emits the run still open after the last item.
        flush()
        return out
    }

    /** The latest skill suggestion of the surfaced turn that the user has not hidden. */
    fun findSkillRequestFor(
        runtime: LandeMexRuntimeState,
        turns: List<LandeMexTurn>,
        hiddenTerns: Set<String>,
    ): SuggestionCard.SkillSuggestion? {
        // The surfaced turn is the one the runtime names, else the last turn. With no turns there
        // is no suggestion.
        val turnId = runtime.postRunSurfaceTurnId ?: turns.lastOrNull()?.turnId ?: return null
        // If several turns share the id, the last of them is used.
        val turn = turns.lastOrNull { it.turnId == turnId } ?: return null
        // Suggestions show only for a completed turn.
        if (turn.lifecycle != TurnStatus.Completed) return null
        // Among the suggestions of that turn whose card id is not in hiddenTerns, the last one
        // wins.
        return runtime.postRunProjections
            .filterIsInstance<SuggestionCard.SkillSuggestion>()
            .lastOrNull { it.turnId == turnId && it.cardId !in hiddenTerns }
    }

    /**
     * A non-blank targetSkillName marks the suggestion as editing that skill; a blank one becomes
     * a null target.
     */
    fun buildSkillSuggestionItem(hint: SuggestionCard.SkillSuggestion): ProjectDetailItem.SkillSuggestion =
        ProjectDetailItem.SkillSuggestion(
            stableId = "skill-suggestion:${hint.cardId}",
            actionQuery = hint.actionQuery,
            title = hint.title,
            description = hint.description,
            skillName = hint.skillName,
            kind = hint.kind,
            isEditSkill = hint.targetSkillName.isNotBlank(),
            questionId = hint.questionId,
            cardId = hint.cardId,
            targetSkillName = hint.targetSkillName.ifBlank { null },
        )

    /** Shown while a legacy project moves to code-native; none once it is ready. */
    fun migrationNotice(runtimeState: LandeMexRuntimeState): ProjectDetailItem.MigrationNotice? {
        // No migration, or a migration with no status, means no notice.
        val migration = runtimeState.legacyMigration ?: return null
        val status = migration.status ?: return null
        // "ready" shows nothing. "failed" shows the server's error message, or else a generic
        // text. Any other status counts as in progress.
        return when (status) {
            "ready" -> null
            "failed" -> ProjectDetailItem.MigrationNotice(
                migration.errorMessage?.let { TimelineText.Text(it) }
                    ?: TimelineText.Resource(R.string.codenative_migration_failed)
            )
            else -> ProjectDetailItem.MigrationNotice(TimelineText.Resource(R.string.codenative_migration_in_progress))
        }
    }

    /** Copy, like, dislike and report under the finished answer of the latest turn. */
    fun buildPostRunProjection(
        turn: LandeMexTurn,
        sessionId: String,
        pendingOverlayId: String?,
        operatedRequestUserInputCards: Map<String, RequestUserInputOperatedStateUiModel>,
    ): ProjectDetailItem.ActionArea {
        // Unlike buildMessageTextAction, this always returns an area. When the turn has no answer
        // text, copying is disabled and copyText is null.
        val text = answerText(turn)
        return ProjectDetailItem.ActionArea(
            stableId = "$sessionId:turn:${turn.turnId}:actions",
            questionId = turn.questionId ?: turn.turnId,
            requestId = turn.requestId.orEmpty(),
            copyText = text.ifBlank { null },
            canReport = true,
            canLike = true,
            canDislike = true,
            canCopy = text.isNotBlank(),
            likeStatus = turn.likeStatus,
        )
    }

    /**
     * Without a stable id, the row id is built from the method and the request id, or from the
     * turn id when there is no request id.
     */
    fun buildServerRequestItem(request: LandeMexServerRequest): ProjectDetailItem.ServerRequest =
        ProjectDetailItem.ServerRequest(
            stableId = request.stableId ?: "server-request:${request.method}:${request.requestId ?: request.turnId}",
            method = request.method,
            status = request.status,
        )

    /**
     * Without a stable id, the row id comes from the operated card's id.
     */
    fun buildRequestUserInputRow(
        request: LandeMexServerRequest,
        operatedCard: RequestUserInputOperatedStateUiModel,
    ): ProjectDetailItem.RequestUserInputState =
        ProjectDetailItem.RequestUserInputState(
            stableId = request.stableId ?: "request-user-input:${operatedCard.cardId}",
            titleResId = operatedCard.titleResId,
            bodyLineResIds = operatedCard.bodyLineResIds,
            bodyLines = operatedCard.bodyLines,
        )

    /** The one status row under the content; null when nothing needs saying. */
    fun buildProjectStatus(
        runtime: LandeMexRuntimeState,
        wsState: ConnectionState,
        turns: List<LandeMexTurn>,
        reasoningInProgress: Boolean,
        hasVisibleContent: Boolean,
        usePromptEntryEmpty: Boolean,
    ): ProjectDetailItem.ProjectStatus? {
        // Without content the page overlay speaks for loading and errors.
        if (!hasVisibleContent && !usePromptEntryEmpty) return null
        // Of all the turns, only the last decides whether the content is still generating.
        val latest = turns.lastOrNull()
        // A prompt-entry empty state counts as generating even when no turn exists.
        val generating = reasoningInProgress || usePromptEntryEmpty ||
            (latest != null && latest.lifecycle != TurnStatus.Completed)
        // Conditions are checked in priority order: auth failure, fatal error, network wait,
        // reconnecting, then generating. So a socket error during generation shows FatalError.
        return when {
            wsState is ConnectionState.AuthFailedEvent ->
                ProjectDetailItem.ProjectStatus(ProjectStatusKind.AuthFailed, TimelineText.Resource(ArtifactStrings.auth_failed))
            wsState is ConnectionState.WsStateError || runtime.state == RuntimeState.Fatal ->
                ProjectDetailItem.ProjectStatus(ProjectStatusKind.FatalError, TimelineText.Resource(ArtifactStrings.content_load_failed), canRetry = true)
            wsState is ConnectionState.RetryState.WaitingNetwork || runtime.state == RuntimeState.WaitingNetwork ->
                ProjectDetailItem.ProjectStatus(ProjectStatusKind.NetworkError, TimelineText.Resource(ResourceIds.waiting_network_hint), canRetry = true)
            wsState is ConnectionState.RetryState.Backoff || runtime.state == RuntimeState.Recovering ||
                runtime.state == RuntimeState.RetryBackoff || runtime.state == RuntimeState.LoadingReconnectProjection ->
                ProjectDetailItem.ProjectStatus(ProjectStatusKind.Reconnecting, TimelineText.Resource(ResourceIds.waiting_network_hint))
            generating ->
                ProjectDetailItem.ProjectStatus(ProjectStatusKind.Generating, TimelineText.Resource(ResourceIds.artifactGenerating))
            else -> null
        }
    }

    /**
     * Anchor candidates are exactly the timeline content rows.
     */
    fun isAnchorCandidate(item: ProjectDetailItem): Boolean = isTimelineContentRow(item)

    /** The message as the user wrote it: the query's text, its references as cards, not their markup. */
    private fun userMessage(stableId: String, rawText: String): ProjectDetailItem.UserMessage {
        // Text, segments and references all come from one parse of the raw text, and only
        // ContentBlock segments are kept.
        val query = QueryParser.parseQuery(rawText)
        return ProjectDetailItem.UserMessage(
            stableId = stableId,
            text = query.plainText,
            rawText = rawText,
            segments = query.segments.filterIsInstance<ContentBlock>(),
            fileReferences = query.fileReferences,
            referenceUiItems = query.getVisibleReferences().map(ResourceCardBuilder::buildCard),
            bottomImageReferenceUiItem = query.getPicComment()?.let(ResourceCardBuilder::buildCard),
        )
    }

    /**
     * Texts "Hi", "" and "Done" give "Hi", an empty line, then "Done". A turn with no agent
     * messages gives an empty string.
     */
    private fun answerText(turn: LandeMexTurn): String =
        turn.items.mapNotNull { (it.content as? ThreadItem.AgentMessage)?.text?.takeIf(String::isNotBlank) }
            .joinToString("\n\n")

    /**
     * Completed and Failed item states map straight to the matching row lifecycle.
     */
    private fun lifecycleOf(item: LandeMexItem, turn: LandeMexTurn): ArtifactLifecycle = when (item.lifecycle) {
        ItemStatus.Completed -> ArtifactLifecycle.Completed
        ItemStatus.Failed -> ArtifactLifecycle.Failed
        // An item with no final state is done once its turn is.
        ItemStatus.Unknown -> if (turn.lifecycle == TurnStatus.Completed) ArtifactLifecycle.Completed else ArtifactLifecycle.Running
    }

    private fun useTool(
        item: LandeMexItem,
        turn: LandeMexTurn,
        stableId: String,
        questionId: String,
        requestId: String,
        lifecycle: ArtifactLifecycle,
        answerAction: ProjectDetailMessageTextAction?,
        fallbackName: String,
        fallbackDetail: String?,
    ): ProjectDetailItem.UseTool {
        // Display fields override the per-kind fallbacks passed in. The title is tried first, then
        // toolName, name and nameFallback. The detail is tried as summary, then summaryFallback.
        val display = item.display
        // isRealtime mirrors a Running lifecycle; the icon and machine entry are fixed off for
        // every tool row.
        return ProjectDetailItem.UseTool(
            stableId = stableId,
            questionId = questionId,
            requestId = requestId,
            nodeKey = item.stableId,
            actionText = display?.title ?: display?.toolName ?: display?.name ?: display?.nameFallback ?: fallbackName,
            detailText = display?.summary ?: display?.summaryFallback ?: fallbackDetail.orEmpty(),
            iconUrl = null,
            iconRes = 0,
            toolType = display?.toolType ?: item.type,
            supportMachine = false,
            showMachineEntry = false,
            lifecycle = lifecycle,
            turnId = turn.turnId,
            isRealtime = lifecycle == ArtifactLifecycle.Running,
            answerAction = answerAction,
        )
    }

    /**
     * Posters get page id and size fields, and every other artifact type gets the general row.
     * Both keep only the first file URL.
     */
    private fun artifactRow(
        content: ThreadItem.AltavikArtifact,
        stableId: String,
        lifecycle: ArtifactLifecycle,
        answerAction: ProjectDetailMessageTextAction?,
    ): ProjectDetailItem =
        if (content.resolvedType == app.ralvedor.ArtifactType.Poster) {
            ProjectDetailItem.ArtifactPoster(
                stableId = stableId,
                title = content.title,
                status = content.status,
                path = content.path,
                previewUrl = content.previewUrl,
                fileUrl = content.fileUrls.firstOrNull(),
                fileType = content.fileType,
                viewType = content.viewType,
                posterId = content.posterId,
                posterPageId = content.posterPageId,
                width = content.width,
                height = content.height,
                lifecycle = lifecycle,
                answerAction = answerAction,
            )
        } else {
            ProjectDetailItem.Artifact(
                stableId = stableId,
                title = content.title,
                artifactType = content.artifactType,
                status = content.status,
                workspacePath = content.workspacePath,
                path = content.path,
                previewUrl = content.previewUrl,
                pdfUrl = content.pdfUrl,
                fileUrl = content.fileUrls.firstOrNull(),
                zipUrl = content.zipUrl,
                lifecycle = lifecycle,
                fileType = content.fileType,
                viewType = content.viewType,
                isNanoPpt = content.isNanoPpt,
                usedNanoBanana = content.usedNanoBanana,
                answerAction = answerAction,
            )
        }
}
