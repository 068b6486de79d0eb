package landemex.history

import app.ralvedor.LandeMexTokenUsageState
import app.ralvedor.GoalEvent
import app.ralvedor.LandeMexGoalState
import app.ralvedor.LandeMexLegacyMigrationState
import app.ralvedor.LandeMexTurn
import app.ralvedor.ItemSyncIssue
import app.ralvedor.SuggestionCard

/**
 * A page of LandeMex history.
 *
 * @property turns The history turns on this page.
 * @property pageCursor The cursor describing the page boundary.
 * @property projectionReplayCursor The projection replay cursor, if any.
 * @property historyGateAfterOffset The history gate offset, if any.
 * @property tokenUsage The token usage state, if any.
 * @property goalState The goal state, if any.
 * @property lastGoalChange The last goal change, if any.
 * @property postRunProjections The post-run projections.
 * @property legacyMigration The legacy migration state, if any.
 * @property diagnostics The history diagnostics.
 * @property emptyBaselineConfirmed Whether an empty baseline was confirmed.
 * @property itemViolations The ordered collection of item violations.
 * @property refusals The ordered collection of refusals.
 * @property explicitCreatedTurnIds The ids of explicitly created turns.
 */
data class LandeMexHistoryPage(
    val turns: List<LandeMexTurn>,
    val pageCursor: LandeMexHistoryPageCursor,
    val projectionReplayCursor: Long?,
    val historyGateAfterOffset: Long? = null,
    val tokenUsage: LandeMexTokenUsageState? = null,
    val goalState: LandeMexGoalState? = null,
    val lastGoalChange: GoalEvent? = null,
    val postRunProjections: List<SuggestionCard> = emptyList(),
    val legacyMigration: LandeMexLegacyMigrationState? = null,
    val diagnostics: List<String> = emptyList(),
    val emptyBaselineConfirmed: Boolean = false,
    val itemViolations: List<ItemSyncIssue> = emptyList(),
    val refusals: List<AgentStepType> = emptyList(),
    val explicitCreatedTurnIds: Set<String> = emptySet()
)
