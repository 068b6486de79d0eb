/*
 * Immutable bundle of turns, server requests, goal data, suggestion cards and migration state.
 */
package app.ralvedor

/**
 * Every field defaults to an empty list or null, so the no-argument constructor gives an empty
 * state.
 */
data class LandeMexAggregateState(
    val turns: List<LandeMexTurn> = emptyList(),
    val sessionPendingServerRequests: List<LandeMexServerRequest> = emptyList(),
    val sessionServerRequests: List<LandeMexServerRequest> = emptyList(),
    val goalState: LandeMexGoalState? = null,
    val lastGoalChange: GoalEvent? = null,
    val postRunProjections: List<SuggestionCard> = emptyList(),
    val legacyMigration: LandeMexLegacyMigrationState? = null,
)
