/*
 * Carries what one history hydration produces: turns, paging and replay cursors, token usage, goal
 * state, suggestion cards, migration state, diagnostics, item violations and refusals.
 */
package landemex.history

import app.ralvedor.LandeMexTokenUsageState
import app.ralvedor.GoalEvent
import app.ralvedor.LandeMexGoalState
import app.ralvedor.ItemSyncIssue
import app.ralvedor.LandeMexLegacyMigrationState
import app.ralvedor.LandeMexTurn
import app.ralvedor.SuggestionCard

/**
 * Only turns, pageCursor, projectionReplayCursor, tokenUsage and diagnostics lack defaults, so
 * every caller must supply them; the rest default to null, empty, false, zero or "unknown".
 */
data class LandeMexHistoryHydrationResult(
    val turns: List<LandeMexTurn>,
    val pageCursor: LandeMexHistoryPageCursor?,
    val projectionReplayCursor: Long?,
    val historyGateAfterOffset: Long? = null,
    val tokenUsage: LandeMexTokenUsageState?,
    val goalState: LandeMexGoalState? = null,
    val lastGoalChange: GoalEvent? = null,
    val postRunProjections: List<SuggestionCard> = emptyList(),
    val legacyMigration: LandeMexLegacyMigrationState? = null,
    val diagnostics: List<String>,
    val emptyBaselineConfirmed: Boolean = false,
    val itemViolations: List<ItemSyncIssue> = emptyList(),
    val refusals: List<AgentStepType> = emptyList(),
    val historyPositionFallbackCount: Int = 0,
    val latestTurnLifecycleSource: String = "unknown",
)
