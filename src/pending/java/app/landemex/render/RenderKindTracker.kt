package app.landemex.render

import app.chat.ws.ConnectionState
import app.ralvedor.LandeMexItem
import app.llm.LlmModelProvider
import app.timeline.ChatMessageType
import app.timeline.FeedExtraState
import app.timeline.ResultState
import app.timeline.TimelineRendererCatalog
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

/**
 * Drops rows with no registered renderer, or whose kind differs from the first kind recorded for
 * the same item key.
 */
class RenderKindTracker(
    private val registeredKinds: Set<ChatMessageType> = TimelineRendererCatalog.kinds,
) {
    // First render kind seen per code-native item key.
    val keyedRenderKinds = mutableMapOf<String, ChatMessageType>()

    fun resolveTimeline(
        turns: List<LandeMexItem>,
        runtimeState: LandeMexRuntimeState,
        wsState: ConnectionState,
        extraState: FeedExtraState,
        threadId: String?,
        operatedRequestUserInputCards: Map<String, ChatV2CardData>,
        initialQueryPreview: LandeMexInitialQueryPreview?,
        hiddenSkillSuggestionIds: Set<String>,
        projectHeaderLlmModelProvider: LlmModelProvider,
    ): ResultState {
        val result = TimelineBuilder.buildTimeline(
            turns = turns,
            runtimeState = runtimeState,
            wsState = wsState,
            extraState = extraState,
            threadId = threadId,
            operatedRequestUserInputCards = operatedRequestUserInputCards,
            initialQueryPreview = initialQueryPreview,
            hiddenSkillSuggestionIds = hiddenSkillSuggestionIds,
            projectHeaderLlmModelProvider = projectHeaderLlmModelProvider,
        )
        // Throws ClassCastException if buildTimeline returns any other ResultState.
        result as ResultState.Success
        val excludedIds = buildSet {
            result.rows.forEach { row ->
                if (row.message !in registeredKinds) {
                    val item = findItem(turns, row.id)
                    recordRenderFailure(
                        stage = "renderer_lookup",
                        failure = RenderFailure.MissingRenderer(row.message),
                        item = item,
                        turn = turnFor(turns, item),
                        state = runtimeState,
                        rowId = row.id,
                        renderer = row.message,
                    )
                    add(row.id)
                    // Rows without a renderer skip the kind check, so they never enter
                    // keyedRenderKinds.
                    return@forEach
                }
                if (isLandeMexItem(row)) {
                    val key = row.id.removePrefix("code-native:item:")
                    // A key seen for the first time passes; its kind is recorded only after
                    // exclusion below.
                    keyedRenderKinds[key]?.let { previousMessage ->
                        if (previousMessage != row.message) {
                            val item = findItem(turns, row.id)
                            recordRenderFailure(
                                stage = "render_kind_contract",
                                failure = RenderFailure.RenderKindConflict(previousMessage, row.message),
                                item = item,
                                turn = turnFor(turns, item),
                                state = runtimeState,
                                rowId = row.id,
                                renderer = row.message,
                            )
                            add(row.id)
                        }
                    }
                }
            }
        }
        var rows =
            if (excludedIds.isEmpty()) {
                result.rows
            } else {
                result.rows.filterNot { row -> row.id in excludedIds }
            }
        // Runs only when something was excluded; otherwise rows stay the same list instance.
        if (excludedIds.isNotEmpty()) {
            rows = excludeRenderedChildren(rows, turns)
        }
        // Recording after filtering keeps a conflicting kind out, and putIfAbsent leaves the first
        // kind fixed.
        rows.filter(::isLandeMexItem).forEach { row ->
            keyedRenderKinds.putIfAbsent(
                row.id.removePrefix("code-native:item:"),
                row.message,
            )
        }
        // The identity check returns the original result, uncopied, when no row was excluded.
        return if (rows === result.rows) result else result.copy(rows = rows)
    }
}
