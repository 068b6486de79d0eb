/*
 * Keeps the in-memory state of chat turns, keyed by question id in insertion order, and produces
 * immutable ChatTurn snapshots for the UI. History batches, cache restores, local user actions and
 * websocket events each enter through their own apply method. They are routed to per-turn
 * operations on the nested Turn class and set a dirty flag whenever something visible changed.
 * Turn owns a mutable node list with a key-to-position hint map, and it caches its own snapshot
 * until a mutation marks it stale. inflightIds tracks which turns are loading, and its last entry
 * is treated as the active turn for terminal, failure and current-turn queries.
 */
package chat.aggregator

import app.chat3.AgentSessionRegistry
import app.chat3.CacheSnapshotRestored
import app.chat3.CardKind
import app.chat3.CardLifecycle

import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatEvent
import app.chat3.ChatReconnectState
import app.chat3.ChatTurn
import app.chat3.ChatV2LocalSendFailure
import app.chat3.ChatV2Node
import app.chat3.FeedbackLike
import app.chat3.HistoryBatchAppend
import app.chat3.HistoryBatchPrepend
import app.chat3.HistoryBatchRecoveryReplaceOverlay
import app.chat3.HistoryBatchReplace
import app.chat3.LocalActiveTurnFailed
import app.chat3.LocalLikeStatusChanged
import app.chat3.LocalSendFailReason
import app.chat3.LocalSendRollback
import app.chat3.LocalTurnRemoved
import app.chat3.LocalUserTurnInserted
import app.chat3.CardSource
import app.chat3.PayloadParseMeta
import app.chat3.SessionTitleChanged
import app.chat3.SoftInterceptHit
import app.chat3.TaskState
import app.chat3.ToolNameSets
import app.chat3.WsCardDelta
import app.chat3.WsDelete
import app.chat3.WsEvent
import app.chat3.WsInjectStatusChanged
import app.chat3.WsKernelEvent
import app.chat3.WsMalformed
import app.chat3.WsPollAck
import app.chat3.WsPollEvent
import app.chat3.WsSessionCreated
import app.chat3.WsTerminal
import app.chat3.WsUnknown
import app.chat3.isNotTerminal
import app.chat3.isTransientCard
import app.chat3.pendingStatus
import app.chat3.toTaskResult
import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import diagnostics.Diagnostics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import logging.Logger

/**
 * 维护当前 turn 的内存态，并输出 UI 快照。
 */
