package app.ralvedor

/**
 * Every field has a default, so a no-argument instance is an empty state with no migration.
 */
data class LandeMexAggregateState(
    val turns: List<Turn> = emptyList(),
    val sessionPendingServerRequests: List<ServerRequestCard> = emptyList(),
    val sessionServerRequests: List<ServerRequestCard> = emptyList(),
    val goalState: LandeMexGoalState? = null,
    val lastGoalChange: GoalEvent? = null,
    val postRunProjections: List<PostRunProjectionCard> = emptyList(),
    val legacyMigration: LandeMexLegacyMigrationState? = null,
)
