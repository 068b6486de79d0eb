/*
 * Builds one space-separated key=value log line for a single content bind. The line covers the
 * runtime session, result kind, overlay, row and status counts, incomplete flags and history
 * paging. formatBindResult is the public entry point and only forwards its arguments to the
 * private builder.
 */
package app.landemex.render

import app.dramevo.LandeMexHistoryPagingState
import app.ralvedor.LandeMexTurn
import app.timeline.ProjectDetailItem
import app.timeline.ResultState
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

fun formatBindResult(
    runtimeState: LandeMexRuntimeState,
    result: ResultState,
    overlay: ContentOverlay,
    rows: List<ProjectDetailItem>,
    statusRows: List<ProjectDetailItem.ProjectStatus>,
    state: LandeMexContentState,
    turns: List<LandeMexTurn>,
    paging: LandeMexHistoryPagingState,
): String =
    buildBindResultLog(
        runtimeState = runtimeState,
        result = result,
        overlay = overlay,
        rows = rows,
        statusRows = statusRows,
        state = state,
        turns = turns,
        paging = paging,
    )

private fun buildBindResultLog(
    runtimeState: LandeMexRuntimeState,
    result: ResultState,
    overlay: ContentOverlay,
    rows: List<ProjectDetailItem>,
    statusRows: List<ProjectDetailItem.ProjectStatus>,
    state: LandeMexContentState,
    turns: List<LandeMexTurn>,
    paging: LandeMexHistoryPagingState,
): String {
    val sessionId = runtimeState.sessionId
    val projection = projectionName(result)
    val overlayName = overlayName(overlay)
    // Both fields are computed from the same overlay, so overlay and overlayNormalized always hold
    // the same value.
    val normalizedOverlay = overlayName(overlay)
    val rowCount = rows.size
    val statusRowCount = statusRows.size
    // At most four statuses are listed, followed by "..." when more exist. Example: six statuses a
    // to f give "a,b,c,d,...".
    val statuses = statusRows.joinToString(separator = ",", limit = 4) { it.status.toString() }
    // The mutation field logs state.lastMutation.
    val hasStatus = state.lastMutation
    val currentRuntimeState = runtimeState.state
    // With no active turn, the value after activeTurnId= is left blank.
    val activeTurnId = runtimeState.activeTurnId ?: ""
    val runtimeIncomplete = runtimeState.incrementalIncomplete
    // This is a count, not a flag. Example: 2 of 5 turns marked incrementalIncomplete logs
    // turnIncomplete=2.
    val turnIncomplete = turns.count { it.incrementalIncomplete }
    val pagingState = paging.hasOlder
    val loadingOlder = paging.isLoadingOlder
    val pagingFailed = paging.failed
    return "event=content_bind_result " +
        "sessionId=$sessionId " +
        "projection=$projection " +
        "overlay=$overlayName " +
        "overlayNormalized=$normalizedOverlay " +
        "rows=$rowCount " +
        "statusRows=$statusRowCount " +
        "statuses=$statuses " +
        "mutation=$hasStatus " +
        "runtimeState=$currentRuntimeState " +
        "activeTurnId=$activeTurnId " +
        "runtimeIncomplete=$runtimeIncomplete " +
        "turnIncomplete=$turnIncomplete " +
        "hasOlder=$pagingState " +
        "loadingOlder=$loadingOlder " +
        "pagingFailed=$pagingFailed"
}

/**
 * Uses the class's simple name, such as Loading or Error. It falls back to toString() when the
 * simple name is blank, as it is for anonymous classes.
 */
private fun overlayName(overlay: ContentOverlay): String =
    overlay.javaClass.simpleName.ifBlank { overlay.toString() }

/**
 * Maps the result to a fixed name. Success is the only case handled here.
 */
private fun projectionName(result: ResultState): String =
    when (result) {
        is ResultState.Success -> "Success"
    }