class TurnAggregator(
    private val logger: Logger,
    private val artifactRegistry: PayloadTextExtractor = PayloadTextExtractor(),
) {
    /**
     * Insertion order is significant: syncInflight and latestReconnectCheckpoint treat the last
     * key as the newest turn.
     */
    private val turnsById: MutableMap<String, Turn> = LinkedHashMap()
    /**
     * Question ids of turns whose lifecycle is Loading, in the order they became loading; the last
     * entry is the active turn. Every method that adds or removes a turn has to keep this set in
     * step with turnsById.
     */
    private val inflightIds = LinkedHashSet<String>()
    /**
     * The last list returned by snapshotTurns, reused while nothing is dirty or stale.
     */
    private var turnSnapshots: List<ChatTurn> = emptyList()
    /**
     * Starts true so that the first snapshotTurns call builds a list.
     */
    private var dirty = true

    /**
     * Returns null when no turn is loading or when the newest inflight id has no stored turn.
     */
    fun currentTurn(): ChatTurn? {
        val currentId = inflightIds.lastOrNull() ?: return null
        return turnsById[currentId]?.buildSnapshot()
    }

    /**
     * Replace rebuilds all turns. A recovery replace also carries over the optimistic active turn.
     * Prepend merges older pages with the existing turns. Append updates or adds turns and then
     * drops every turn that carries a local send failure.
     */
    fun applyHistoryEvent(event: ChatReconnectState) {
        val beforeSize = turnsById.size
        val beforeInflight = inflightIds.size
        when (event) {
            is HistoryBatchReplace -> resetTurns(event.messages)
            is HistoryBatchRecoveryReplaceOverlay -> applyAndRepairSessionHistory(event.messages)
            is HistoryBatchPrepend -> applyTurns(event.messages, merge = true)
            is HistoryBatchAppend -> {
                applyTurns(event.messages, merge = false)
                removeFailedTurns()
            }
        }
        // Prepend skips the lifecycle re-derivation and leaves lifecycles and inflightIds as
        // mergeTurns set them.
        if (event !is HistoryBatchPrepend) {
            syncInflight()
        }
        Diagnostics.error("chat.shared.chatv2.aggregator") {
            "event=apply_history type=${event::class.simpleName} incomingTurns=${event.messages.size} " +
                "incomingNodes=${event.messages.sumOf { it.nodes.size }} beforeTurns=$beforeSize " +
                "afterTurns=${turnsById.size} beforeInflight=$beforeInflight afterInflight=${inflightIds.size} dirty=$dirty"
        }
    }

    /**
     * Cached turns are added only for question ids not already present, so the cache never
     * overwrites history or live state.
     */
    fun applyCacheEvent(event: CacheSnapshotRestored) {
        val beforeTurns = turnsById.size
        event.turns.forEach { incoming ->
            if (!turnsById.containsKey(incoming.questionId)) {
                insertTurn(createTurn(incoming))
            }
        }
        Diagnostics.error("chat.shared.chatv2.aggregator") {
            "event=apply_cache incomingTurns=${event.turns.size} incomingNodes=${event.turns.sumOf { it.nodes.size }} " +
                "beforeTurns=$beforeTurns afterTurns=${turnsById.size} inflight=${inflightIds.size}"
        }
    }

    fun applyLiveEvent(event: ChatEvent) {
        when (event) {
            is LocalUserTurnInserted -> {
                // A duplicate insert for the same question id is ignored; the new turn joins
                // inflightIds only when it arrives in loading state.
                if (!turnsById.containsKey(event.turn.questionId)) {
                    turnsById[event.turn.questionId] = createTurn(event.turn)
                    if (event.turn.isLoading) inflightIds += event.turn.questionId
                    markDirty()
                }
            }
            is LocalSendRollback -> applyFailure(event.questionId, event.reason, event.failReason)
            is LocalTurnRemoved -> removeTurn(event.questionId)
            is LocalActiveTurnFailed -> failActiveTurn(event.reason)
            is LocalLikeStatusChanged -> setLikeStatus(event.questionId, event.likeStatus, event.isAuthoritative)
        }
    }

    /**
     * Node deltas, deletes, terminal events and inject status updates change turn state; the other
     * stream event types are ignored here.
     */
    fun applyStreamEvent(event: WsEvent) {
        when (event) {
            is WsCardDelta -> appendNode(event.node, event.offset)
            is WsDelete -> removeNodeByKey(event.targetNodeKey)
            is WsTerminal -> closeActiveTurn(event.terminalState, event.errorMessage, event.offset)
            is AgentSessionRegistry,
            is SessionTitleChanged,
            is WsKernelEvent,
            is WsSessionCreated,
            is WsPollAck,
            is WsPollEvent,
            is WsMalformed,
            is SoftInterceptHit,
            is WsUnknown -> Unit
            is WsInjectStatusChanged -> applyInjectEvent(event)
        }
    }

    /**
     * Clears all turns and inflight state, then inserts each incoming turn in list order;
     * insertTurn re-adds loading turns to inflightIds.
     */
    fun resetTurns(turns: List<ChatTurn>) {
        turnsById.clear()
        inflightIds.clear()
        turns.forEach { insertTurn(createTurn(it)) }
        markDirty()
    }

    /**
     * Returns null when the turn is unknown or has no usable offset. Otherwise the checkpoint
     * index is the highest offset of any non-local, non-transient node in the turn.
     */
    fun checkpointFor(questionId: String): ChatV2ReconnectCheckpoint? = turnsById[questionId]?.checkpointIndex()?.let {
        ChatV2ReconnectCheckpoint(it, turnsById.getValue(questionId).questionId, turnsById.getValue(questionId).requestId)
    }

    /**
     * Only the newest turn is considered, and only while it is loading with no result, failure,
     * pending node or user abort. Turn.reconnectCheckpoint also returns null when the question or
     * request id is blank.
     */
    fun latestReconnectCheckpoint(): ChatV2ReconnectCheckpoint? {
        val turn = turnsById.values.lastOrNull() ?: return null
        return if (turn.isLoading() && turn.isIdle()) turn.reconnectCheckpoint() else null
    }

    /**
     * Searches the snapshot of the target's turn depth first, top-level nodes in order, and
     * returns the first node that matches by question id, payload and realtime match key, together
     * with its parent.
     */
    fun findRealtimeNode(input: ChatV2Node): ChatV2RealtimeNodeLookup? {
        val snapshot = turnsById[input.questionId]?.buildSnapshot() ?: return null
        for (node in snapshot.nodes) {
            val result = searchNodeMatch(input, snapshot, node, null)
            if (result != null) {
                return result
            }
        }
        return null
    }

    fun snapshotTurns(): List<ChatTurn> {
        // The list is rebuilt when the aggregator is dirty or any turn has a stale snapshot.
        // Unchanged turns return their cached ChatTurn, so only changed turns allocate a new one.
        if (!dirty && !hasPending()) {
            return turnSnapshots
        }
        return turnsById.values
            .map(Turn::buildSnapshot)
            .also { turnSnapshots = it; dirty = false }
    }

    fun appendNode(node: ChatV2Node, offset: Int?) {
        // Nodes without a question id are dropped; a missing turn is created on demand from the
        // node's ids.
        if (node.questionId.isEmpty()) return
        val existing = turnsById[node.questionId]
        val wasInflight = node.questionId in inflightIds
        val turn = existing ?: Turn(
            questionId = node.questionId,
            requestId = node.requestId,
            artifactRegistry = artifactRegistry,
        )
        // Each update is computed into its own value before they are combined, so the request id,
        // node and level are all applied even when an earlier step already changed something.
        val requestChanged = turn.setRequestId(node.requestId)
        val nodeChanged = turn.applyNode(node)
        // The level follows the event offset, falling back to the node's latest offset; when both
        // are null the level is left unchanged.
        val levelChanged = turn.setLevel(offset ?: node.latestOffset)
        val contentChanged = nodeChanged || requestChanged || levelChanged

        // Realtime deltas for an already settled turn do not re-open it as inflight.
        val hasAccepted = if (existing == null || wasInflight || node.source != CardKind.Realtime) {
            // put returns the previous value, so a newly created turn counts as a change through
            // the identity check.
            val previous = turnsById.put(node.questionId, turn)
            val inflightChanged = if (turn.isLoading()) inflightIds.add(node.questionId) else false
            previous !== turn || inflightChanged || contentChanged
        } else {
            // For an already settled turn the turn is stored again without touching inflightIds,
            // and only a content change marks the list dirty.
            turnsById[node.questionId] = turn
            contentChanged
        }
        if (hasAccepted) {
            markDirty()
            Diagnostics.error("chat.shared.chatv2.aggregator") {
                "event=append_node qid=${node.questionId} req=${node.requestId} cardType=${node.cardType.wireName} " +
                    "source=${node.source} lifecycle=${node.lifecycle} turns=${turnsById.size} inflight=${inflightIds.size}"
            }
        }
    }

    /**
     * Only the newest inflight turn is closed; with nothing inflight the event is ignored. The
     * terminal offset, or the turn's current level when it is absent, becomes both the error card
     * offset and the new level.
     */
    fun closeActiveTurn(state: ChatTurn.ResultStatus, errorMessage: String?, offset: Int?) {
        val currentId = inflightIds.lastOrNull() ?: return
        val turn = turnsById[currentId] ?: return
        inflightIds -= currentId
        val closeLevel = offset ?: turn.level
        // An error result also adds an error card, or refreshes the message and offsets of the
        // last existing error card.
        if (state == ChatTurn.ResultStatus.Error) {
            turn.applyErrorNode(buildErrorNode(turn, errorMessage, closeLevel))
        }
        turn.applyTerminalState(state, errorMessage, closeLevel)
        markDirty()
        Diagnostics.error("chat.shared.chatv2.aggregator") {
            "event=close_turn qid=$currentId state=$state turns=${turnsById.size} inflight=${inflightIds.size}"
        }
    }

    /**
     * Every turn is asked, because the delete event does not say which turn holds the key. Only
     * top-level nodes are checked, since Turn.removeNodeByKey does not search children.
     */
    fun removeNodeByKey(nodeKey: String) {
        if (nodeKey.isEmpty()) return
        var changed = false
        turnsById.values.forEach { if (it.removeNodeByKey(nodeKey)) changed = true }
        if (changed) markDirty()
    }

    /**
     * Each turn updates its local inject cards that carry this inject request id; a change in any
     * turn marks the list dirty.
     */
    fun applyInjectEvent(event: WsInjectStatusChanged) {
        var changed = false
        turnsById.values.forEach {
            if (it.applyInjectStatusByRequestId(event.injectRequestId, event.status, event.inputError)) changed = true
        }
        if (changed) markDirty()
    }

    fun setCardCapability(questionId: String, cardId: String, level: Int): Boolean {
        // Ids are trimmed before lookup. The return value tells whether any capability card's
        // level changed.
        val turn = turnsById[questionId.trim()] ?: return false
        val changed = turn.setCapabilityLevelByCardId(cardId.trim(), level)
        if (changed) markDirty()
        return changed
    }

    fun setLikeStatus(questionId: String, likeStatus: FeedbackLike, isAuthoritative: Boolean) {
        // Unknown question ids are ignored.
        val turn = turnsById[questionId] ?: return
        if (turn.setLikeStatusFromServer(likeStatus, isAuthoritative)) markDirty()
    }

    fun removeTurn(questionId: String) {
        // Marks dirty when either the turn or its inflight entry existed, so a leftover inflight
        // id on its own is also cleaned up.
        val removed = turnsById.remove(questionId) != null
        val wasInflight = inflightIds.remove(questionId)
        if (removed || wasInflight) markDirty()
    }

    fun applyFailure(questionId: String, rawReason: String?, reason: LocalSendFailReason) {
        val turn = turnsById[questionId] ?: return
        // A rollback applies only to a turn still in flight; a turn that has already closed or
        // failed keeps its state.
        if (questionId !in inflightIds) return
        val wasInflight = inflightIds.remove(questionId)
        val changed = turn.applyTurnFailure(ChatV2LocalSendFailure(reason = reason, rawReason = rawReason))
        if (wasInflight || changed) markDirty()
    }

    fun failActiveTurn(reason: String?) {
        // Fails the newest inflight turn with the given message and removes it from inflightIds.
        val currentId = inflightIds.lastOrNull() ?: return
        val turn = turnsById[currentId] ?: return
        val wasInflight = inflightIds.remove(currentId)
        val changed = turn.failTurn(reason)
        if (wasInflight || changed) markDirty()
    }

    /**
     * True when any turn has changed since its snapshot was last built.
     */
    fun hasPending(): Boolean = turnsById.values.any { it.isSnapshotStale() }

    /**
     * Clears soft-intercept flags from artifact payloads in every node tree and reports whether
     * anything changed.
     */
    fun normalizeTurns(): Boolean {
        var changed = false
        turnsById.values.forEach { turn ->
            if (turn.sanitizeNodes()) changed = true
        }
        if (changed) markDirty()
        return changed
    }

    private fun applyAndRepairSessionHistory(messages: List<ChatTurn>) {
        // The active turn's snapshot is taken before the reset, because resetTurns discards it.
        // After the server history is loaded, the snapshot's nodes are merged back only when the
        // restored turn has the same question and request ids and is still idle. This keeps
        // streamed nodes that the history does not yet contain.
        val optimisticTurn = currentTurn()
        resetTurns(messages)
        if (optimisticTurn != null && optimisticTurn.questionId.isNotBlank() && optimisticTurn.requestId.isNotBlank()) {
            val restored = turnsById[optimisticTurn.questionId]
            if (restored != null && restored.requestId == optimisticTurn.requestId && restored.isIdle()) {
                if (restored.mergeNodes(optimisticTurn.nodes)) markDirty()
            }
        }
    }

    private fun removeFailedTurns(): Boolean {
        // Failed turns are those with a local send failure; each is removed together with its
        // inflight entry.
        val failed = turnsById.filterValues { it.failure != null }.keys.toList()
        if (failed.isEmpty()) return false
        failed.forEach {
            turnsById.remove(it)
            inflightIds -= it
        }
        markDirty()
        return true
    }

    private fun syncInflight() {
        // Every idle turn (no result, failure, pending node or user abort) is set to Loading if it
        // is the newest turn and to Success otherwise, so only the last idle turn stays open.
        // inflightIds is then rebuilt from every Loading turn in map order, and is replaced only
        // when its order or contents differ.
        val lastId = turnsById.keys.lastOrNull()
        var changed = false
        turnsById.forEach { (id, turn) ->
            if (turn.isIdle()) {
                val wanted = if (id == lastId) TaskState.Loading else TaskState.Success
                if (turn.setLifecycle(wanted)) changed = true
            }
        }
        val nextInflight = turnsById.filterValues { it.isLoading() }.keys
        if (inflightIds.toList() != nextInflight.toList()) {
            inflightIds.clear()
            inflightIds += nextInflight
            changed = true
        }
        if (changed) markDirty()
    }

    /**
     * The prepend path merges the page. On the append path each incoming turn either replaces a
     * matching local-only turn, updates the existing turn with the same question id, or is added
     * at the end.
     */
    private fun applyTurns(turns: List<ChatTurn>, merge: Boolean) {
        if (merge) {
            mergeTurns(turns)
            return
        }
        turns.forEach { incoming ->
            if (tryRemoveTurn(incoming)) return@forEach
            val existing = turnsById[incoming.questionId]
            if (existing == null) {
                insertTurn(createTurn(incoming))
                markDirty()
            } else {
                updateExistingTurn(existing, incoming)
            }
        }
    }

    /**
     * Builds a new map with the incoming turns first, in their order, followed by existing turns
     * that are not in the batch, so a prepended page lands ahead of what was already loaded. For
     * ids present on both sides, a fresh turn is built from the incoming data and then given the
     * existing nodes, live fields and lifecycle.
     */
    private fun mergeTurns(turns: List<ChatTurn>) {
        if (turns.isEmpty()) return
        val previous = LinkedHashMap(turnsById)
        val merged = LinkedHashMap<String, Turn>(turns.size + previous.size)
        var changed = false
        for (incoming in turns) {
            val current = previous[incoming.questionId]
            val next = createTurn(incoming)
            if (current != null) {
                // Carry over state that the older snapshot already knew about.
                val nodesChanged = next.applyIncomingNodes(current.nodes) || changed
                // mergeFromSnapshot prefers the existing turn's result, status message and
                // positive level, and also its like state unless the incoming turn is finalized.
                val liveChanged = next.mergeFromSnapshot(current, incoming) || nodesChanged
                // The existing turn's lifecycle and result then overwrite the values taken from
                // the incoming turn.
                changed = next.applyLifecycleFrom(current) || liveChanged
            }
            merged[incoming.questionId] = next
            if (current == null) {
                changed = true
            }
        }
        previous.forEach { (key, value) ->
            if (!merged.containsKey(key)) {
                merged[key] = value
            }
        }
        // The live maps are rebuilt only when the key order changed or a merged turn reported a
        // change; inflightIds is re-derived in the new order.
        if (turnsById.keys.toList() != merged.keys.toList() || changed) {
            turnsById.clear()
            inflightIds.clear()
            merged.forEach { (key, value) ->
                turnsById[key] = value
                if (value.isLoading()) inflightIds += key
            }
            markDirty()
        }
    }

    private fun tryRemoveTurn(incoming: ChatTurn): Boolean {
        // Only an incoming turn with exactly one history user node can replace another turn. The
        // replaced turn is the local placeholder found by resolveTurnKey. Once it is removed, the
        // incoming turn is inserted, or merged into a turn already stored under its own question
        // id.
        if (historyUserText(incoming) == null) return false
        val targetId = resolveTurnKey(incoming) ?: return false
        turnsById.remove(targetId)
        inflightIds -= targetId
        markDirty()
        val replacement = turnsById[incoming.questionId]
        if (replacement == null) {
            insertTurn(createTurn(incoming))
        } else {
            updateExistingTurn(replacement, incoming)
        }
        return true
    }

    private fun resolveTurnKey(incoming: ChatTurn): String? {
        // With a request id, the oldest inflight local-only user turn carrying that request id is
        // chosen. Without one, only the newest inflight turn is tried, and it matches when it is
        // local-only and its user text equals the incoming history user text.
        val requestId = incoming.requestId.takeIf(String::isNotBlank)
        if (requestId != null) {
            return inflightIds.firstOrNull { id ->
                val turn = turnsById[id]
                turn != null && turn.isSingleLocalUser() && turn.requestId == requestId
            }
        }
        val currentId = inflightIds.lastOrNull() ?: return null
        val current = turnsById[currentId] ?: return null
        val currentText = historyUserText(incoming) ?: return null
        return currentId.takeIf { current.isSingleLocalUser() && current.lastUserText == currentText }
    }

    private fun historyUserText(turn: ChatTurn): String? =
        turn.nodes.singleOrNull { it.source == CardKind.History && it.cardType == CardType.User }?.textContent

    /**
     * Turn's init feeds these nodes through applyNode, so restored turns get the same grouping and
     * merging as live nodes.
     */
    private fun createTurn(turn: ChatTurn) = Turn(
        questionId = turn.questionId,
        requestId = turn.requestId,
        initialNodes = turn.nodes,
        terminalState = turn.resultStatus,
        lifecycleState = turn.lifecycleState,
        statusMessage = turn.statusMessage,
        level = turn.level,
        likeStatus = turn.likeStatus,
        finalized = turn.finalized,
        failure = turn.failure,
        artifactRegistry = artifactRegistry,
    )

    private fun updateExistingTurn(existing: Turn, incoming: ChatTurn) {
        // Applies nodes, then live fields, then lifecycle, and stores the turn again so that its
        // inflight entry follows its new lifecycle.
        val nodesChanged = existing.applyIncomingNodes(incoming.nodes)
        val liveChanged = existing.applyLiveFields(incoming) || nodesChanged
        val lifecycleChanged = existing.applyLifecycle(incoming) || liveChanged
        updateTurn(existing)
        if (lifecycleChanged) {
            markDirty()
        }
    }

    private fun insertTurn(turn: Turn) {
        // Puts the turn and keeps its inflight membership in line with its lifecycle. Marks dirty
        // when the stored instance is new or membership changed; updateTurn follows the same
        // steps.
        val existed = turnsById.put(turn.questionId, turn)
        val wasInflight = turn.questionId in inflightIds
        if (turn.isLoading()) inflightIds += turn.questionId else inflightIds -= turn.questionId
        if (existed !== turn || wasInflight != turn.isLoading()) {
            markDirty()
        }
    }

    private fun updateTurn(turn: Turn) {
        val existed = turnsById.put(turn.questionId, turn)
        val wasInflight = turn.questionId in inflightIds
        if (turn.isLoading()) inflightIds += turn.questionId else inflightIds -= turn.questionId
        if (existed !== turn || wasInflight != turn.isLoading()) {
            markDirty()
        }
    }

    private fun markDirty() {
        dirty = true
    }

    /**
     * The key is built from the question id and the offset. Non-positive offsets are stored as
     * null in both offset fields.
     */
    private fun buildErrorNode(turn: Turn, errorMessage: String?, offset: Int): ChatV2Node = ChatV2Node(
        nodeKey = "terminal:error:${turn.questionId}:$offset",
        questionId = turn.questionId,
        requestId = turn.requestId,
        cardType = CardType.Error,
        source = CardKind.Realtime,
        lifecycle = CardLifecycle.Error,
        payload = CardPayload.ErrorPayload(
            cardType = CardType.Error,
            message = errorMessage,
            status = ChatTurn.ResultStatus.Error,
            meta = PayloadParseMeta(source = CardSource.REALTIME),
        ),
        offset = offset.takeIf { it > 0 },
        latestOffset = offset.takeIf { it > 0 },
    )

    /**
     * Artifact payloads are keyed under the Artifact card type and their render key or label, so
     * an artifact matches regardless of its node key or declared card type.
     */
    private fun realtimeMatchKey(node: ChatV2Node) = RealtimeNodeMatchKey(
        cardType = if (node.payload is CardPayload.ArtifactPayload) CardType.Artifact else node.cardType,
        nodeKey = artifactRegistry.extractLabel(node.payload) ?: node.nodeKey,
    )

    private fun isSameRealtimeNode(node: ChatV2Node, target: ChatV2Node): Boolean =
        node.questionId == target.questionId &&
            PayloadMatcher.matches(node.payload, target.payload) &&
            realtimeMatchKey(node) == realtimeMatchKey(target)

    /**
     * Depth first, parent before children. The first match wins and carries its direct parent,
     * which is null at top level.
     */
    private fun searchNodeMatch(
        target: ChatV2Node,
        turn: ChatTurn,
        node: ChatV2Node,
        parent: ChatV2Node?,
    ): ChatV2RealtimeNodeLookup? {
        if (isSameRealtimeNode(node, target)) {
            return ChatV2RealtimeNodeLookup(turn, node, parent)
        }
        for (child in node.children) {
            val result = searchNodeMatch(target, turn, child, node)
            if (result != null) {
                return result
            }
        }
        return null
    }

    data class RealtimeNodeMatchKey(
        val cardType: CardType,
        val nodeKey: String,
    )

    /**
     * Mutable state of one turn. Each mutator returns whether it changed anything and calls
     * markStale on a change, so buildSnapshot can return the cached ChatTurn until the next
     * change.
     */
    class Turn(
        val questionId: String,
        var requestId: String,
        initialNodes: List<ChatV2Node> = emptyList(),
        var terminalState: ChatTurn.ResultStatus? = null,
        var lifecycleState: TaskState = TaskState.Loading,
        var statusMessage: String? = null,
        var level: Int = 0,
        var likeStatus: FeedbackLike = FeedbackLike.None,
        var finalized: Boolean = false,
        var failure: ChatV2LocalSendFailure? = null,
        private val artifactRegistry: PayloadTextExtractor,
    ) {
        /**
         * Top-level nodes in display order; tool calls may be grouped as children of a
         * MultiUseToolList or PlanUpdate node.
         */
        val nodes = mutableListOf<ChatV2Node>()
        /**
         * Maps a node's label-or-key to its position. It can fall out of date after in-place
         * edits, so appendOrMerge checks each hit before using it.
         */
        private val nodeIndex = mutableMapOf<String, Int>()
        private var cachedSnapshot: ChatTurn? = null
        private var snapshotStale: Boolean = true

        init {
            // Initial nodes go through applyNode so that restored turns use the same grouping and
            // merging rules; with no nodes the index is still initialised.
            initialNodes.forEach { applyNode(it) }
            if (initialNodes.isEmpty()) rebuildIndex()
        }

        /**
         * Null when there is no user node or more than one.
         */
        val lastUserText: String?
            get() = nodes.singleOrNull { it.cardType == CardType.User }?.textContent

        fun isLoading(): Boolean = lifecycleState == TaskState.Loading
        fun isSnapshotStale(): Boolean = snapshotStale
        /**
         * Pending means that some node anywhere in a tree has a card type with a pending status.
         */
        fun hasPendingNodes(): Boolean = nodes.any { node -> anyInTree(node) { it.cardType.pendingStatus() != null } }
        /**
         * The last node whose card type is not terminal decides whether the user aborted.
         */
        fun isUserAborted(): Boolean = nodes.lastOrNull { it.cardType.isNotTerminal() }?.cardType == CardType.UserAbort
        /**
         * Idle means no result, no failure, no pending node and no user abort, so the turn is
         * still waiting for output.
         */
        fun isIdle(): Boolean = terminalState == null && failure == null && !hasPendingNodes() && !isUserAborted()
        /**
         * True for a turn that holds only the locally inserted user message, before any server
         * node has arrived.
         */
        fun isSingleLocalUser(): Boolean = nodes.size == 1 && nodes.single().source == CardKind.Local && nodes.single().cardType == CardType.User

        fun setLevel(value: Int?): Boolean {
            // Null or equal values leave the level untouched.
            if (value != null && value != level) {
                level = value
                markStale()
                return true
            }
            return false
        }

        fun setRequestId(value: String): Boolean {
            // Fills in the request id only while it is empty; a non-empty id is not replaced here.
            if (requestId.isEmpty() && value.isNotEmpty()) {
                requestId = value
                markStale()
                return true
            }
            return false
        }

        fun setLifecycle(nextLifecycleState: TaskState): Boolean {
            if (lifecycleState == nextLifecycleState) return false
            lifecycleState = nextLifecycleState
            markStale()
            return true
        }

        fun setLikeStatusFromServer(
            nextStatus: FeedbackLike,
            isAuthoritative: Boolean,
        ): Boolean {
            var changed = false
            // Any status change is applied, and an authoritative update also marks the like state
            // finalized.
            if (likeStatus != nextStatus) {
                likeStatus = nextStatus
                changed = true
            }
            if (isAuthoritative && !finalized) {
                finalized = true
                changed = true
            }
            if (changed) markStale()
            return changed
        }

        fun setCapabilityLevelByCardId(cardId: String, nextLevel: Int): Boolean {
            // Walks every node tree. Nodes whose subtree has no matching capability card keep
            // their identity, so the identity check tells which top-level nodes changed.
            if (cardId.isBlank()) return false
            var changed = false
            for (index in nodes.indices) {
                val node = nodes[index]
                val updated = applyCapabilityLevel(node, cardId, nextLevel)
                if (updated !== node) {
                    nodes[index] = updated
                    changed = true
                }
            }
            if (changed) markStale()
            return changed
        }

        fun applyNode(node: ChatV2Node): Boolean {
            // A UseTool node is first merged into a matching child of a MultiUseToolList or
            // PlanUpdate, or into a matching top-level node. A tool that ToolNameSets.isKnownTool
            // accepts goes straight to appendOrMerge. After that a PlanUpdate with the same
            // transport id is tried, and otherwise the call is grouped into a MultiUseToolList.
            // Other node types try the PlanUpdate match and then appendOrMerge.
            if (node.cardType == CardType.UseTool) {
                upsertMultiUseTool(node)?.let { return it }
                if (isPendingToolUse(node)) return appendOrMerge(node)
                upsertPlanUpdate(node)?.let { return it }
                appendUseToolNode(node)?.let { return it }
            }
            upsertPlanUpdate(node)?.let { return it }
            return appendOrMerge(node)
        }

        fun removeNodeByKey(nodeKey: String): Boolean {
            if (nodeKey.isEmpty()) return false
            // Only top-level nodes are removed; the index is rebuilt because positions shift.
            val removed = nodes.removeAll { it.nodeKey == nodeKey }
            if (removed) {
                rebuildIndex()
                markStale()
            }
            return removed
        }

        fun applyErrorNode(errorNode: ChatV2Node): Boolean {
            // Targets the last error card with an Error status. Its message is replaced only by a
            // non-blank new message, its first offset is kept and its latest offset updated.
            // Without such a card, the error node is added through applyNode.
            val index = nodes.indexOfLast { node ->
                node.cardType == CardType.Error &&
                    (node.payload as? CardPayload.ErrorPayload)?.status == ChatTurn.ResultStatus.Error
            }
            if (index < 0) return applyNode(errorNode)
            val current = nodes[index]
            val payload = current.payload as? CardPayload.ErrorPayload ?: return applyNode(errorNode)
            val mergedMessage = errorNode.textContent?.takeIf { it.isNotBlank() } ?: payload.message
            val mergedPayload = if (mergedMessage == payload.message) {
                payload
            } else {
                payload.copy(message = mergedMessage)
            }
            val merged = current.copy(
                lifecycle = CardLifecycle.Error,
                payload = mergedPayload,
                offset = current.offset ?: errorNode.offset,
                latestOffset = errorNode.latestOffset ?: current.latestOffset,
            )
            if (merged == current) return false
            nodes[index] = merged
            markStale()
            return true
        }

        fun applyTerminalState(
            nextState: ChatTurn.ResultStatus,
            errorMessage: String?,
            offset: Int,
        ): Boolean {
            // Maps the result to a lifecycle and records the result, message and level; the
            // message is overwritten even when the new value is null.
            val mapped = nextState.toTaskResult()
            var changed = lifecycleState != mapped
            lifecycleState = mapped
            if (terminalState != nextState) {
                terminalState = nextState
                changed = true
            }
            if (statusMessage != errorMessage) {
                statusMessage = errorMessage
                changed = true
            }
            if (level != offset) {
                level = offset
                changed = true
            }
            if (changed) {
                markStale()
            }
            return changed
        }

        fun applyIncomingNodes(incoming: List<ChatV2Node>): Boolean {
            // Applies each node in order and reports whether any of them changed the turn.
            var changed = false
            for (node in incoming) {
                if (applyNode(node)) changed = true
            }
            return changed
        }

        fun replaceLocalUserNode(node: ChatV2Node): Boolean? {
            // Swaps a local user node for the matching history user node in place. Null means no
            // local counterpart was found, so the caller goes on with normal merging; false means
            // the two nodes were already identical.
            if (node.cardType != CardType.User || node.source != CardKind.History) return null
            val index = nodes.indexOfFirst { existing ->
                existing.cardType == CardType.User && existing.source == CardKind.Local && isSameNodeContent(existing, node)
            }
            if (index < 0) return null
            if (nodes[index] == node) return false
            nodes[index] = node
            rebuildIndex()
            markStale()
            return true
        }

        fun mergeNodes(previousNodes: List<ChatV2Node>): Boolean {
            // Brings back nodes from an earlier snapshot. Nodes with a matching key are merged,
            // and unmatched realtime nodes are appended with their local descendants removed;
            // unmatched history or local nodes are dropped.
            var changed = false
            for (previous in previousNodes) {
                val index = nodes.indexOfLast { isSameNodeKey(it, previous) }
                if (index >= 0) {
                    val merged = mergeNode(nodes[index], previous)
                    if (merged == nodes[index]) continue
                    nodes[index] = merged
                } else {
                    if (previous.source != CardKind.Realtime) continue
                    val stripped = stripLocalNodes(previous) ?: continue
                    nodes += stripped
                }
                changed = true
            }
            if (changed) {
                rebuildIndex()
                markStale()
            }
            return changed
        }

        fun mergeFromSnapshot(current: Turn, incoming: ChatTurn): Boolean {
            // Called on a freshly built turn with the older turn as current. The older result,
            // message and positive level win, and the older like state is kept unless the incoming
            // turn is finalized. Example: older level 12 with incoming level 15 keeps 12, while
            // older level 0 takes 15.
            var changed = false
            val nextResult = current.terminalState ?: incoming.resultStatus
            if (terminalState != nextResult) {
                terminalState = nextResult
                changed = true
            }
            val nextMessage = current.statusMessage ?: incoming.statusMessage
            if (statusMessage != nextMessage) {
                statusMessage = nextMessage
                changed = true
            }
            val nextLevel = if (current.level > 0) current.level else incoming.level
            if (level != nextLevel) {
                level = nextLevel
                changed = true
            }
            if (!incoming.finalized) {
                if (likeStatus != current.likeStatus) {
                    likeStatus = current.likeStatus
                    changed = true
                }
                if (finalized != current.finalized) {
                    finalized = current.finalized
                    changed = true
                }
            }
            if (changed) markStale()
            return changed
        }

        fun applyLiveFields(incoming: ChatTurn): Boolean {
            // Opposite priority to mergeFromSnapshot: a non-null incoming result or message and a
            // positive incoming level replace the stored ones, and a finalized incoming turn
            // overrides the like state.
            var changed = false
            val nextResult = incoming.resultStatus ?: terminalState
            if (terminalState != nextResult) {
                terminalState = nextResult
                changed = true
            }
            val nextMessage = incoming.statusMessage ?: statusMessage
            if (statusMessage != nextMessage) {
                statusMessage = nextMessage
                changed = true
            }
            val nextLevel = incoming.level.takeIf { it > 0 } ?: level
            if (level != nextLevel) {
                level = nextLevel
                changed = true
            }
            if (incoming.finalized) {
                if (likeStatus != incoming.likeStatus) {
                    likeStatus = incoming.likeStatus
                    changed = true
                }
                if (!finalized) {
                    finalized = true
                    changed = true
                }
            }
            if (changed) markStale()
            return changed
        }

        fun applyLifecycle(incoming: ChatTurn): Boolean {
            // A finished snapshot without a result does not end a turn that is still loading.
            val nextLifecycle = when {
                lifecycleState == TaskState.Loading && incoming.lifecycleState == TaskState.Success && incoming.resultStatus == null -> lifecycleState
                // Any non-loading incoming state is taken. Example: stored Success with incoming
                // Failed gives Failed, but stored Success with incoming Loading keeps Success,
                // because only a loading turn accepts an incoming Loading.
                incoming.lifecycleState != TaskState.Loading -> incoming.lifecycleState
                lifecycleState == TaskState.Loading -> incoming.lifecycleState
                else -> lifecycleState
            }
            // The result is replaced only by a non-null incoming result.
            val nextResult = incoming.resultStatus ?: terminalState
            var changed = false
            if (lifecycleState != nextLifecycle) {
                lifecycleState = nextLifecycle
                changed = true
            }
            if (terminalState != nextResult) {
                terminalState = nextResult
                changed = true
            }
            if (changed) markStale()
            return changed
        }

        fun applyLifecycleFrom(current: Turn): Boolean {
            // Copies lifecycle and result exactly, including a null result.
            var changed = false
            if (lifecycleState != current.lifecycleState) {
                lifecycleState = current.lifecycleState
                changed = true
            }
            if (terminalState != current.terminalState) {
                terminalState = current.terminalState
                changed = true
            }
            if (changed) markStale()
            return changed
        }

        fun applyInjectStatusByRequestId(
            injectRequestId: String,
            status: CardPayload.InjectStatus,
            inputError: String?,
        ): Boolean {
            // Only local soft-intercept cards flagged as inject with the same request id are
            // updated. Failed gives the card an error lifecycle and the input error as its
            // message; any other status completes the card and clears the message.
            if (injectRequestId.isBlank()) return false
            var changed = false
            nodes.forEachIndexed { index, node ->
                val soft = node.payload as? CardPayload.SoftInterceptPayload ?: return@forEachIndexed
                if (node.source != CardKind.Local || !soft.isInject || soft.injectRequestId != injectRequestId) {
                    return@forEachIndexed
                }
                val failed = status == CardPayload.InjectStatus.Failed
                val nextPayload = soft.copy(
                    status = status,
                    message = if (failed) inputError else null,
                )
                val merged = node.copy(
                    lifecycle = if (failed) CardLifecycle.Error else CardLifecycle.Completed,
                    payload = nextPayload,
                )
                if (merged != node) {
                    nodes[index] = merged
                    changed = true
                }
            }
            if (changed) markStale()
            return changed
        }

        fun applyTurnFailure(nextFailure: ChatV2LocalSendFailure): Boolean {
            // Sets the error result, the failed lifecycle, the raw reason as status message and
            // the failure object. Every local node not already errored is marked with the Error
            // lifecycle.
            var changed = false
            if (terminalState != ChatTurn.ResultStatus.Error) {
                terminalState = ChatTurn.ResultStatus.Error
                changed = true
            }
            if (lifecycleState != TaskState.Failed) {
                lifecycleState = TaskState.Failed
                changed = true
            }
            if (statusMessage != nextFailure.rawReason) {
                statusMessage = nextFailure.rawReason
                changed = true
            }
            if (failure != nextFailure) {
                failure = nextFailure
                changed = true
            }
            nodes.forEachIndexed { index, node ->
                if (node.source != CardKind.Local || node.lifecycle == CardLifecycle.Error) return@forEachIndexed
                nodes[index] = node.copy(lifecycle = CardLifecycle.Error)
                changed = true
            }
            if (changed) markStale()
            return changed
        }

        fun failTurn(message: String?): Boolean {
            // Sets the same result and lifecycle as applyTurnFailure but records no failure object
            // and leaves nodes untouched, so this call alone does not make removeFailedTurns drop
            // the turn.
            var changed = false
            if (terminalState != ChatTurn.ResultStatus.Error) {
                terminalState = ChatTurn.ResultStatus.Error
                changed = true
            }
            if (lifecycleState != TaskState.Failed) {
                lifecycleState = TaskState.Failed
                changed = true
            }
            if (statusMessage != message) {
                statusMessage = message
                changed = true
            }
            if (changed) markStale()
            return changed
        }

        /**
         * Walks every node tree and skips local and transient cards. Each remaining node
         * contributes its latest offset, or else its first offset, and negative values are
         * ignored. Example: a node with offset 3 and latest offset 7 plus a local node at 9 give
         * 7.
         */
        fun checkpointIndex(): Int? = nodes.asSequence()
            .flatMap { flatten(it) }
            .filter { node -> node.source != CardKind.Local && !node.cardType.isTransientCard() }
            .mapNotNull { node -> (node.latestOffset ?: node.offset)?.takeIf { it >= 0 } }
            .maxOrNull()

        fun reconnectCheckpoint(): ChatV2ReconnectCheckpoint? {
            val index = checkpointIndex() ?: return null
            if (questionId.isBlank() || requestId.isBlank()) return null
            return ChatV2ReconnectCheckpoint(index, questionId, requestId)
        }

        fun buildSnapshot(): ChatTurn {
            val cached = cachedSnapshot
            if (!snapshotStale && cached != null) return cached
            // nodes.toList copies the list, so later changes to the turn do not show through an
            // earlier snapshot.
            val snapshot = ChatTurn(
                questionId = questionId,
                requestId = requestId,
                nodes = nodes.toList(),
                resultStatus = terminalState,
                lifecycleState = lifecycleState,
                statusMessage = statusMessage,
                level = level,
                likeStatus = likeStatus,
                finalized = finalized,
                failure = failure,
            )
            cachedSnapshot = snapshot
            snapshotStale = false
            return snapshot
        }

        fun sanitizeNodes(): Boolean {
            // Identity comparison detects changes because sanitizeNode returns the same instance
            // when nothing was stripped.
            var changed = false
            for (index in nodes.indices) {
                val node = nodes[index]
                val sanitized = sanitizeNode(node)
                if (sanitized !== node) {
                    nodes[index] = sanitized
                    changed = true
                }
            }
            if (changed) markStale()
            return changed
        }

        private fun markStale() {
            snapshotStale = true
        }

        private fun upsertMultiUseTool(node: ChatV2Node): Boolean? {
            // Scans from the newest node backwards and stops at the first hit. Inside a
            // MultiUseToolList or PlanUpdate a matching child is merged; for a MultiUseToolList
            // the group payload is rebuilt, for a PlanUpdate only the children are replaced. Null
            // means no match; false means the merge changed nothing.
            for (index in nodes.indices.reversed()) {
                val existing = nodes[index]
                if (existing.cardType == CardType.MultiUseToolList || existing.cardType == CardType.PlanUpdate) {
                    val children = existing.children.toMutableList()
                    val childIndex = children.indexOfLast { isSameNodeKey(it, node) }
                    if (childIndex >= 0) {
                        val oldChild = children[childIndex]
                        val mergedChild = NodeMerger.mergeLiveCard(oldChild, node)
                        if (mergedChild == oldChild) {
                            return false
                        }
                        children[childIndex] = mergedChild
                        nodes[index] = if (existing.cardType == CardType.MultiUseToolList) {
                            mergeMultiToolNode(existing, node, children)
                        } else {
                            existing.copy(children = children)
                        }
                        rebuildIndex()
                        markStale()
                        return true
                    }
                }
                if (isSameNodeKey(existing, node)) {
                    val merged = NodeMerger.mergeLiveCard(existing, node)
                    if (merged == existing) {
                        return false
                    }
                    nodes[index] = merged
                    rebuildIndex()
                    markStale()
                    return true
                }
            }
            return null
        }

        private fun appendUseToolNode(node: ChatV2Node): Boolean? {
            // The tool call joins the last non-terminal node if that node is a MultiUseToolList;
            // otherwise a new list holding just this call is appended.
            if (node.cardType != CardType.UseTool) return null
            val last = nodes.indexOfLast { it.cardType.isNotTerminal() }
            if (last >= 0 && nodes[last].cardType == CardType.MultiUseToolList) {
                val existing = nodes[last]
                val children = existing.children.toMutableList()
                val changed = mergeIntoList(children, node)
                val merged = mergeMultiToolNode(existing, node, children)
                if (!changed && merged == existing) return false
                nodes[last] = merged
                rebuildIndex()
                markStale()
                return true
            }
            val multi = createMultiToolNode(node)
            nodes += multi
            rebuildIndex()
            markStale()
            return true
        }

        private fun upsertPlanUpdate(node: ChatV2Node): Boolean? {
            // Only AgentThinking and UseTool nodes with a non-blank transport id are attached, as
            // children, to the latest PlanUpdate with the same transport id.
            if (!isActiveCardType(node.cardType)) return null
            val transportId = node.transportId?.takeIf(String::isNotBlank) ?: return null
            val index = nodes.indexOfLast { it.cardType == CardType.PlanUpdate && it.transportId == transportId }
            if (index < 0) return null
            return updateNodeAt(index, node)
        }

        private fun updateNodeAt(index: Int, node: ChatV2Node): Boolean {
            // Merges the node into the children of the node at index. Returns false when an equal
            // child was already present.
            val current = nodes[index]
            val children = current.children.toMutableList()
            val changed = mergeIntoList(children, node)
            if (changed) {
                nodes[index] = current.copy(children = children)
                rebuildIndex()
                markStale()
            }
            return changed
        }

        private fun createMultiToolNode(node: ChatV2Node): ChatV2Node {
            val children = mutableListOf<ChatV2Node>()
            mergeIntoList(children, node)
            // The group key is built from the question id, the transport id or node key, and the
            // node's offset, with the current node count as the last fallback.
            val uniqueKey = "multi_use_tool_list:$questionId:${node.transportId ?: node.nodeKey}:${node.offset ?: node.latestOffset ?: nodes.size}"
            val isRealtime = node.source == CardKind.Realtime
            return ChatV2Node(
                cardType = CardType.MultiUseToolList,
                nodeKey = uniqueKey,
                questionId = node.questionId,
                requestId = node.requestId,
                source = node.source,
                lifecycle = node.lifecycle,
                payload = buildMultiToolPayload(children, isRealtime),
                offset = node.offset,
                latestOffset = node.latestOffset,
                transportId = node.transportId,
                children = children,
            )
        }

        private fun mergeMultiToolNode(
            current: ChatV2Node,
            incoming: ChatV2Node,
            children: List<ChatV2Node>,
        ): ChatV2Node {
            // Once either side is realtime the group stays realtime, which keeps its payload
            // expanded.
            val isRealtime = current.source == CardKind.Realtime || incoming.source == CardKind.Realtime
            val mergedStatus = combineStatus(current.lifecycle, incoming.lifecycle)
            return current.copy(
                source = if (isRealtime) CardKind.Realtime else current.source,
                lifecycle = mergedStatus,
                payload = buildMultiToolPayload(children, isRealtime),
                latestOffset = incoming.latestOffset ?: current.latestOffset,
                children = children,
            )
        }

        private fun sanitizeNode(node: ChatV2Node): ChatV2Node {
            // Copies only nodes whose payload or subtree changed; untouched nodes keep their
            // identity.
            val sanitizedChildren = if (node.children.isEmpty()) {
                node.children
            } else {
                var childChanged = false
                val children = node.children.map { child ->
                    sanitizeNode(child).also { candidate ->
                        if (candidate !== child) childChanged = true
                    }
                }
                if (childChanged) children else node.children
            }
            val payload = node.payload as? CardPayload.ArtifactPayload
            val sanitizedPayload = if (payload == null) node.payload else stripArtifactTransientFields(payload)
            return if (sanitizedPayload === node.payload && sanitizedChildren === node.children) {
                node
            } else {
                node.copy(payload = sanitizedPayload, children = sanitizedChildren)
            }
        }

        private fun applyCapabilityLevel(node: ChatV2Node, cardId: String, nextLevel: Int): ChatV2Node {
            val children = if (node.children.isEmpty()) {
                node.children
            } else {
                var childChanged = false
                val changedChildren = node.children.map { child ->
                    applyCapabilityLevel(child, cardId, nextLevel).also { candidate ->
                        if (candidate !== child) childChanged = true
                    }
                }
                if (childChanged) changedChildren else node.children
            }
            val payload = node.payload as? CardPayload.CapabilityPayload
            val updatedPayload = when {
                node.cardType != CardType.CapabilityGuide -> node.payload
                payload == null -> node.payload
                payload.cardId != cardId -> node.payload
                payload.level == nextLevel -> node.payload
                else -> payload.copy(level = nextLevel)
            }
            if (updatedPayload === node.payload && children === node.children) {
                return node
            }
            return node.copy(payload = updatedPayload, children = children)
        }

        private fun stripArtifactTransientFields(payload: CardPayload.ArtifactPayload): CardPayload.ArtifactPayload {
            // Clears the soft-intercept hit flag in each artifact slot. Returns the original
            // payload when no slot had the flag set.
            val renderModel = payload.renderModel
            val normalizedRenderModel = if (renderModel != null && renderModel.softInterceptHit) {
                renderModel.copy(softInterceptHit = false)
            } else {
                null
            }
            val streamPayload = payload.streamPayload
            val normalizedStreamPayload = if (streamPayload != null && streamPayload.isSoftInterceptHit) {
                streamPayload.copy(isSoftInterceptHit = false)
            } else {
                null
            }
            val finalPayload = payload.finalPayload
            val normalizedFinalPayload = if (finalPayload != null && finalPayload.softInterceptHit) {
                finalPayload.copy(softInterceptHit = false)
            } else {
                null
            }
            if (normalizedRenderModel == null && normalizedStreamPayload == null && normalizedFinalPayload == null) {
                return payload
            }
            return payload.copy(
                renderModel = normalizedRenderModel ?: payload.renderModel,
                streamPayload = normalizedStreamPayload ?: payload.streamPayload,
                finalPayload = normalizedFinalPayload ?: payload.finalPayload,
            )
        }

        private fun appendOrMerge(node: ChatV2Node): Boolean {
            // A history user node first tries to replace its local counterpart. Otherwise the node
            // merges into the last node with the same match key, or is appended when there is
            // none.
            replaceLocalUserNode(node)?.let { return it }
            val key = nodeKeyOf(node)
            // The cached index is only a hint; fall back to a scan when it points elsewhere.
            val index = nodeIndex[key]?.takeIf { candidate ->
                isSameNodeKey(nodes[candidate], node)
            } ?: nodes.indexOfLast { isSameNodeKey(it, node) }.takeIf { it >= 0 }
            if (index == null) {
                // Recorded before the append, so the entry equals the new node's position.
                nodeIndex[key] = nodes.size
                nodes += node
                markStale()
                return true
            }
            val merged = NodeMerger.mergeLiveCard(nodes[index], node)
            if (merged != nodes[index]) {
                nodes[index] = merged
                rebuildIndex()
                markStale()
                return true
            }
            return false
        }

        private fun mergeNode(current: ChatV2Node, incoming: ChatV2Node): ChatV2Node {
            // Incoming children are merged into the current children by key, and unmatched
            // realtime children are added without their local descendants. The node fields come
            // from NodeMerger, with the snapshot node passed first and the turn's node second.
            val mergedChildren = buildList {
                addAll(current.children)
                for (child in incoming.children) {
                    val index = indexOfLast { isSameNodeKey(it, child) }
                    if (index >= 0) {
                        set(index, mergeNode(get(index), child))
                    } else if (child.source == CardKind.Realtime) {
                        stripLocalNodes(child)?.let { add(it) }
                    }
                }
            }
            val merged = NodeMerger.mergeLiveCard(incoming, current)
            return if (merged.children == mergedChildren) merged else merged.copy(children = mergedChildren)
        }

        private fun mergeIntoList(children: MutableList<ChatV2Node>, node: ChatV2Node): Boolean {
            val index = children.indexOfLast { isSameNodeKey(it, node) }
            if (index < 0) {
                children += node
                return true
            }
            val merged = NodeMerger.mergeLiveCard(children[index], node)
            if (merged != children[index]) {
                children[index] = merged
                return true
            }
            return false
        }

        private fun stripLocalNodes(node: ChatV2Node): ChatV2Node? {
            // Returns null for a local node and drops local descendants; the same instance is
            // returned when no child was removed.
            if (node.source == CardKind.Local) return null
            val children = buildList {
                for (child in node.children) {
                    stripLocalNodes(child)?.let { add(it) }
                }
            }
            return if (children == node.children) node else node.copy(children = children)
        }

        private fun combineStatus(a: CardLifecycle, b: CardLifecycle): CardLifecycle {
            // Priority is Error, then Running, then Aborted, else Completed. Example: Running with
            // Error gives Error.
            return when {
                a == CardLifecycle.Error || b == CardLifecycle.Error -> CardLifecycle.Error
                a == CardLifecycle.Running || b == CardLifecycle.Running -> CardLifecycle.Running
                a == CardLifecycle.Aborted || b == CardLifecycle.Aborted -> CardLifecycle.Aborted
                else -> CardLifecycle.Completed
            }
        }

        private fun buildMultiToolPayload(
            children: List<ChatV2Node>,
            isRealtime: Boolean,
        ): CardPayload.MultiToolUseBlock {
            // Each child contributes its tool use id, falling back to tool id and then tool name.
            // Blank values are filtered and duplicates removed before the values are joined with
            // commas, so ids a, b, a give "a, b". Realtime groups are expanded and not marked as a
            // complete snapshot.
            val summary = children.mapNotNull {
                val payload = it.payload as? CardPayload.ReferencePayload
                payload?.toolUseId ?: payload?.toolId ?: payload?.toolName
            }.filter(String::isNotBlank).distinct().joinToString(", ")
            return CardPayload.MultiToolUseBlock(
                cardType = CardType.MultiUseToolList,
                content = summary,
                isExpanded = isRealtime,
                meta = PayloadParseMeta(
                    source = if (isRealtime) CardSource.REALTIME else CardSource.HISTORY,
                    isCompleteSnapshot = !isRealtime,
                ),
            )
        }

        private fun isPendingToolUse(node: ChatV2Node): Boolean {
            return node.cardType == CardType.UseTool && ToolNameSets.isKnownTool((node.payload as? CardPayload.ReferencePayload)?.toolId)
        }

        private fun isActiveCardType(type: CardType): Boolean = type in setOf(
            CardType.AgentThinking,
            CardType.UseTool,
        )

        private fun isSameNodeContent(local: ChatV2Node, incoming: ChatV2Node): Boolean {
            // Injected messages match only by an equal non-blank inject request id. Otherwise two
            // non-blank request ids must be equal, and when either request id is blank the text
            // content decides.
            if (local.questionId != incoming.questionId) return false
            val localSoft = local.payload as? CardPayload.SoftInterceptPayload
            val incomingSoft = incoming.payload as? CardPayload.SoftInterceptPayload
            val localInject = localSoft != null && localSoft.isInject
            val incomingInject = incomingSoft != null && incomingSoft.isInject
            // Injected messages are only matched by their inject request id.
            if (localInject || incomingInject) {
                if (localSoft != null && localInject && incomingSoft != null && incomingInject) {
                    val injectId = localSoft.injectRequestId
                    if (injectId != null && injectId.isNotBlank() && localSoft.injectRequestId == incomingSoft.injectRequestId) {
                        return true
                    }
                }
                return false
            }
            val localRequestId = local.requestId.takeIf { it.isNotBlank() }
            val incomingRequestId = incoming.requestId.takeIf { it.isNotBlank() }
            if (localRequestId != null && incomingRequestId != null) {
                return localRequestId == incomingRequestId
            }
            return local.textContent == incoming.textContent
        }

        private fun isSameNodeKey(a: ChatV2Node, b: ChatV2Node): Boolean =
            PayloadMatcher.matches(a.payload, b.payload) && nodeMatchKey(a) == nodeMatchKey(b)

        private fun anyInTree(node: ChatV2Node, predicate: (ChatV2Node) -> Boolean): Boolean {
            if (predicate(node)) return true
            return node.children.any { anyInTree(it, predicate) }
        }

        /**
         * Lazily yields the node and then each child subtree in order, depth first.
         */
        private fun flatten(node: ChatV2Node): Sequence<ChatV2Node> = sequence {
            yield(node)
            for (child in node.children) {
                yieldAll(flatten(child))
            }
        }

        private fun nodeMatchKey(node: ChatV2Node): NodeMatchKey {
            return NodeMatchKey(
                cardType = if (node.payload is CardPayload.ArtifactPayload) CardType.Artifact else node.cardType,
                nodeKey = nodeKeyOf(node),
            )
        }

        private fun nodeKeyOf(node: ChatV2Node): String {
            // Uses the artifact label when there is one, else the node key; the index and all key
            // matching use this value.
            return artifactRegistry.extractLabel(node.payload) ?: node.nodeKey
        }

        private fun rebuildIndex() {
            // Called after every change that can move, remove or relabel nodes, so that hits stay
            // close to actual positions.
            nodeIndex.clear()
            nodes.forEachIndexed { index, node ->
                nodeKeyOf(node).let { nodeIndex[it] = index }
            }
        }

        data class NodeMatchKey(
            val cardType: CardType,
            val nodeKey: String,
        )
    }

    companion object {
        /** Emits [node] followed by all of its descendants, depth first. */
        private fun flatten(node: ChatV2Node): Flow<ChatV2Node> = flow {
            emit(node)
            for (child in node.children) {
                emitAll(flatten(child))
            }
        }
    }
}
