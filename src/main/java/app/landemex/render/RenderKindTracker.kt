/*
 * Builds the timeline through TimelineBuilder and drops rows that cannot be drawn. These are rows
 * whose item type has no registered renderer, and code-native item rows whose render kind differs
 * from the one first recorded for the same item key. Each drop is logged as a render_failure
 * warning. keyedRenderKinds lives on the tracker instance, so the kind check spans only calls made
 * on the same instance. When any row is dropped, action areas whose question lost all its item
 * rows are removed too.
 */
package app.landemex.render

import app.chat.ws.ConnectionState
import app.landemex.LogRegistry
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.llm.LlmModelProvider
import app.timeline.ChatMessageType
import app.timeline.ProjectDetailItem
import app.timeline.ProjectDetailTimelineFeedExtraState
import app.timeline.ResultState
import app.timeline.TimelineRendererCatalog
import app.userinput.RequestUserInputOperatedStateUiModel
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

/**
 * registeredKinds defaults to the catalog's kinds, and a smaller set makes more rows count as
 * having no renderer.
 */
class RenderKindTracker(
    private val registeredKinds: Set<ChatMessageType> = TimelineRendererCatalog.KINDS,
) {
    // First render kind seen per code-native item key.
    val keyedRenderKinds = mutableMapOf<String, ChatMessageType>()

    fun resolveTimeline(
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
        val result = TimelineBuilder.buildTimeline(
            turns = turns,
            runtimeState = runtimeState,
            wsState = wsState,
            extraState = extraState,
            pendingOverlayId = pendingOverlayId,
            operatedRequestUserInputCards = operatedRequestUserInputCards,
            initialQueryPreview = initialQueryPreview,
            hiddenSkillSuggestionIds = hiddenSkillSuggestionIds,
            projectHeaderLlmModelProvider = projectHeaderLlmModelProvider,
        )
        // Any result other than Success makes this cast throw, so no failure result is ever passed
        // through.
        result as ResultState.Success
        val excludedIds = buildSet {
            result.rows.forEach { row ->
                if (row.itemType !in registeredKinds) {
                    val item = findItem(turns, row.id)
                    recordRenderFailure(
                        stage = "renderer_lookup",
                        failure = RenderFailure.MissingRenderer(row.itemType),
                        item = item,
                        turn = turnFor(turns, item),
                        state = runtimeState,
                        rowId = row.id,
                        renderer = row.itemType,
                    )
                    add(row.id)
                    return@forEach
                }
                if (isLandeMexItem(row)) {
                    // The key is the item's stableId, which is the same value findItem derives
                    // from the row id.
                    val key = row.id.removePrefix("code-native:item:")
                    // Conflicts are checked only against kinds stored by earlier calls, because
                    // this call's rows are recorded after filtering. For example, if key abc was
                    // first stored with one kind, a later row of abc with another kind is logged
                    // as RenderKindConflict and dropped, and the stored kind stays.
                    keyedRenderKinds[key]?.let { previousMessage ->
                        if (previousMessage != row.itemType) {
                            val item = findItem(turns, row.id)
                            recordRenderFailure(
                                stage = "render_kind_contract",
                                failure = RenderFailure.RenderKindConflict(previousMessage, row.itemType),
                                item = item,
                                turn = turnFor(turns, item),
                                state = runtimeState,
                                rowId = row.id,
                                renderer = row.itemType,
                            )
                            add(row.id)
                        }
                    }
                }
            }
        }
        // A filtered copy is made only when something was excluded, so the identity check on
        // return can hand back the original result.
        var rows =
            if (excludedIds.isEmpty()) {
                result.rows
            } else {
                result.rows.filterNot { row -> row.id in excludedIds }
            }
        // Action-area cleanup runs only after exclusions, since only then can a question lose its
        // last item row.
        if (excludedIds.isNotEmpty()) {
            rows = excludeRenderedChildren(rows, turns)
        }
        // putIfAbsent keeps the first kind, and conflicting rows are already gone, so only new or
        // matching keys reach this point.
        rows.filter(::isLandeMexItem).forEach { row ->
            keyedRenderKinds.putIfAbsent(
                row.id.removePrefix("code-native:item:"),
                row.itemType,
            )
        }
        // When nothing was excluded the original result instance is returned rather than a copy.
        return if (rows === result.rows) result else result.copy(rows = rows)
    }
}

/**
 * Shared by isLandeMexItem and findItem, which strips it back off to get the item's stableId.
 */
private const val LANDE_MEX_ITEM_ROW_PREFIX = "code-native:item:"

// Rows built from a code-native item carry the item's stable id after the prefix.
private fun isLandeMexItem(row: ProjectDetailItem): Boolean = row.id.startsWith(LANDE_MEX_ITEM_ROW_PREFIX)

/**
 * Does a linear scan over every item of every turn and returns null when no stableId matches; the
 * log fields then fall back to empty strings.
 */
private fun findItem(turns: List<LandeMexTurn>, rowId: String): LandeMexItem? {
    val stableId = rowId.removePrefix(LANDE_MEX_ITEM_ROW_PREFIX)
    return turns.asSequence().flatMap { it.items.asSequence() }.firstOrNull { it.stableId == stableId }
}

/**
 * A null item gives a null turn; otherwise this returns the first turn whose turnId equals the
 * item's.
 */
private fun turnFor(turns: List<LandeMexTurn>, item: LandeMexItem?): LandeMexTurn? =
    item?.let { turns.firstOrNull { turn -> turn.turnId == it.turnId } }

private fun recordRenderFailure(
    stage: String,
    failure: RenderFailure,
    item: LandeMexItem?,
    turn: LandeMexTurn?,
    state: LandeMexRuntimeState,
    rowId: String,
    renderer: ChatMessageType,
) {
    // turnId comes from the found turn, else from the item itself, else it is empty.
    val msg = "event=render_failure stage=$stage failure=$failure sessionId=${state.sessionId} " +
        "turnId=${turn?.turnId ?: item?.turnId.orEmpty()} itemId=${item?.stableId.orEmpty()} " +
        "method=${item?.method.orEmpty()} rowId=$rowId renderer=$renderer"
    // Every registered logger gets the same warning under one tag, and with none registered the
    // failure goes unlogged.
    for (logger in LogRegistry.registeredLoggers()) {
        logger.w("chat.project.detail.code_native.feed", msg, null)
    }
}

// An action area belongs to the answer of its question; once no item row of that question is
// left, its action area goes too.
private fun excludeRenderedChildren(rows: List<ProjectDetailItem>, turns: List<LandeMexTurn>): List<ProjectDetailItem> {
    // Question ids come only from surviving item rows whose items are found in the turns, and a
    // null questionId adds nothing.
    val questionIds = rows.filter(::isLandeMexItem).mapNotNullTo(mutableSetOf()) { findItem(turns, it.id)?.questionId }
    // Non-action rows always stay. For example, if question q1's only item row was excluded, the
    // action area with questionId q1 is dropped.
    return rows.filterNot { it is ProjectDetailItem.ActionArea && it.questionId !in questionIds }
}
